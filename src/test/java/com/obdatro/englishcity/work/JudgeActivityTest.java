package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
				Play.tap(a, saysTrue == (i != 1) ? yes : no);
				Host.idle(500);
				assertEquals(type + ":" + i, i == 1 ? 0 : 1, Play.record(type, data.get(i).id));
			}
			Intent end = Play.next(a);
			assertEquals(EndPageActivity.class.getName(), end.getComponent().getClassName());
			assertEquals(80, end.getIntExtra("rate", -1));
			assertFalse(end.getBooleanExtra("timeout", true));
		}
	}

	@Test
	public void runningOutOfTimeEndsWithTimeout() throws Exception {
		Activity a = Play.game(10);
		List<Question> data = Play.get(a, "mData");
		Play.tap(a, Play.get(a, data.get(0).value == 1 ? "mTrueSprite" : "mFalseSprite"));
		Host.idle(32000);
		Intent end = Play.next(a);
		assertTrue(end.getBooleanExtra("timeout", false));
		assertEquals(20, end.getIntExtra("rate", -1));
	}
}
