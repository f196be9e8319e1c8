/*
 * Serves a version file that names 1.1 and a 100000-byte package from a temporary folder. The
 * first test follows the main menu's version check through the offer, the download under a
 * progress dialog and wake lock, the file written to the SD card and the installer intent. The
 * second test checks that a menu restored with the downloading flag set does not make the offer
 * again.
 */
package com.obdatro.englishcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The version check on the main menu and the update download (job A11). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The package is all zeros except byte 7, set to 42, so a file of zeros of the right length
	 * would fail the comparison.
	 */
	private byte[] apk = new byte[100000];

	@Before
	public void setUp() throws Exception {
		GameServer server = Host.prepare();
		File data = folder.getRoot();
		Files.writeString(new File(data, "version.json").toPath(), "{\"version\":\"1.1\",\"downloadurl\":\"/apk/EnglishCity_1.1.apk\"}");
		new File(data, "apk").mkdir();
		apk[7] = 42;
		Files.write(new File(data, "apk/EnglishCity_1.1.apk").toPath(), apk);
		// The server answers from this folder, so the menu's check finds version 1.1.
		server.useData(data);
	}

	/** Whether done comes to hold within about tenths/10 s while the main looper runs. */
	private static boolean within(int tenths, BooleanSupplier done) throws InterruptedException {
		// Each round sleeps 10 ms and runs the looper for 10 ms. The condition is checked once
		// more at the end, so one that holds after the last round still counts.
		for (int i = 0; i < tenths * 10 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			Host.idle(10);
		}
		return done.getAsBoolean();
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		Activity app = Host.mainMenu();
		// The offer only appears after the background version check returns, so the test waits up
		// to 500 rounds for it.
		assertTrue(within(50, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现有新版本!\n版本号：1.1\n是否立即更新升级？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(50);
		MyProgressDialog progress = (MyProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载更新，请稍后...", ((TextView) progress.findViewById(R.id.msg)).getText().toString());
		// A wake lock is taken as the download starts.
		assertNotNull(ShadowPowerManager.getLatestWakeLock());

		// The installer intent is the signal that the download thread has finished.
		assertTrue(within(50, () -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file:///mnt/sdcard/EnglishCity_1.1.apk", install.getDataString());
		assertArrayEquals(apk, Host.read(new File("/mnt/sdcard/EnglishCity_1.1.apk")));
		// Max and progress both equal the 100000 bytes served.
		assertEquals(apk.length, progress.getMax());
		assertEquals(apk.length, progress.getProgress());
		assertFalse(progress.isShowing());
		// Once done, the progress dialog is dismissed, the wake lock released and the menu
		// finished.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(app.isFinishing());
	}

	@Test
	public void aMenuRestoredDuringTheDownloadDoesNotOfferItAgain() throws Exception {
		// The flag is passed to the activity as its saved state, so no alert may appear within
		// about 1.5 s while the menu layer keeps running.
		Bundle saved = new Bundle();
		saved.putBoolean("isdownloading", true);
		Activity app = Robolectric.buildActivity(AppActivity.class).setup(saved).get();
		assertFalse(within(15, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertTrue(MainMenuTest.menuLayer().isRunning());
		app.finish();
	}
}
