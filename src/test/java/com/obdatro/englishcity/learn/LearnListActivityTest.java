/*
 * Tests lesson list screens opened with Learner.chooser and Learner.lesson, each for a new player,
 * so rewards and learned totals start fresh. The checks cover the zh/en toggle, adding to the
 * review book read back through LearnDao, the once-a-day reward in Learner.wealth's array of exp,
 * hp, gold and money, the fixed four-field sentence layout, missing storage and the hospital's own
 * page. The two text helpers read a TextView's text from a screen or a row, and
 * LearnDetailActivityTest uses them too.
 */
package com.obdatro.englishcity.learn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.LearnDao;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.EverydayLearnedTotal;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * C2: a lesson's list of words or sentences, the zh/en toggle, adding to the review book, the day's first-visit rewards;
 * and one more building than the bank, the hospital, with its own icon and lessons.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnListActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void wordLessonTogglesChineseAddsToReviewAndRewardsTheFirstVisitOfTheDay() {
		Activity chooser = Learner.chooser(Learner.city("bea"), 5);
		Activity list = Learner.lesson(chooser, 0, 0);
		assertEquals("学单词-1", text(list, R.id.list_title_tv));
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		assertEquals(2, rows.getCount());
		assertEquals("money", text(rows.getChildAt(1), R.id.list_item_content));
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.list_item_content_zh).getVisibility());
		// Before any time passes on the lesson, exp is 100.
		assertArrayEquals(new int[] { 100, 101, 10, 5 }, Learner.wealth());

		list.findViewById(R.id.list_show_zh_btn).performClick();
		Host.idle(100);
		assertEquals("n. 钱", text(rows.getChildAt(1), R.id.list_item_content_zh));
		list.findViewById(R.id.list_show_en_btn).performClick();
		Host.idle(100);
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.list_item_content_zh).getVisibility());

		rows.getChildAt(1).findViewById(R.id.btn_review).performClick();
		assertEquals("成功加入生词本...", Learner.toast());
		LearnDao.WordInfo[] book = (LearnDao.WordInfo[]) LearnDao.getReviewWords().get(true);
		assertEquals("money", book[0].mWord);

		Host.idle(10000);
		// After 10 s on the lesson, exp has risen by 5 to 105 and building 5's exp is 20. Doing
		// the same again leaves exp at 105.
		assertArrayEquals(new int[] { 105, 101, 10, 5 }, Learner.wealth());
		assertEquals(20, PublicGameDao.buildDao.getCurrentExp(5));
		Learner.back();
		Learner.lesson(chooser, 0, 0);
		Host.idle(10000);
		assertArrayEquals(new int[] { 105, 101, 10, 5 }, Learner.wealth());
	}

	@Test
	public void sentenceLessonOfAnotherBuildingShowsItsFourSentencesLearned() {
		Activity list = Learner.lesson(Learner.chooser(Learner.city("cai"), 5), 0, 1);
		assertEquals("学句子-2", text(list, R.id.list_title_tv));
		// A sentence lesson hides the list and fills numbered fields instead; opening it counts
		// all four sentences as learned today.
		assertEquals(View.GONE, list.findViewById(R.id.list_listView).getVisibility());
		assertEquals("Two hundred yuan, please.", text(list, R.id.list_item_content4));
		list.findViewById(R.id.list_show_zh_btn).performClick();
		assertEquals("请存两百元。", text(list, R.id.list_item_content_zh4));
		assertEquals(4, EverydayLearnedTotal.getSevenDayLearned()[0].mSenNum);
		list.findViewById(R.id.btn_review_able3).performClick();
		assertEquals("成功加入生词本...", Learner.toast());
	}

	@Test
	public void lessonWithoutItsContentTellsWhyAndCloses() {
		Activity chooser = Learner.chooser(Learner.city("dan"), 5);
		// Storage is removed before the lesson opens, so the list finishes at once with the
		// storage toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity list = Learner.lesson(chooser, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals("外存储设备（SDCARD）不存在或没有访问权限...", Learner.toast());
	}

	@Test
	public void theHospitalsPageShowsItsIconAndItsLessonsListAndPlayTheirItems() throws IOException {
		Activity page = Learner.building(Learner.city("eli"), 4);
		Bitmap icon = ((BitmapDrawable) page.findViewById(R.id.iv_skill).getBackground()).getBitmap();
		// The icon is compared pixel by pixel with the skill4.png asset.
		assertTrue(icon.sameAs(BitmapFactory.decodeStream(page.getAssets().open("skill4.png"))));
		page.findViewById(R.id.btn_learn).performClick();
		Activity chooser = Learner.follow(page);
		ListView rows = (ListView) Learner.lesson(chooser, 0, 0).findViewById(R.id.list_listView);
		// The hospital's first word lesson has 4 rows, against the bank's 2.
		assertEquals(4, rows.getCount());
		assertEquals("doctor", text(rows.getChildAt(0), R.id.list_item_content));
		Learner.back();
		Activity list = Learner.lesson(chooser, 0, 1);
		assertEquals("Yes, I think so.", text(list, R.id.list_item_content4));
		// The fourth sentence's sound button starts the list screen's own player, read by
		// reflection.
		list.findViewById(R.id.btn_sound4).performClick();
		Host.idle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) ReflectionHelpers.getField(list, "mMediaPlayer")).getState());
	}

	/**
	 * Reads a TextView's text by id from a screen.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a TextView's text by id from a row or any other view.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
