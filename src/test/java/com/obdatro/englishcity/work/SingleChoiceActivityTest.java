/*
 * Plays SingleChoiceActivity once for each question type the wheel sends there, answering one of
 * five wrong. It checks the marking, the stored record, the 80 % ending and that the game
 * finishes. It also checks the timeout ending, and gives the other tests right(), which finds the
 * right option of a question.
 */
package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obdatro.englishcity.Host;

import java.util.List;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleChoiceActivityTest {

	@Before
	public void setUp() {
		Play.player();
	}

	/** Every variant the wheel sends here: one right, one wrong, three right gives 80 %. */
	@Test
	public void eachVariantMarksRightAndWrongAndEndsWithTheRate() throws Exception {
		for (int type : new int[] { 1, 3, 5, 6, 7, 8 }) {
			Activity a = Play.game(type);
			List<Question> data = Play.get(a, "mData");
			// Type 6 keeps its options in mOptionSprite and, unlike the others, is not checked for
			// a marked tile.
			RectangularShape[] options = Play.get(a, type == 6 ? "mOptionSprite" : "mSprites");
			for (int i = 0; i < 5; i++) {
				int right = right(type, data.get(i));
				RectangularShape pick = options[i == 1 ? (right + 1) % 3 : right];
				Play.tap(a, pick);
				if (type != 6) {
					assertEquals(i == 1 ? 1 : 2, ((TiledSprite) pick).getCurrentTileIndex());
				}
				Host.idle(500);
				assertEquals(type + ":" + i, i == 1 ? 0 : 1, Play.record(type, data.get(i).id));
			}
			Play.ended(a, 80, false);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void runningOutOfTimeEndsWithTimeout() throws Exception {
		Activity a = Play.game(1);
		List<Question> data = Play.get(a, "mData");
		Play.tap(a, ((RectangularShape[]) Play.get(a, "mSprites"))[right(1, data.get(0))]);
		// After 30 seconds no result page is expected yet; two seconds more and the game must end
		// timed out at 20 %, one right of five.
		Host.idle(30000);
		assertTrue(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity() == null);
		Host.idle(2000);
		Play.ended(a, 20, true);
	}

	/**
	 * Type 6 stores the right option 1-based in q.value, so a value of 2 gives index 1; other
	 * types flag it with value 1 among the first three options, and a question with none fails the
	 * test with AssertionError.
	 */
	static int right(int type, Question q) {
		if (type == 6) {
			return q.value - 1;
		}
		for (int i = 0; i < 3; i++) {
			if (q.options.get(i).value == 1) {
				return i;
			}
		}
		throw new AssertionError("no right option");
	}
}
