/*
 * Drives the home scene with simulated touches and checks where each touch leads. Two touches
 * start SelfTabActivity with different "params" extras. One touch starts nothing, and another
 * returns through EnterLayer to the TMXOrtho map. Entering tile (27, 17) from the map brings the
 * home back. scene() reads the first child of the running scene, so every check depends on
 * transitions having ended, which is why Host.idle and Host.putAway run first. Once LearnLayer is
 * shown, the touches that earlier opened the centre and went back start nothing and leave
 * LearnLayer in place.
 */
package com.obdatro.englishcity.person;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.learn.LearnLayer;
import com.obdatro.englishcity.ne.EnterLayer;
import com.obdatro.englishcity.ne.FaceMenuTest;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.ne.TMXOrthoTest;
import com.obdatro.englishcity.self.SelfTabActivity;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home (job B5): door, shelf, head, medal, desk and back. */
@RunWith(RobolectricTestRunner.class)
public class SelfLayerTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	private static CCNode scene() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/**
	 * Touches the point and takes the next intent the shadow recorded. It fails unless that intent
	 * is for SelfTabActivity, and returns its int extra "params", or 0 when the extra is absent.
	 */
	private static int centre(Activity city, float x, float y) {
		Host.touch(city, x, y);
		Intent next = shadowOf(city).getNextStartedActivity();
		assertEquals(SelfTabActivity.class.getName(), next.getComponent().getClassName());
		return next.getIntExtra("params", 0);
	}

	@Test
	public void theHomeOpensThePersonalCentreAndLeadsBackToTheMap() {
		Activity city = Host.enterCity("rui");
		FaceMenuTest.tap(city, 641, 43);
		Host.idle(100);
		Host.putAway();
		assertTrue(scene() instanceof SelfLayer);
		assertEquals(2, centre(city, 521, 220));
		assertEquals(1, centre(city, 718, 381));
		Host.touch(city, 709, 236);
		// No intent is queued here, so this touch neither starts an activity nor changes the
		// scene.
		assertNull(shadowOf(city).getNextStartedActivity());
		assertTrue(scene() instanceof SelfLayer);
		Host.touch(city, 73, 237);
		assertTrue(scene() instanceof EnterLayer);
		// 3100 ms lets EnterLayer hand over to the map before the map is expected.
		Host.idle(3100);
		assertTrue(scene() instanceof TMXOrtho);

		TMXOrthoTest.enter(city, 27, 17);
		Host.idle(100);
		Host.putAway();
		assertTrue(scene() instanceof SelfLayer);
		// A second way out of the home, which also passes through EnterLayer.
		Host.touch(city, 740, 440);
		assertTrue(scene() instanceof EnterLayer);
		Host.idle(3100);
		TMXOrthoTest.enter(city, 27, 17);
		Host.idle(100);
		Host.putAway();
		Host.touch(city, 305, 111);
		assertTrue(scene() instanceof LearnLayer);
		Host.touch(city, 521, 220);
		Host.touch(city, 73, 237);
		assertNull(shadowOf(city).getNextStartedActivity());
		assertTrue(scene() instanceof LearnLayer);
	}
}
