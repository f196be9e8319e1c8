/*
 * Maps each face-menu entry, given by its screen coordinates, to what it opens. The tap helper
 * opens the side menus when they are closed, taps the entry and reports the activity the city
 * asked to start. It returns null when the entry changes the cocos2d scene or shows a popup
 * instead. Scene changes are checked through the running scene's first child after a short idle,
 * and Util.backScene with a 3100 ms wait brings the map back before the next tap.
 */
package com.obdatro.englishcity.ne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.MyMessageActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.ShopActivity;
import com.obdatro.englishcity.friend.FriendActivity;
import com.obdatro.englishcity.item.ItemActivity;
import com.obdatro.englishcity.learn.LearnLayer;
import com.obdatro.englishcity.learn.ReviewActivity;
import com.obdatro.englishcity.person.SelfLayer;
import com.obdatro.englishcity.task.ui.TaskQueryActivity;
import com.obdatro.englishcity.tools.Util;

import org.cocos2d.nodes.CCDirector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The face menu, its side menus and the word book (job B4). */
@RunWith(RobolectricTestRunner.class)
public class FaceMenuTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** Opens the side menus (unless open) and taps an entry; returns the screen it asks for. */
	public static String tap(Activity city, float x, float y) {
		// The face menu is the first child of the map's touch layer. State 0 means its side menus
		// are closed, and only then is the opening touch at (752, 43) sent first.
		FaceMenu face = (FaceMenu) TMXOrtho.getInstance().getChildByTag(TMXOrtho.touchLayertag).getChildren().get(0);
		if (face.state == 0) {
			Host.touch(city, 752, 43);
		}
		Host.touch(city, x, y);
		// getNextStartedActivity takes the intent off Robolectric's queue, so each tap sees only
		// what it started.
		android.content.Intent next = shadowOf(city).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void everyEntryOpensWhatTheCodeOpens() {
		Activity city = Host.enterCity("pia");
		assertEquals(MyMessageActivity.class.getName(), tap(city, 530, 43));
		assertEquals(FriendActivity.class.getName(), tap(city, 419, 43));
		assertEquals(TaskQueryActivity.class.getName(), tap(city, 308, 43));
		assertEquals(ShopActivity.class.getName(), tap(city, 752, 373));
		assertEquals(ItemActivity.class.getName(), tap(city, 752, 263));
		// The settings entry opens a popup instead of an activity, and the popup is closed before
		// the next touch reaches the map.
		assertNull(tap(city, 752, 153));
		Host.popup().findViewById(R.id.set_pop_close).performClick();
		// The touch at (40, 40) needs no side menu and opens the review book.
		Host.touch(city, 40, 40);
		assertEquals(ReviewActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
		// The learn entry swaps in LearnLayer instead of starting an activity.
		assertNull(tap(city, 197, 43));
		Host.idle(100);
		assertTrue(CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof LearnLayer);
		Util.backScene();
		Host.idle(3100);
		assertNull(tap(city, 641, 43));
		Host.idle(100);
		assertTrue(CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof SelfLayer);
	}

	/** The back item sends the Back key, which on the map asks whether to exit, also after the home and its back button. */
	@Test
	public void backAsksToExit() {
		Activity city = Host.enterCity("pia");
		Host.touch(city, 752, 445);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(exit).getMessage().toString());
		// Cancelling keeps the city open, so the test can go on into the home.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		tap(city, 641, 43);
		Host.idle(100);
		// The guide greets in the home; the first touch, outside its popup, closes it.
		Host.touch(city, 740, 440);
		Host.touch(city, 740, 440);
		Host.idle(3100);
		// The home's back button returns to the map scene.
		assertTrue(CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof TMXOrtho);
		Host.touch(city, 752, 445);
		// A new exit dialog, not the cancelled one, shows that the back entry still works after
		// the round trip.
		assertNotSame(exit, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
