/*
 * Drives the wheel opened by the page's work button. A spin costs one hp in the player's own city
 * and two in a friend's, where it also counts towards the day; with one hp left the wheel refuses
 * to turn. The drawn type is handed to the game activity GAME lists for it, with the building,
 * grade and background, and the wheel finishes.
 */
package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.tools.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {
	/**
	 * Indexed by question type, so slot 0 is null: 1, 3 and 5 to 8 open SingleChoiceActivity, 2
	 * SelectPictureActivity, 4 and 10 JudgeActivity, and 9 GuessActivity.
	 */
	private static final Class<?>[] GAME = { null, SingleChoiceActivity.class, SelectPictureActivity.class,
			SingleChoiceActivity.class, JudgeActivity.class, SingleChoiceActivity.class, SingleChoiceActivity.class,
			SingleChoiceActivity.class, SingleChoiceActivity.class, GuessActivity.class, JudgeActivity.class };

	@Before
	public void setUp() {
		Play.player();
	}

	@Test
	public void spinCostsOneHpAndHandsTheDrawnTypeToItsGameEvenAfterAPause() throws Exception {
		Activity wheel = Play.wheel();
		Play.tap(wheel, Play.get(wheel, "mControlSprite"));
		assertEquals(99, Play.wealth("hp"));
		// Without window focus five polls find no game, so the wheel waits; with focus back it
		// hands on.
		wheel.onWindowFocusChanged(false);
		assertNull(Play.spin(wheel, 5));
		wheel.onWindowFocusChanged(true);
		Intent game = Play.spin(wheel, 30);
		int type = game.getIntExtra("type", 0);
		assertEquals(GAME[type].getName(), game.getComponent().getClassName());
		assertEquals(Play.BUILD, game.getIntExtra("id", 0));
		assertEquals(1, game.getIntExtra("grade", 0));
		assertEquals("inter_" + Play.BUILD + ".png", game.getStringExtra("background"));
		assertTrue(wheel.isFinishing());
		// The hp is charged once, at the tap, and not again when the game starts.
		assertEquals(99, Play.wealth("hp"));
	}

	@Test
	public void inAFriendsCityASpinCostsTwoHpAndCountsTowardsTheDay() throws Exception {
		PublicGameDao.isFriend = true;
		Activity wheel = Play.wheel();
		Play.tap(wheel, Play.get(wheel, "mControlSprite"));
		assertEquals(98, Play.wealth("hp"));
		assertEquals(1, new Preferences(wheel).getTime());
		assertTrue(Play.spin(wheel, 30) != null);
	}

	@Test
	public void withOneHpLeftTheWheelDoesNotTurn() throws Exception {
		// The second argument lowers hp by 99, from 100 to 1, as the final assertion confirms.
		AppActivity.game.changeWealthNum(0, -99, 0, 0);
		Activity wheel = Play.wheel();
		Play.tap(wheel, Play.get(wheel, "mControlSprite"));
		assertEquals("体力值不足，快去学习赚点体力吧！", ShadowToast.getTextOfLatestToast());
		assertNull(Play.spin(wheel, 5));
		assertEquals(1, Play.wealth("hp"));
	}
}
