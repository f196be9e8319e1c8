/*
 * Tests the study statistics layer. It is opened by two touches on the city map and read through
 * scene, the first child of the running cocos2d scene. The first test builds a day's record by
 * opening one word item and a sentence lesson, then puts the city away before reading the days,
 * the rate and today's bars. The second test checks that a new player gets empty bars.
 */
package com.obdatro.englishcity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.ne.EnterLayer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C6: the statistics page of the face menu's study button: days, average rate, the seven-day chart, back. */
@RunWith(RobolectricTestRunner.class)
public class LearnLayerTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void statisticsShowTheDaysTheRateAndWhatWasLearnedToday() {
		Activity city = Learner.city("kay");
		Activity chooser = Learner.chooser(city, 5);
		Activity list = Learner.lesson(chooser, 0, 0);
		((ListView) list.findViewById(R.id.list_listView)).getChildAt(1).findViewById(R.id.list_item_overlay_view).performClick();
		Learner.follow(list);
		Learner.back();
		Learner.back();
		Learner.lesson(chooser, 0, 1);
		// Stays 10 s on the sentence lesson before going back out.
		Host.idle(10000);
		Learner.back();
		Learner.back();
		Learner.back();
		// Host.putAway is called before the map is touched; Learner.book makes the same call
		// before its touch.
		Host.putAway();

		Host.touch(city, 752, 43);
		Host.touch(city, 197, 43);
		LearnLayer stats = (LearnLayer) scene();
		assertEquals("n1.png", ((CCSprite) stats.numLayer.th).getTexture().toString());
		assertEquals("0.0%", stats.rightLayer.rightLabel.getString());
		// Child 1 of the chart is today's bars: 100% for sentences and 25% for words.
		LearnStasticNum today = (LearnStasticNum) stats.chartLayer.getChildren().get(1);
		assertEquals(100f, today.senP.getPercentage(), 0.01);
		assertEquals(25f, today.worP.getPercentage(), 0.01);

		// This touch leaves the statistics and returns to the EnterLayer.
		Host.touch(city, 740, 440);
		assertTrue(scene() instanceof EnterLayer);
	}

	@Test
	public void aPlayerWhoLearnedNothingSeesEmptyBars() {
		Activity city = Host.enterCity("lou");
		Host.touch(city, 752, 43);
		Host.touch(city, 197, 43);
		LearnStasticNum today = (LearnStasticNum) ((LearnLayer) scene()).chartLayer.getChildren().get(1);
		assertEquals(0f, today.senP.getPercentage(), 0.01);
		assertEquals(0f, today.worP.getPercentage(), 0.01);
	}

	/**
	 * The layer shown is the first child of the running scene.
	 */
	private static CCNode scene() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}
}
