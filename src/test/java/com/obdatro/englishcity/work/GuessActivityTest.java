/*
 * Plays GuessActivity (question type 9), where a hidden picture is uncovered over time while five
 * questions are answered. It checks how answers are marked and recorded, that the picture is
 * covered again after each answer, and that the game ends timed out. The time limit still applies
 * after the leave dialog is dismissed with back.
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GuessActivityTest {

	@Before
	public void setUp() {
		Play.player();
	}

	/**
	 * Counts the cells of the VISBALE grid that hold 0, since each cell adds 1 - cell; a 2 × 2
	 * grid {1,0},{0,0} gives 3.
	 */
	private static int uncovered(Activity a) {
		int n = 0;
		for (int[] row : (int[][]) Play.get(a, "VISBALE")) {
			for (int cell : row) {
				n += 1 - cell;
			}
		}
		return n;
	}

	@Test
	public void thePictureUncoversAndAnswersAreMarked() throws Exception {
		// Checked before the engine's first frame: the reveal timer (real time) has uncovered nothing yet.
		Activity a = Robolectric.buildActivity(GuessActivity.class, Play.gameIntent(9)).setup().windowFocusChanged(true).get();
		assertEquals(0, uncovered(a));
		// Polls up to 100 times with a real 50 ms sleep each, so it gives up after about five
		// seconds and the next assertion then fails.
		for (int i = 0; i < 100 && uncovered(a) == 0; i++) {
			Thread.sleep(50);
			Host.idle(50);
		}
		assertTrue(uncovered(a) > 0);
		List<Question> data = Play.get(a, "mData");
		RectangularShape[] options = Play.get(a, "mOptionSprite");
		for (int i = 0; i < 5; i++) {
			int right = SingleChoiceActivityTest.right(9, data.get(i));
			// The second question gets the next option round the three, so it is always wrong;
			// with right at 2 it picks 0.
			RectangularShape pick = options[i == 1 ? (right + 1) % 3 : right];
			Play.tap(a, pick);
			// Tile 1 marks a wrong pick, tile 2 a right one.
			assertEquals(i == 1 ? 1 : 2, ((TiledSprite) pick).getCurrentTileIndex());
			Host.idle(500);
			assertEquals(i == 1 ? 0 : 1, Play.record(9, data.get(i).id));
			// The picture is covered again after each answer except the last.
			if (i < 4) {
				assertEquals(0, uncovered(a));
			}
		}
		Play.ended(a, 80, false);
	}

	@Test
	public void runningOutOfTimeEndsWithTimeout() throws Exception {
		Activity a = Play.game(9);
		Host.idle(43000);
		Play.ended(a, 0, true);
	}

	@Test
	public void theClockRunsOnAfterTheLeaveDialogIsPutAwayWithBack() throws Exception {
		Activity a = Play.game(9);
		a.onBackPressed();
		// Back on the dialog dismisses it without choosing; the game must still run out of time
		// afterwards.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		Host.idle(43000);
		Play.ended(a, 0, true);
	}
}
