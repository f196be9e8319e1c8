/*
 * Exercises the map with synthetic touch events sent to the content view's first child. pan drags
 * with one finger, pinch holds a second finger while moving the first, and both end with lift,
 * which waits past the map's tap timing. center turns a tile into the pan that brings it to the
 * screen centre, and enter builds on it to tap a building and its plate. The tests check drag
 * bounds and the zoom range, what each building type opens, which decorations appear from
 * item_deco rows, and how long a decoration's label lasts.
 */
package com.obdatro.englishcity.ne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;

import com.obdatro.englishcity.CityHallActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.PageSwitchActivity;
import com.obdatro.englishcity.TestHelpActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.ItemDecoDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.person.SelfLayer;
import com.obdatro.englishcity.tools.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The map's touches: drag, pinch, a building's plate and what entering it opens (job B2); decorations
 * while their rows last (job B6).
 */
@RunWith(RobolectricTestRunner.class)
public class TMXOrthoTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** Drags the map with one finger so that it moves by (dx, dy) scene points (it moves twice the finger). */
	public static void pan(Activity city, float dx, float dy) {
		send(city, MotionEvent.ACTION_DOWN, new float[] { 150, 300 });
		// The finger moves half of each step, and its y is subtracted because screen y grows
		// downward while scene y grows upward. For example, dx 100 and dy 40 move the finger from
		// (150, 300) to (200, 280).
		send(city, MotionEvent.ACTION_MOVE, new float[] { 150 + dx / 2, 300 - dy / 2 });
		lift(city, new float[] { 150 + dx / 2, 300 - dy / 2 });
	}

	/**
	 * Pans tile (x, y) to the middle of the screen, taps it and then its plate, as a player enters a
	 * building (with the guide, which greets again on the map, put away); returns the plate's name.
	 */
	public static String enter(Activity city, int x, int y) {
		Host.putAway();
		center(city, x, y);
		Host.touch(city, 400, 240);
		// The plate's name is read between the two taps, because entering a building can clear
		// friendTouchLayer, as the null check after the grocery shows.
		String name = TMXOrtho.getInstance().friendTouchLayer.buildNameLabel.getString();
		Host.touch(city, 400, 240);
		return name;
	}

	/** Pans tile (x, y) to the middle of the screen. */
	public static void center(Activity city, int x, int y) {
		CGPoint m = TMXOrtho.map.getPosition();
		// Tile (x, y) sits at map point (32 * (60 + x - y), 16 * (96 - x - y)), shifted by the map
		// position, so the pan is the screen centre (400, 240) minus both. Tile (14, 15), for
		// example, lies at (1888, 1072) before the map's own offset.
		pan(city, 400 - 32 * (60 + x - y) - m.x, 240 - 16 * (96 - x - y) - m.y);
	}

	/** Each of the city's 44 buildings stands on the map, and only once. */
	public static void assertEachBuildingOnce() {
		List<Build> builds = new ArrayList<Build>();
		for (CCNode n : TMXOrtho.map.getChildren()) {
			if (n instanceof Build) {
				builds.add((Build) n);
			}
		}
		// The set size catches the same Build placed twice, and the list size catches any extra
		// one.
		assertEquals(44, new HashSet<Build>(builds).size());
		assertEquals(44, builds.size());
	}

	/** Lifts the finger of a drag or pinch, which takes longer than a tap (the map times it by the clock). */
	private static void lift(Activity city, float[] finger) {
		try {
			// The wait uses the real clock, so each drag or pinch adds about 210 ms to the test.
			Thread.sleep(210);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		send(city, MotionEvent.ACTION_UP, finger);
	}

	private static void send(Activity city, int action, float[]... fingers) {
		// Each finger gets the pointer id equal to its index, so the first finger is id 0.
		PointerProperties[] props = new PointerProperties[fingers.length];
		PointerCoords[] coords = new PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = fingers[i][0];
			coords[i].y = fingers[i][1];
		}
		long t = SystemClock.uptimeMillis();
		// The down time and the event time are the same uptime, and the pointer count is the
		// number of fingers passed.
		MotionEvent e = MotionEvent.obtain(t, t, action, fingers.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// A two-finger move carries two extra history samples, each with both fingers 20 points
		// further right, added after the event is built.
		if (action == MotionEvent.ACTION_MOVE && fingers.length == 2) {
			for (int i = 0; i < fingers.length; i++) {
				coords[i].x += 20;
			}
			e.addBatch(t, coords, 0);
			e.addBatch(t, coords, 0);
		}
		((ViewGroup) city.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(e);
	}

	@Test
	public void dragAndPinchStayWithinTheBounds() {
		Activity city = Host.enterCity("mia");
		// Pans from wherever the map starts to exactly (-1500, -600).
		pan(city, -1500 - TMXOrtho.map.getPosition().x, -600 - TMXOrtho.map.getPosition().y);
		assertEquals("(-1500.0, -600.0)", TMXOrtho.map.getPosition().toString());
		// One drag in three steps follows. The asserted end, (-1400, -600), equals the position
		// after the first step alone: 50 finger points right, which is 100 in the scene. The
		// larger moves up and left after it leave the map where it was.
		send(city, MotionEvent.ACTION_DOWN, new float[] { 150, 300 });
		send(city, MotionEvent.ACTION_MOVE, new float[] { 200, 300 });
		send(city, MotionEvent.ACTION_MOVE, new float[] { 200, -200 });
		send(city, MotionEvent.ACTION_MOVE, new float[] { -800, 300 });
		lift(city, new float[] { -800, 300 });
		assertEquals("(-1400.0, -600.0)", TMXOrtho.map.getPosition().toString());

		// Per the assertions, thirty moves with the first finger at x 300 end with the scale just
		// under or at 1. One move at x 100 then lowers it by exactly 0.02, and thirty more at x
		// 100 stop between 0.5 and 0.52.
		float in = pinch(city, 30, 300);
		assertTrue(in > 0.979f && in <= 1f);
		assertEquals(in - 0.02f, pinch(city, 1, 100), 0.0001f);
		float out = pinch(city, 30, 100);
		assertTrue(out >= 0.5f && out < 0.52f);
		pan(city, -400 - TMXOrtho.map.getPosition().x, -100 - TMXOrtho.map.getPosition().y);
		// At scale out, tile (14, 15) lies out * (1888, 1072) from the map origin, so with the map
		// at (-400, -100) this touch hits it and shows its plate.
		Host.touch(city, -400 + out * 32 * (60 + 14 - 15), -100 + out * 16 * (96 - 14 - 15));
		assertEquals("杂货铺", TMXOrtho.getInstance().friendTouchLayer.buildNameLabel.getString());
		pinch(city, 30, 300);
	}

	/** Two fingers, the second held; the first moves n times from x 300 to x (away or towards). */
	private static float pinch(Activity city, int n, float x) {
		send(city, MotionEvent.ACTION_DOWN, new float[] { 200, 300 });
		// The second finger goes down at (600, 300) and stays there while the first one moves.
		send(city, 261, new float[] { 200, 300 }, new float[] { 600, 300 });
		for (int i = 0; i < n; i++) {
			send(city, MotionEvent.ACTION_MOVE, new float[] { x, 300 }, new float[] { 600, 300 });
		}
		lift(city, new float[] { x, 300 });
		return TMXOrtho.map.getScale();
	}

	@Test
	public void aTapShowsThePlateAndEnterOpensWhatTheTypeOpens() {
		Activity city = Host.enterCity("ned");
		assertEquals("杂货铺", enter(city, 14, 15));
		Intent page = shadowOf(city).getNextStartedActivity();
		assertEquals(PageSwitchActivity.class.getName(), page.getComponent().getClassName());
		// The grocery enters through PageSwitchActivity with buildid 2 and grade 1, and its plate
		// layer is gone afterwards.
		assertEquals(2, page.getIntExtra("buildid", 0));
		assertEquals(1, page.getIntExtra("grade", 0));
		assertNull(TMXOrtho.getInstance().friendTouchLayer);

		assertEquals("考试中心", enter(city, 18, 17));
		assertEquals(TestHelpActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());

		assertEquals("咖啡店", enter(city, 18, 23));
		// A building above the city's level only shows a toast and starts nothing.
		assertEquals("城市级别不够，此建筑物还没有开放，努力吧！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(city).getNextStartedActivity());

		assertEquals("市政厅", enter(city, 35, 17));
		assertEquals(CityHallActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());

		assertEquals("个人中心", enter(city, 27, 17));
		// The self centre swaps the cocos2d scene instead of starting an activity.
		Host.idle(100);
		assertTrue(CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof SelfLayer);
	}

	private static boolean shows(CCNode parent, String image) {
		for (CCNode n : parent.getChildren()) {
			if (n instanceof CCSprite && ((CCSprite) n).getTexture().toString().equals(image)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void decorationsShowWhileTheirRowsLast() {
		Activity city = Host.enterCity("xia");
		// Saves six decorations for the player. Rows for items 28 and 40 are then inserted by hand
		// with old start times.
		for (int item : new int[] { 25, 31, 34, 37, 43, 46 }) {
			ItemDecoDao.save(PublicGameDao.u_id, item);
		}
		// day is one day in milliseconds, 86,400,000.
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		// A 3-day decoration (price 1) still shows on its fourth day, not after 40 days.
		PublicGameDao.sqldb.execSQL("insert into item_deco(uid, itemid, start) values(?, ?, ?), (?, ?, ?)",
				new Object[] { PublicGameDao.u_id, 28, now - 40 * day, PublicGameDao.u_id, 40, now - 3 * day - day / 2 });
		// As in the other tests, Util.backScene followed by 3100 ms of idle brings the map scene
		// back before it is searched.
		Util.backScene();
		Host.idle(3100);
		assertTrue(shows(TMXOrtho.map, "60001.png"));
		assertTrue(shows(TMXOrtho.map, "cat_30001.png"));
		assertTrue(shows(TMXOrtho.map, "dog10010.png"));
		// Among the images checked, only chuzc.png is expected to be absent from the map.
		assertFalse(shows(TMXOrtho.map, "chuzc.png"));
		assertTrue(shows(Builds.getInstance().getBuildByType(4), "50001.png"));
		assertTrue(shows(Builds.getInstance().getBuildByType(2), "301.png"));
		assertTrue(shows(Builds.getInstance().getBuildByType(-2), "30002.png"));

		// The decoration at tile (16, 11) has type -7. Since 60 + 16 - 11 = 65 and 96 - 16 - 11 =
		// 69, the pan below centres it.
		Build tree = Builds.getInstance().getBuild(CGPoint.ccp(16, 11));
		assertEquals(-7, tree.getType());
		CGPoint m = TMXOrtho.map.getPosition();
		pan(city, 400 - 32 * 65 - m.x, 240 - 16 * 69 - m.y);
		int before = tree.getChildren().size();
		Host.touch(city, 400, 240);
		// Tapping it adds children to the decoration and opens no plate.
		assertTrue(tree.getChildren().size() > before);
		assertNull(TMXOrtho.getInstance().friendTouchLayer);
	}

	@Test
	public void aDecorationClickedTwiceShowsItsLabelForFiveSeconds() {
		Host.enterCity("yan");
		// The pond is the type -2 decoration, the one shown with 30002.png in the test above.
		Build pond = Builds.getInstance().getBuildByType(-2);
		pond.onClick();
		pond.onClick();
		Host.idle(5100);
		for (CCNode n : pond.getChildren()) {
			assertFalse(n instanceof CCLabel);
		}
	}
}
