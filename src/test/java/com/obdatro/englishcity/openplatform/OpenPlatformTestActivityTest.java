/*
 * Works the Sina and Tencent posting buttons of OpenPlatformTestActivity through press, which
 * types the status text, clicks and returns the custom toast's message. setUp drops any Sina
 * access token held in memory and deletes the picture file on the SD card before starting the
 * screen, so the first Sina post starts without a token. Later checks read what DataStorage kept
 * of the token and of the Sina user.
 */
package com.obdatro.englishcity.openplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.tools.DataStorage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenPlatformTestActivityTest {
	private Activity screen;

	@Before
	public void setUp() {
		Host.prepare();
		SinaWeibo.getInstance().setAccessToken(null);
		new File(Host.SDCARD, "xingzi2.jpg").delete();
		screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), OpenPlatformTestActivity.class));
	}

	private String press(int button, String text) {
		((EditText) screen.findViewById(R.id.open_et_status_content)).setText(text);
		screen.findViewById(button).performClick();
		Host.idle(100);
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	@Test
	public void authorisesThenPostsAndKeepsTheToken() throws Exception {
		// A post made with no token in memory still succeeds, and afterwards a token is stored in
		// DataStorage.
		assertEquals("发表新浪微博成功！", press(R.id.open_btn_sendweiboSina, "Hello city"));
		SinaAccessToken kept = DataStorage.readSinaAccessToken(screen);
		assertNotNull(kept);
		// The token is dropped again and a one-byte picture is written. The picture post must then
		// succeed, and the token it ends with must match the kept one.
		SinaWeibo.getInstance().setAccessToken(null);
		try (FileOutputStream pic = new FileOutputStream(new File(Host.SDCARD, "xingzi2.jpg"))) {
			pic.write(1);
		}
		assertEquals("发表新浪微博成功！", press(R.id.open_btn_sendweiboSinaPic, "With a picture"));
		assertEquals(kept.getToken(), SinaWeibo.getInstance().getAccessToken().getToken());
		// A direct authorisation call, with the screen as listener, leaves the Sina user info
		// stored under "open_sina" with uid 1000000001.
		OpenPlatformService.newInstance(screen).authorizeSinaWeibo(screen, null, 24, (OAuthCompleteListener) screen);
		Host.idle(100);
		assertEquals("1000000001", DataStorage.readUnionPlatformUserInfo(screen, "open_sina").getUid());
	}

	/** The game account that a Sina login makes has no password that anyone could know. */
	@Test
	public void aSinaLoginMakesAnAccountThatNoKnownPasswordOpens() {
		press(R.id.open_btn_sendweiboSina, "Hello city");
		Host.mainMenu();
		// After a Sina post, login by Sina succeeds from the main menu, while logging in with that
		// uid and "123456" fails.
		assertTrue(OpenPlatformService.newInstance(screen).loginECBySinaWeibo(screen));
		assertFalse(AppActivity.game.UserLogin("1000000001", "123456", false));
	}

	@Test
	public void refusesWhatTheAccountCannotPost() {
		// Posting empty text fails on Sina. The picture post fails because setUp deleted the
		// picture, and the Tencent post fails as well.
		assertEquals("发表新浪微博失败！", press(R.id.open_btn_sendweiboSina, ""));
		assertEquals("发表新浪微博失败！", press(R.id.open_btn_sendweiboSinaPic, "No picture on the card"));
		assertEquals("发表腾讯微博失败！", press(R.id.open_btn_sendweiboQ, "Hello"));
	}
}
