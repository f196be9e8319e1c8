/*
 * Drives the bank's page from the city map. The first entry asks to download the lesson pack,
 * which runs behind a progress dialog; the page then shows its title, stars, skill bar and rate,
 * and starts learning or work. Later entries check that a pack already present asks nothing. Once
 * a newer version is recorded, the question comes back, and declining it closes the page.
 */
package com.obdatro.englishcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.widget.TextView;

import com.obdatro.englishcity.learn.LearnLevelActivity;
import com.obdatro.englishcity.ne.TMXOrthoTest;
import com.obdatro.englishcity.tools.Utilities;
import com.obdatro.englishcity.util.ZipFileUncompress;
import com.obdatro.englishcity.work.WorkActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A building's page (job B11): its pack downloaded from the server, skill bar and stars, learn and work. */
@RunWith(RobolectricTestRunner.class)
public class PageSwitchActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** The bank's page, entered from the map; null when it asks nothing and the last dialog stays. */
	private static Activity bank(Activity city) {
		// Taps the map at 9, 22, then starts whatever screen that tap asked for.
		TMXOrthoTest.enter(city, 9, 22);
		return Host.follow(city);
	}

	/**
	 * The latest alert dialog stays latest across entries, so comparing identities shows whether a
	 * new question was asked.
	 */
	private static AlertDialog asked() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int background(Activity page, int id) {
		// Gives the resource id a view's background was created from, so star images are compared
		// by resource.
		return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void thePackIsDownloadedOnceAndThePageOpensLearningAndWork() throws InterruptedException {
		Activity city = Host.enterCity("una");
		Activity page = bank(city);
		assertEquals("需要下载新的课程，请保证开启您的WIFI链接，否则会以GPRS方式下载课程，下载产生的相关流量费用由运营商收取。",
				shadowOf(asked()).getMessage().toString());
		// Waits up to 100 rounds for the latest dialog to be the progress dialog and no longer
		// showing. The sleep gives the download thread time, at least 2 s in all.
		asked().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof MyProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing()); i++) {
			Host.idle(50);
			Thread.sleep(20);
		}
		MyProgressDialog progress = (MyProgressDialog) ShadowDialog.getLatestDialog();
		// A positive max that equals the progress means the size was known and every byte was
		// counted.
		assertTrue(progress.getMax() > 0);
		assertEquals(progress.getMax(), progress.getProgress());
		// The pack for building 5, the bank's id as the work intent shows, is unpacked into its
		// lesson database. Its local version now compares equal.
		assertTrue(Utilities.isDataExists(5, 1));
		assertTrue(new File(ZipFileUncompress.mRootPath + "data/build5/learn/5_1_1.db").isFile());
		assertEquals(0, (int) AppActivity.game.compareDBVersion(5, 1));

		assertEquals("银行", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
		assertEquals(R.drawable.star_full, background(page, R.id.iv_star1));
		assertEquals(R.drawable.star, background(page, R.id.iv_star2));
		// ClipDrawable levels run from 0 to 10000, so 333 clips the bar to about 3.33%, which the
		// label shows as 3%.
		assertEquals(333, ((ClipDrawable) page.findViewById(R.id.iv_skill_bar).getBackground()).getLevel());
		assertEquals("3%", ((TextView) page.findViewById(R.id.tv_skill_rate)).getText().toString());

		page.findViewById(R.id.btn_learn).performClick();
		assertEquals(LearnLevelActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.btn_work).performClick();
		Intent work = shadowOf(page).getNextStartedActivity();
		assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(5, work.getIntExtra("buildid", 0));
		assertEquals("inter_5.png", work.getStringExtra("background"));
		// Takes 100 from the wealth value the work button checks, so the next tap only shows a
		// toast and starts nothing.
		AppActivity.game.changeWealthNum(0, -100, 0, 0);
		page.findViewById(R.id.btn_work).performClick();
		assertEquals("亲，体力值不足哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());

		// With the pack current, entering again shows no new dialog and the page stays open.
		AlertDialog first = asked();
		page = bank(city);
		assertSame(first, asked());
		assertFalse(page.isFinishing());
		Host.stopSync(); // it would fetch the server's version back over the new one
		// Recording version 2 makes the next entry ask again, and the negative button then closes
		// the page.
		AppActivity.game.updateDBNewVersion(5, 1, 2);
		page = bank(city);
		assertNotSame(first, asked());
		asked().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle(50);
		assertTrue(page.isFinishing());
	}
}
