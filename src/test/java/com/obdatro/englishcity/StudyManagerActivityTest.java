/*
 * Covers screens that are started directly rather than reached through the game. The study
 * manager, opened over a lesson list, must keep its background music playing through a visit to
 * the review book and back. The test centre leads through a grid of test types and a grid of
 * titles to a gallery of timed word cards. There the test checks card recycling and that the time
 * bar moves.
 */
package com.obdatro.englishcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdatro.englishcity.data.MyGallery;
import com.obdatro.englishcity.learn.Learner;
import com.obdatro.englishcity.learn.ReviewActivity;

import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** C7: the screens that nothing in the game starts: study manager, test centre, test titles, word test. */
@RunWith(RobolectricTestRunner.class)
public class StudyManagerActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void studyManagerOpensTheReviewBookAndPlaysOnWhenBack() {
		// Player jon opens a lesson of building 5. Tapping the first row's review button is what
		// gives the review book its single row.
		Activity list = Learner.lesson(Learner.chooser(Learner.city("jon"), 5), 0, 0);
		((ListView) list.findViewById(R.id.list_listView)).getChildAt(0).findViewById(R.id.btn_review).performClick();
		Activity study = Learner.start(new Intent(list, StudyManagerActivity.class));
		MediaPlayer music = ReflectionHelpers.getField(study, "music");
		// With ASSERT, any player call made in an invalid state fails the test, so the music
		// handling on leaving and returning must stay legal.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
		study.findViewById(R.id.study_layout).performClick();
		Activity review = Learner.follow(study);
		assertTrue(review instanceof ReviewActivity);
		assertEquals(1, ((ListView) review.findViewById(R.id.review_listview)).getCount());
		// Going back to the study manager must leave the same player in the started state.
		Learner.back();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
	}

	@Test
	public void testCentreLeadsThroughTheTitlesToTheTimedWordCards() {
		Activity center = Host.start(new Intent(RuntimeEnvironment.getApplication(), TestCenterActivity.class));
		ViewGroup grid = (ViewGroup) center.findViewById(R.id.gridview);
		assertEquals("cet-6", ((TextView) grid.getChildAt(1).findViewById(R.id.testTitle)).getText().toString());
		// performClick returns false when no click listener ran, so the second cell of the grid
		// does nothing.
		assertFalse(grid.getChildAt(1).findViewById(R.id.testIcon).performClick());
		grid.getChildAt(0).findViewById(R.id.testIcon).performClick();
		Activity titles = Host.follow(center);
		ViewGroup titleGrid = (ViewGroup) titles.findViewById(R.id.test_title_grid);
		assertEquals("听力", ((TextView) titleGrid.getChildAt(1).findViewById(R.id.testTitle)).getText().toString());
		titleGrid.getChildAt(0).findViewById(R.id.testIcon).performClick();
		Activity words = Host.follow(titles);

		MyGallery cards = (MyGallery) words.findViewById(R.id.test_word_list);
		assertEquals("ambulance", ((TextView) cards.getSelectedView().findViewById(R.id.test_word_txt)).getText().toString());
		// The test word list holds three cards.
		assertEquals(3, cards.getCount());
		// The gallery hands a card that went out of sight back for the next word.
		TextView recycled = (TextView) cards.getAdapter().getView(1, cards.getSelectedView(), cards).findViewById(R.id.test_word_txt);
		assertEquals("hello", recycled.getText().toString());
		ProgressBar time = (ProgressBar) words.findViewById(R.id.timeBar);
		// The timer runs on its own thread, so the loop sleeps as well as idling, for up to 100
		// rounds, until the bar first moves.
		for (int i = 0; i < 100 && time.getProgress() == 0; i++) {
			Host.idle(100);
			sleep();
		}
		assertTrue(time.getProgress() > 0);
		((Timer) ReflectionHelpers.getField(words, "timer")).cancel();
	}

	/**
	 * An interrupt is recorded again rather than thrown, so the waiting loop just goes on.
	 */
	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
