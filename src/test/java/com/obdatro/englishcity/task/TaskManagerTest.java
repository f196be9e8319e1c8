/*
 * Checks the task flow across a reinstall. On the first visit no task is accepted. After a sync, a
 * coin change, another sync and Host.reinstall, logging in again offers two tasks, whose popups
 * are read through shown and answered through press. The test then opens the task list and pans
 * the map. It touches one point until the first task pays, then checks the reward, the finished
 * state stored by TaskNativeDao and the next offer.
 */
package com.obdatro.englishcity.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.TaskDao;
import com.obdatro.englishcity.dao.nativedao.TaskNativeDao;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.FaceMenuTest;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.ne.TMXOrthoTest;
import com.obdatro.englishcity.task.ui.TaskQueryActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Tasks (job B9): offered when their conditions hold, advanced by events, rewarded; the task list. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** The texts of a view (by id) in every popup now shown over the city. */
	public static List<String> shown(Activity city, int id) {
		List<String> texts = new ArrayList<String>();
		// Walks every window root the shadow window manager holds. Only roots that are shown and
		// contain the id add a text, so popups that were dismissed drop out.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(city.getWindowManager())).getViews()) {
			View v = root.findViewById(id);
			if (v != null && root.isShown()) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** Presses a button (by id) in every popup now shown over the city. */
	public static void press(Activity city, int id) {
		// Clicks the id in each shown root, so one call answers every open popup that holds it.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(city.getWindowManager())).getViews()) {
			if (root.findViewById(id) != null && root.isShown()) {
				root.findViewById(id).performClick();
			}
		}
	}

	@Test
	public void tasksAreOfferedAdvancedAndRewarded() {
		Host.enterCity("tom");
		Host.idle(3000);
		assertTrue(TaskManager.getInstance().getAccepts().isEmpty());
		Host.synced();
		User.getInstance().changeCoin(-1);
		Host.synced();
		Host.reinstall();
		Activity city = Host.loginCity("tom", "111111");
		Host.idle(3000);
		assertEquals("[在城市地图上点击5次，熟悉你的城市。, 进入一座建筑，学习一次。]", shown(city, R.id.task_accept_content).toString());
		assertEquals("[金币100，经验20, 金币50]", shown(city, R.id.task_accept_bonuse).toString());
		press(city, R.id.task_accept_confrim);
		assertTrue(shown(city, R.id.task_accept_content).isEmpty());

		// Before the offers are accepted, this face-menu tap starts nothing and shows both offers
		// again. Once they are accepted, the same tap starts TaskQueryActivity.
		assertNull(FaceMenuTest.tap(city, 308, 43));
		assertEquals(2, shown(city, R.id.task_accept_content).size());
		press(city, R.id.task_accept_confrim);
		assertEquals(TaskQueryActivity.class.getName(), FaceMenuTest.tap(city, 308, 43));
		Activity list = Host.start(new Intent(city, TaskQueryActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.task_listview);
		assertEquals(2, rows.getAdapter().getCount());
		TextView detail = (TextView) list.findViewById(R.id.task_tv_single_detail);
		assertEquals("在城市地图上点击5次，熟悉你的城市。", detail.getText().toString());
		// Clicking row 1 switches the detail text to the second task.
		shadowOf(rows).performItemClick(1);
		assertEquals("进入一座建筑，学习一次。", detail.getText().toString());

		// Passes the offset from the map's current position to (-1500, -600); the tile (25, 20)
		// has no build.
		TMXOrthoTest.pan(city, -1500 - TMXOrtho.map.getPosition().x, -600 - TMXOrtho.map.getPosition().y);
		assertNull(Builds.getInstance().getBuild(CGPoint.ccp(25, 20)));
		for (int i = 0; i < 3; i++) {
			Host.touch(city, 580, 216);
		}
		Host.idle(3000);
		// After three touches gold is still 9 and no popup is shown. One more touch pays 100 (9 +
		// 100 = 109).
		assertEquals(9, (int) AppActivity.game.getWealth().getGold());
		assertTrue(shown(city, R.id.task_accept_content).isEmpty());
		Host.touch(city, 580, 216);
		Host.idle(1000);
		assertEquals(109, (int) AppActivity.game.getWealth().getGold());
		assertEquals("[金币100，经验20]", shown(city, R.id.task_finish_bonuse).toString());
		int finished = 0;
		// Counts stored tasks with state 3; exactly one is expected after this reward.
		for (TaskDao task : TaskNativeDao.find(User.getInstance().getUid())) {
			finished += task.state == 3 ? 1 : 0;
		}
		assertEquals(1, finished);
		press(city, R.id.task_finish_confrim);
		// Confirming the finish leads, after 3000 ms, to a single new offer.
		Host.idle(3000);
		assertEquals("[在杂货铺打工一次。]", shown(city, R.id.task_accept_content).toString());
	}
}
