/*
 * Drives EndPageActivity, the result page a finished game opens, and checks what it credits to the
 * player's userWealth and building rows and whether it goes on to the scratch card. Each test
 * starts from Play.player(). The sums below take 100 exp, 10 gold and 100 hp as the starting
 * values. Tests either play a whole game through Play.fullScore() or open the page directly with
 * intent(), which carries the extras a game sends.
 */
package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.util.ReleaseConfig;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EndPageActivityTest {

	@Before
	public void setUp() {
		Play.player();
	}

	/** The intent a game sends when it ends, for the rates and rounds a played game would cost more to give. */
	private static Intent intent(int rate, boolean timeout) {
		return new Intent(RuntimeEnvironment.getApplication(), EndPageActivity.class)
				.putExtra("background", "inter_" + Play.BUILD + ".png").putExtra("rate", rate).putExtra("id", Play.BUILD)
				.putExtra("grade", 1).putExtra("timeout", timeout);
	}

	private static Activity end(int rate, boolean timeout) {
		return Host.start(intent(rate, timeout));
	}

	@Test
	public void fullScoreCreditsExpCoinsAndSkillThenOffersTheScratchCard() throws Exception {
		int skill = Play.skill();
		Activity a = Play.fullScore();
		// A full score adds 10 exp and 50 gold; hp is one lower because the wheel spin that opened
		// the game costs one, as WorkActivityTest shows.
		assertEquals(100 + 10, Play.wealth("exp"));
		assertEquals(10 + 50, Play.wealth("gold"));
		assertEquals(100 - 1, Play.wealth("hp"));
		// The skill gain depends on the build: 10 when ReleaseConfig.DEBUG is set, 80 otherwise.
		assertEquals(skill + (ReleaseConfig.DEBUG ? 10 : 80), Play.skill());
		// The card is only expected after this wait, which leavingBeforeTheCheerEndsOffersNoCard
		// cuts short.
		Host.idle(1100);
		assertEquals(CardActivity.class.getName(), Play.next(a).getComponent().getClassName());
	}

	@Test
	public void leavingBeforeTheCheerEndsOffersNoCard() throws Exception {
		Activity a = Play.fullScore();
		Play.tap(a, (Sprite) Play.get(a, "mBackSprite"));
		Host.idle(1100);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void timeoutPaysOnlyForTheRightAnswersAndOffersNoCard() {
		// At 40 % with timeout the page pays 4 exp and 20 gold, against 10 and 50 for a full
		// score, and even after the same wait starts nothing.
		Activity a = end(40, true);
		assertEquals(100 + 4, Play.wealth("exp"));
		assertEquals(10 + 20, Play.wealth("gold"));
		Host.idle(1100);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** In a friend's city exp counts triple and coins only come from an income card; leaving is clean. */
	@Test
	public void aFriendsCityPaysTripleExpAndTheIncomeCardsCoins() {
		new Preferences(RuntimeEnvironment.getApplication()).setIncomeCount(1);
		PublicGameDao.isFriend = true;
		// Built by hand instead of through end() so the controller can pause, stop and destroy the
		// page at the end.
		ActivityController<EndPageActivity> c = Robolectric.buildActivity(EndPageActivity.class, intent(60, false)).setup();
		c.windowFocusChanged(true);
		Host.idle(2500);
		// Triple exp: 60 % pays 6 here, so 18; the gold comes only from the single income card.
		assertEquals(100 + 18, Play.wealth("exp"));
		assertEquals(10 + 10, Play.wealth("gold"));
		c.pause().stop().destroy();
	}

	/** An income card pays 10 more coins a round; the sixth round (a new rate window) keeps the cards left. */
	@Test
	public void incomeCardsLastPastTheSixthRound() {
		Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
		preferences.setIncomeCount(1);
		for (int round = 0; round < 6; round++) {
			end(60, false);
		}
		// Each of the six rounds at 60 % pays 30 coins plus 10 for the income card: 10 + 6 × 40 =
		// 250.
		assertEquals(10 + 6 * (30 + 10), Play.wealth("gold"));
		assertEquals(4, preferences.getIncomeCount());
		assertEquals(60, preferences.getAvgCorrectRate());
	}
}
