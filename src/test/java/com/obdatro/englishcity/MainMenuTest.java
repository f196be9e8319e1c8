/*
 * Robolectric tests of the start screen and the main menu's items, each run on a fresh install
 * from Host.prepare. Host.mainMenu answers no to the music question, so the menu tests start with
 * music off. Touches use points of the 800x480 scene: 400,180 opens settings, 400,90 about,
 * 587,180 help, 213,90 more and 587,90 exit. The static helpers read the cocos2d node tree of the
 * running LoginLayer and are also used by AccountTest.
 */
package com.obdatro.englishcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obdatro.englishcity.data.GradeManager;
import com.obdatro.englishcity.tools.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start and the main menu (jobs A1, A6-A10). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** The menu's layer: its label and the images of its nine items. */
	static LoginLayer menuLayer() {
		// Assumes LoginLayer is the running scene's first child; any other node throws
		// ClassCastException.
		return (LoginLayer) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	static List<String> itemImages(LoginLayer layer) {
		List<String> out = new ArrayList<String>();
		for (CCNode n : layer.getChildren()) {
			if (n instanceof CCMenu) {
				for (CCNode item : n.getChildren()) {
					// The texture name of each item's first child, with " off" added when the item
					// is disabled, for example main_continue1.png off when there is no default
					// user.
					out.add(((CCSprite) item.getChildren().get(0)).getTexture() + (((CCMenuItem) item).isEnabled() ? "" : " off"));
				}
			}
		}
		return out;
	}

	static String greeting(LoginLayer layer) {
		for (CCNode n : layer.getChildren()) {
			if (n instanceof CCLabel) {
				// The first label's text, or null when the layer has no label.
				return ((CCLabel) n).getString();
			}
		}
		return null;
	}

	@Test
	public void launchAsksForMusicAndOpensTheMenu() {
		Activity sound = Host.launch();
		// Answering yes stores music as on. The start also copies the raw city_help resource byte
		// for byte into the app directory and creates city.db.
		Host.tap(sound.findViewById(R.id.imageViewYes), 5, 5);
		assertTrue(sound.isFinishing());
		Activity app = Host.follow(sound);
		Host.idle(200);
		assertTrue(app instanceof AppActivity);
		assertTrue(new Preferences(app).getMusic());
		assertArrayEquals(Host.read(app.getResources().openRawResource(R.raw.city_help)),
				Host.read(new File(Host.APP_DIR, "city_help.db")));
		assertTrue(app.getDatabasePath("city.db").exists());
		assertEquals(300, GradeManager.getInstance().getExp(5, 2));
		LoginLayer layer = menuLayer();
		assertEquals(9, itemImages(layer).size());
		assertTrue(itemImages(layer).contains("main_continue1.png off"));
		assertEquals("没有默认用户，请登录进入游戏！", greeting(layer));
	}

	@Test
	public void settingsToggleAndShowTheStoredChoices() {
		Activity app = Host.mainMenu();
		Host.touch(app, 400, 180);
		View p = Host.popup();
		Preferences prefs = new Preferences(app);
		assertFalse(prefs.getMusic());
		// The message and friend settings have no fixed start value, so they are recorded here and
		// the test checks that each one flips.
		boolean msg = prefs.getPutMsg();
		boolean friend = prefs.getCheckFri();
		p.findViewById(R.id.set_music_layout).performClick();
		p.findViewById(R.id.set_sound_layout).performClick();
		p.findViewById(R.id.set_put_msg).performClick();
		p.findViewById(R.id.set_friend).performClick();
		assertTrue(prefs.getMusic());
		assertFalse(prefs.getSound());
		assertEquals(!msg, prefs.getPutMsg());
		assertEquals(!friend, prefs.getCheckFri());
		p.findViewById(R.id.set_pop_close).performClick();
		assertFalse(latestPopup().isShowing());

		Host.touch(app, 400, 180);
		View again = Host.popup();
		// Reopening settings builds a new popup whose backgrounds reflect the stored choices. For
		// example, if msg started true, the now-off setting shows check_close.
		assertNotSame(p, again);
		assertEquals(R.drawable.setting_open_0, background(again, R.id.set_music_on));
		assertEquals(R.drawable.setting_btn_bkg_off, background(again, R.id.set_sound_layout));
		assertEquals(msg ? R.drawable.check_close : R.drawable.check_open, background(again, R.id.set_put_msg));
	}

	static int background(View root, int id) {
		// The drawable resource the view's background was created from.
		return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aboutShowsAndCloses() {
		Activity app = Host.mainMenu();
		Host.touch(app, 400, 90);
		View p = Host.popup();
		assertNotNull(p.findViewById(R.id.about_version));
		p.findViewById(R.id.about_close_btn).performClick();
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void helpShowsTheHelpPageUntilClosed() {
		Activity app = Host.mainMenu();
		Host.touch(app, 587, 180);
		Activity help = Host.follow(app);
		assertTrue(help instanceof HelpActivity);
		WebView html = (WebView) help.findViewById(R.id.help_html);
		assertEquals("file:///android_asset/help.html", shadowOf(html).getLastLoadedUrl());
		help.findViewById(R.id.help_close).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void moreOpensTheOperatorsGamesPage() {
		Activity app = Host.mainMenu();
		Host.touch(app, 213, 90);
		// More opens no screen of the app; it sends an ACTION_VIEW intent for the operator's games
		// page.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://game.10086.cn/a/", next.getDataString());
	}

	@Test
	public void exitAsksThenShowsTheOperatorsExitPage() {
		Activity app = Host.mainMenu();
		Host.touch(app, 587, 90);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the app running. The Back key then opens the same question
		// again, and its positive button finishes the app and starts CmccExitActivity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle(50);
		assertFalse(app.isFinishing());

		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(50);
		assertTrue(app.isFinishing());
		Activity exit = Host.follow(app);
		assertTrue(exit instanceof CmccExitActivity);
		// The exit page's ok button opens the same games page and finishes the exit screen.
		exit.findViewById(R.id.imageViewOk).performClick();
		assertEquals("http://game.10086.cn/a/", shadowOf(exit).getNextStartedActivity().getDataString());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void withoutSdCardTheMenuOnlySaysSoAndCloses() {
		// The storage state is set before the launch so that the menu's check sees no card; the
		// only dialog shown is the card message, and confirming it finishes the app.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity app = Host.mainMenu();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.sd_mes), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(50);
		assertTrue(app.isFinishing());
	}
}
