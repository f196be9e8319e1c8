/*
 * Registers a new player and walks the newbie guide, reading each guide popup with next and
 * dismissing it. Between steps it checks several things. The map has moved and the hand is shown.
 * The home's exit is refused until the city is renamed in the personal centre. In a building, work
 * is refused before learning, and learning is refused once the learning step is done. At the end
 * FishManager reports finish, the hand is gone, gold is 210 and money is 6, and three tasks are
 * offered after the page closes.
 */
package com.obdatro.englishcity.task.fish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.MyProgressDialog;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.learn.LearnLevelActivity;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.task.TaskManagerTest;
import com.obdatro.englishcity.work.WorkActivity;

import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The newbie guide (job B8): its seven steps, the hand, and learn, work and the home's door held back. */
@RunWith(RobolectricTestRunner.class)
public class FishManagerTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** The text of the guide's popup now shown (there is one), after which its button is pressed. */
	private static String next(Activity city) {
		// Exactly one guide popup must be open. Its text is read before the press closes it.
		List<String> shown = TaskManagerTest.shown(city, R.id.fish_dialog);
		assertEquals(1, shown.size());
		TaskManagerTest.press(city, R.id.fish_next_btn);
		return shown.get(0);
	}

	/** Taps tile (x, y) where the map shows it now (twice enters a building: its plate, then enter). */
	private static void tap(Activity city, int x, int y) {
		// Turns tile (x, y) into a screen point relative to the map's position. With the map at
		// (-1440, -490), tile (26, 19) gives x = -1440 + 32 × 67 = 704 and y = -490 + 16 × 51 =
		// 326.
		CGPoint m = TMXOrtho.map.getPosition();
		Host.touch(city, m.x + 32 * (60 + x - y), m.y + 16 * (96 - x - y));
	}

	private static boolean hand() {
		// The hand counts as shown whenever TMXOrtho has any CCMenu child.
		for (CCNode n : TMXOrtho.getInstance().getChildren()) {
			if (n instanceof CCMenu) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aNewPlayerIsGuidedHomeToLearningAndWorkThenOfferedTasks() throws InterruptedException {
		Activity app = Host.mainMenu();
		Host.register(app, "wen", "111111", "111111");
		Activity city = Host.city(app);
		Host.idle(600);
		assertTrue(next(city).startsWith("欢迎来到无敌英语城"));
		Host.idle(1000);
		assertTrue(next(city).startsWith("先去你的家看看吧"));
		Host.idle(1100);
		// The second step pans the map to this position, and the hand is then shown.
		assertEquals("(-1440.0, -490.0)", TMXOrtho.map.getPosition().toString());
		assertTrue(hand());

		tap(city, 26, 19);
		tap(city, 26, 19);
		Host.idle(100);
		assertTrue(next(city).startsWith("这是你的家"));
		Host.touch(city, 73, 237);
		// Leaving the home is refused with a toast until the city has a new name.
		assertEquals("您还没有修改城市名字，点击头像进入修改", ShadowToast.getTextOfLatestToast());
		Host.touch(city, 718, 381);
		Activity self = Host.follow(city);
		self.findViewById(R.id.personal_info_btn_modify_cityname).performClick();
		((EditText) self.findViewById(R.id.personal_info_et_cityname)).setText("新城");
		self.findViewById(R.id.personal_info_btn_yes_cityname).performClick();
		Host.idle(50);
		assertTrue(next(city).startsWith("城市有了新名字"));
		// The personal centre is closed by hand, and the exit touch now works; 6100 ms covers the
		// way back to the map.
		self.finish();
		Host.touch(city, 73, 237);
		Host.idle(6100);
		assertTrue(next(city).startsWith("城市里的建筑"));
		Host.idle(1100);

		tap(city, 10, 22);
		tap(city, 10, 22);
		Activity page = Host.follow(city);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls up to 100 times, idling 50 ms and really sleeping 20 ms each round. It stops once
		// the latest dialog is a MyProgressDialog that is no longer showing, meaning the loading
		// started by the positive button has ended. The real sleep gives other threads time to
		// run.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof MyProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing()); i++) {
			Host.idle(50);
			Thread.sleep(20);
		}
		Host.idle(200);
		page.findViewById(R.id.btn_work).performClick();
		// Work is refused before learning, and learning then starts LearnLevelActivity.
		assertEquals("您还没有学习，请先完成学习", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.btn_learn).performClick();
		assertEquals(LearnLevelActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		Host.idle(50);
		assertTrue(next(city).startsWith("学习单词和句子"));
		page.findViewById(R.id.btn_learn).performClick();
		// After the learning step, learning is refused and work starts WorkActivity.
		assertEquals("您还没有实习，请先完成实习", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.btn_work).performClick();
		assertEquals(WorkActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		Host.idle(50);
		// The last guide popup's button shows a different label from the earlier ones.
		assertEquals("[指导结束]", TaskManagerTest.shown(city, R.id.fish_next_btn).toString());
		assertTrue(next(city).startsWith("打工可以赚取金币"));
		assertTrue(FishManager.getInstance().onFinish());
		assertFalse(hand());
		assertEquals(210, (int) AppActivity.game.getWealth().getGold());
		assertEquals(6, (int) AppActivity.game.getWealth().getMoney());

		page.finish();
		// Closing the building page and idling 3000 ms brings three task offers at once.
		Host.idle(3000);
		assertEquals(3, TaskManagerTest.shown(city, R.id.task_accept_content).size());
	}
}
