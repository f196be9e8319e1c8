/*
 * Plays the true-or-false game for listening (4) and reading (10), checking that each answer is
 * stored as right or wrong in the pack's record table. It also checks the rate the game ends with
 * and the timeout ending after one right answer.
 */
package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obdatro.englishcity.Host;

import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JudgeActivityTest {

	@Before
	public void setUp() {
		Play.player();
	}

	/** Listening (4) and reading (10): True on a true statement and False on a false one are right. */
	@Test
	public void trueAndFalseAreEachRightForTheirStatements() throws Exception {
		for (int type : new int[] { 4, 10 }) {
			Activity a = Play.game(type);
			List<Question> data = Play.get(a, "mData");
			Sprite yes = Play.get(a, "mTrueSprite");
			Sprite no = Play.get(a, "mFalseSprite");
			for (int i = 0; i < 5; i++) {
				boolean saysTrue = data.get(i).value == 1;
				// For every question but the second this taps the button that matches the
				// statement; for the second it taps the other, so a true statement at index 1 gets
				// False.
				Play.tap(a, saysTrue == (i != 1) ? yes : no);
				Host.idle(500);
				assertEquals(type + ":" + i, i == 1 ? 0 : 1, Play.record(type, data.get(i).id));
			}
			Play.ended(a, 80, false);
		}
	}

	@Test
	public void runningOutOfTimeEndsWithTimeout() throws Exception {
		Activity a = Play.game(10);
		List<Question> data = Play.get(a, "mData");
		Play.tap(a, Play.get(a, data.get(0).value == 1 ? "mTrueSprite" : "mFalseSprite"));
		Host.idle(32000);
		// One right answer out of five gives 20 %.
		Play.ended(a, 20, true);
	}
}
