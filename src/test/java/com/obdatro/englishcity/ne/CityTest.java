/*
 * Plays the own city from registration on. The intro layer gives way to the map, whose buildings,
 * top bar and touch layer are checked, and later tests cover reentry, the daily login count, the
 * settings popup and exiting with the Back key. The layer on show is found each time as the first
 * child of the running cocos2d scene, and top-bar values are read from each InfoLabel's second
 * child. Host.enterCity and Host.loginCity reach the map directly; only the first test goes
 * through the main menu to see the intro.
 */
package com.obdatro.englishcity.ne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.obdatro.englishcity.CmccExitActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.DayLoginDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.tools.Util;

import java.util.Calendar;

import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Entering the own city: intro, map, buildings, top bar, touch layer (job B1). */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	private static CCNode scene() {
		// The running scene's first child is EnterLayer during the intro and TMXOrtho on the map.
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	private static String value(InfoLabel label) {
		// The second child of an InfoLabel holds its value text, for example "100" for hp.
		return ((CCLabel) label.getChildren().get(1)).getString();
	}

	@Test
	public void theIntroLeadsToTheMapWithTheBuildingsAndTheTopBar() {
		Activity app = Host.mainMenu();
		Host.register(app, "fred", "pw", "pw");
		// After registration a 6000 ms wait comes before the city activity is read, and another
		// 3100 ms carries the intro over to the map.
		Host.idle(6000);
		Activity city = Host.follow(app);
		assertTrue(city instanceof EgActivity);
		assertTrue(scene() instanceof EnterLayer);
		Host.idle(3100);
		TMXOrtho map = (TMXOrtho) scene();
		assertTrue(TMXOrtho.isMapScene);
		// The very first login counts as day 1.
		assertEquals(1, DayLoginDao.getDays());

		CCTMXLayer tiles = TMXOrtho.map.layerNamed("Layer 0");
		int builds = 0;
		for (CCNode n : TMXOrtho.map.getChildren()) {
			builds += n instanceof Build ? 1 : 0;
		}
		// The map carries one Build fewer than there are buildsdata entries.
		assertEquals(Builds.buildsdata.length - 1, builds);
		Build bank = Builds.getInstance().getBuildByType(5);
		assertSame(TMXOrtho.map, bank.getParent());
		// The bank sits 45 points right of and 16 up from the position of tile (8, 21), and tile
		// (9, 22) also resolves to the bank, so a building answers for more than the tile it is
		// placed on.
		CGPoint tile = tiles.tileAt(CGPoint.ccp(8, 21)).getPosition();
		assertEquals(tile.x + 45, bank.getPosition().x, 0.1);
		assertEquals(tile.y + 16, bank.getPosition().y, 0.1);
		assertEquals("bank.png", ((CCSprite) bank.getChildren().get(0)).getTexture().toString());
		assertSame(bank, Builds.getInstance().getBuild(CGPoint.ccp(9, 22)));

		InfoLayer info = (InfoLayer) map.getChildByTag(TMXOrtho.interfaceLayer);
		assertEquals("fred", info.head.name.getString());
		assertEquals("Lv.0", info.head.level.getString());
		assertEquals("mycity", info.head.city.getString());
		// A new player's top bar shows 100, 100, 10 and 5, with level 0.
		assertEquals("100", value(info.hpLabel));
		assertEquals("100", value(info.respLabel));
		assertEquals("10", value(info.coinLabel));
		assertEquals("5", value(info.cashLabel));

		TouchLayer touch = (TouchLayer) map.getChildByTag(TMXOrtho.touchLayertag);
		FaceMenu face = (FaceMenu) touch.getChildren().get(0);
		// A touch at (752, 43) opens the face menu, which attaches both side menus to itself.
		Host.touch(city, 752, 43);
		assertSame(face, face.leftMenu.getParent());
		assertSame(face, face.rightMenu.getParent());
	}

	@Test
	public void theTopBarFollowsTheWealthAndStaysSingleOnReentry() {
		Host.enterCity("gina");
		// Adding 5 coins to the starting 10 must show in the existing top bar at once, as 15.
		User.getInstance().changeCoin(5);
		InfoLayer info = InfoLayer.getInstance();
		assertEquals("15", value(info.coinLabel));
		for (int i = 0; i < 2; i++) {
			// Leaving and re-entering the map twice must not add a second top bar; the bar is
			// counted by identity with the first one.
			Util.backScene();
			Host.idle(3500);
		}
		TMXOrtho map = (TMXOrtho) scene();
		int bars = 0;
		for (CCNode n : map.getChildren()) {
			bars += n == info ? 1 : 0;
		}
		assertEquals(1, bars);
		assertEquals(1, DayLoginDao.getDays());
	}

	@Test
	public void aLoginOnTheNextDayCountsOnceAsASecondDay() {
		Host.enterCity("hana");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 15);
		// Moves the stored login time to 15:00 the day before, so the next login falls on a new
		// day. Logging in again in two fresh processes must count that second day only once.
		PublicGameDao.sqldb.execSQL("update day_login set timestamp = ?", new Object[] { yesterday.getTimeInMillis() });
		for (int i = 0; i < 2; i++) {
			Host.newProcess();
			Host.loginCity("hana", "111111");
			assertEquals(2, DayLoginDao.getDays());
		}
	}

	@Test
	public void settingsAndExitFromTheCity() {
		Activity city = Host.enterCity("ivan");
		// Opens the side menus, then the settings entry; its popup turns music on and shows the
		// "on" picture.
		Host.touch(city, 752, 43);
		Host.touch(city, 752, 153);
		View p = Host.popup();
		p.findViewById(R.id.set_music_layout).performClick();
		assertTrue(EgActivity.preferences.getMusic());
		assertEquals(R.drawable.setting_open_0, shadowOf(p.findViewById(R.id.set_music_on).getBackground()).getCreatedFromResId());
		p.findViewById(R.id.set_pop_close).performClick();

		// Back on the map asks for confirmation, and accepting it finishes the city and starts
		// CmccExitActivity.
		city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(50);
		assertTrue(city.isFinishing());
		assertTrue(Host.follow(city) instanceof CmccExitActivity);
	}
}
