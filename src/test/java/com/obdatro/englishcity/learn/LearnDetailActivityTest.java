/*
 * Tests the single-item screen, reached by tapping a row of a lesson list opened through
 * Learner.lesson and Learner.follow. Learner keeps the activity stack, so Learner.back runs the
 * real lifecycle. The tests check paging by buttons and swipes, the sound read through the private
 * mMediaPlayer field, the learned totals in EverydayLearnedTotal, storage that is missing and a
 * screen started without its lesson. Each test uses a new player, so the day's totals start at
 * zero.
 */
package com.obdatro.englishcity.learn;

import static com.obdatro.englishcity.learn.LearnListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.nativedao.EverydayLearnedTotal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** C3: one item at a time, paged by buttons and swipes, with its sound, and what it records as learned. */
@RunWith(RobolectricTestRunner.class)
public class LearnDetailActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void wordsPageByButtonsAndSwipesPlayAndAreRecordedLearned() {
		// The first word lesson of type 5's chooser; tapping its first row's overlay opens the
		// detail screen.
		Activity list = Learner.lesson(Learner.chooser(Learner.city("eve"), 5), 0, 0);
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		rows.getChildAt(0).findViewById(R.id.list_item_overlay_view).performClick();
		Activity detail = Learner.follow(list);
		assertEquals("bank", text(detail, R.id.tv_main_word));
		assertEquals("[bæŋk]", text(detail, R.id.tv_phonetic));
		// "1/2" means the lesson has two items and this is the first.
		assertEquals("1/2", text(detail, R.id.tv_count));
		detail.findViewById(R.id.btn_right).performClick();
		// The second press, made at the last item, leaves the screen on it, so the count stays
		// "2/2".
		detail.findViewById(R.id.btn_right).performClick();
		assertEquals("money", text(detail, R.id.tv_main_word));
		assertEquals("I have some money.", text(detail, R.id.tv_sentence));
		assertEquals("2/2", text(detail, R.id.tv_count));
		// A positive dx swipes right, which pages back to the first item.
		Learner.swipe(detail.findViewById(R.id.vertical_scrollcontentview), 200);
		assertEquals("bank", text(detail, R.id.tv_main_word));

		detail.findViewById(R.id.btn_sound).performClick();
		Host.idle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(detail)).getState());
		// Lets the sound play for a while before the screen is left.
		Host.idle(1000);

		Learner.back();
		Host.idle(100);
		// Coming back, the second row is grey and today's entry, index 0, counts both words as
		// learned.
		assertEquals(Color.GRAY, ((TextView) rows.getChildAt(1).findViewById(R.id.list_item_content)).getCurrentTextColor());
		assertEquals(2, EverydayLearnedTotal.getSevenDayLearned()[0].mWordNum);
	}

	@Test
	public void schoolItemsShowTheirDialogs() {
		Activity chooser = Learner.chooser(Learner.city("fay"), 1);
		Activity list = Learner.lesson(chooser, 0, 1);
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		assertEquals(2, rows.getCount());
		// Tapping the second row, rather than its overlay, also opens the item, and a sentence
		// item shows its dialog in both languages.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity detail = Learner.follow(list);
		assertEquals("Stand up, please.", text(detail, R.id.tv_main_sentence));
		assertEquals("A: Stand up, please.\nB: Yes, Miss Wang.", text(detail, R.id.tv_dialog_en));
		assertEquals("A：请起立。\nB：好的，王老师。", text(detail, R.id.tv_dialog_zh));
		assertEquals(1, EverydayLearnedTotal.getSevenDayLearned()[0].mSenNum);
	}

	@Test
	public void soundWithoutTheCardTellsWhyAndPlaysOnceTheCardIsBack() {
		Activity list = Learner.lesson(Learner.chooser(Learner.city("gus"), 5), 0, 0);
		((ListView) list.findViewById(R.id.list_listView)).getChildAt(0).findViewById(R.id.list_item_overlay_view).performClick();
		Activity detail = Learner.follow(list);
		// With storage removed the sound button only shows the toast; once storage is mounted
		// again, the same press starts the player.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		detail.findViewById(R.id.btn_sound).performClick();
		assertEquals("外存储设备（SDCARD）不存在或没有访问权限...", Learner.toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		detail.findViewById(R.id.btn_sound).performClick();
		Host.idle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(detail)).getState());
	}

	@Test
	public void itemScreenRestoredWithoutItsLessonCloses() {
		// Started from outside with only count and grade as extras, the screen finishes in
		// onCreate and shows the database toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnDetailActivity.class);
		intent.putExtra("count", 0);
		intent.putExtra("grade", 1);
		assertTrue(Learner.start(intent).isFinishing());
		assertEquals("数据库不存在或找不到数据库...", Learner.toast());
	}

	/**
	 * Reads the screen's private player field by reflection, because the test has no other way to
	 * reach it.
	 */
	private static MediaPlayer player(Activity detail) {
		return ReflectionHelpers.getField(detail, "mMediaPlayer");
	}
}
