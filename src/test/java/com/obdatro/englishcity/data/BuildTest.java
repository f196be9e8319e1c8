/*
 * Checks building upgrades on the city map. Skill added to the bank raises its exp, and only when
 * the exp reaches the next level's value does the badge child appear. Tapping leads through a
 * confirm popup to a coin or diamond payment, which either shows a toast or raises the level, sets
 * off fireworks and swaps the image. Further tests cover a badge that comes back after a fresh
 * install and login, and a building whose image does not change.
 */
package com.obdatro.englishcity.data;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.ne.FireWorksLayer;
import com.obdatro.englishcity.ne.HeadInfo;
import com.obdatro.englishcity.ne.InfoLayer;
import com.obdatro.englishcity.ne.TMXOrthoTest;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Upgrading a building (job B3): the badge at the next level's exp, the price, the new level and image. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/**
	 * The player has learned in the bank (its exp grows by {@code exp}) and comes back to the map, where
	 * the guide, which the player skipped, greets once more and is put away.
	 */
	private static Build learnInTheBank(Activity city, int exp) {
		// The city is paused while the bank's skill grows and then resumed, as after a visit to
		// the bank. The 1100 ms idle lets the map refresh before the guide is put away.
		TMXOrthoTest.enter(city, 9, 22);
		Instrumentation ins = ShadowInstrumentation.getInstrumentation();
		ins.callActivityOnPause(city);
		AppActivity.game.changeBuildSkill(5, exp);
		ins.callActivityOnResume(city);
		Host.idle(1100);
		Host.putAway();
		return Builds.getInstance().getBuildByType(5);
	}

	/** The top bar's level label. */
	private static String level() {
		// Searches only the children of HeadInfo nodes for a label that starts with "Lv.", and
		// returns null if none is found.
		for (CCNode head : InfoLayer.getInstance().getChildren()) {
			for (CCNode n : head instanceof HeadInfo ? head.getChildren() : new java.util.ArrayList<CCNode>()) {
				if (n instanceof CCLabel && ((CCLabel) n).getString().startsWith("Lv.")) {
					return ((CCLabel) n).getString();
				}
			}
		}
		return null;
	}

	private static View pay(Activity city, int button) {
		// Touching the middle of the screen opens the upgrade confirm popup, and the chosen button
		// replaces it with the payment popup that is returned.
		Host.touch(city, 400, 240);
		View confirm = Host.popup();
		assertEquals("        银行在你的努力建设下可以升级啦！升级后你可以学习很多新的知识哦！加油吧！",
				((TextView) confirm.findViewById(R.id.update_prom)).getText().toString());
		confirm.findViewById(button).performClick();
		return Host.popup();
	}

	@Test
	public void theBadgeAtTheNextLevelLeadsToPayingAndTheNewLevel() {
		Activity city = Host.enterCity("olga");
		// 289 added brings the exp to 299, so it starts at 10. No badge shows yet, and one more
		// point, making 300, adds it.
		Build bank = learnInTheBank(city, 289);
		assertEquals(299, bank.getExp());
		assertNull(bank.getChildByTag(0xfffffffe));
		bank = learnInTheBank(city, 1);
		assertNotNull(bank.getChildByTag(0xfffffffe));

		// The player cannot afford the price in coins, so a toast appears, the level stays 1, and
		// the badge is still there after 3 s.
		View coins = pay(city, R.id.update_jb_btn);
		assertEquals("        升级建筑将花费你6000金币，点击确定建筑物将进行升级，点击取消返回到地图界面。",
				((TextView) coins.findViewById(R.id.update_pay_prom)).getText().toString());
		coins.findViewById(R.id.update_pay_yes_btn).performClick();
		Host.idle(50);
		assertEquals("游戏币不足，无法升级\n去努力吧", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bank.getLevel());
		Host.idle(3000);
		assertNotNull(bank.getChildByTag(0xfffffffe));

		// Paying 2 diamonds leaves 3, so the player held 5, and the gold reads 10. The bank and
		// the city grade both rise at once.
		View diamonds = pay(city, R.id.update_rmb_btn);
		assertTrue(((TextView) diamonds.findViewById(R.id.update_pay_prom)).getText().toString().contains("2颗钻石"));
		diamonds.findViewById(R.id.update_pay_yes_btn).performClick();
		assertEquals(3, (int) AppActivity.game.getWealth().getMoney());
		assertEquals(10, (int) AppActivity.game.getWealth().getGold());
		assertEquals(2, bank.getLevel());
		assertEquals(1, PublicGameDao.cityGrade);
		// After 2 s the fireworks layer must hold at least one particle system.
		Host.idle(2000);
		boolean fireworks = false;
		for (CCNode n : FireWorksLayer.getInstance().getChildren()) {
			fireworks |= n instanceof org.cocos2d.particlesystem.CCParticleSystem;
		}
		assertTrue(fireworks);
		assertEquals("Lv.1", level());
		// The new image and the removal of the badge only come after a further 2.5 s.
		Host.idle(2500);
		assertEquals("bank2.png", bank.getSprite().getTexture().toString());
		assertNull(bank.getChildByTag(0xfffffffe));
	}

	@Test
	public void aReturningPlayerWithADueBuildingLogsInToEachBuildingOnceAndPays() {
		Host.enterCity("pete");
		// The exp raised here is synced to the server before the reinstall, so the badge must come
		// back from the server's data after login.
		AppActivity.game.changeBuildSkill(5, 290);
		Host.synced();
		Host.reinstall();
		Activity city = Host.loginCity("pete", "111111");
		// Login must put each building on the map exactly once.
		TMXOrthoTest.assertEachBuildingOnce();
		Build bank = Builds.getInstance().getBuildByType(5);
		assertNotNull(bank.getChildByTag(0xfffffffe));
		// The map is centred on the bank so that the middle touch in pay reaches it.
		TMXOrthoTest.center(city, 9, 22);
		pay(city, R.id.update_rmb_btn).findViewById(R.id.update_pay_yes_btn).performClick();
		assertEquals(2, bank.getLevel());
		assertEquals(3, (int) AppActivity.game.getWealth().getMoney());
	}

	@Test
	public void aBuildingWhoseImageStaysTheSameStillShowsAfterItsUpgrade() {
		Host.enterCity("quinn");
		Build school = Builds.getInstance().getBuildByType(1);
		// The school's new level uses the same image, yet after the upgrade its sprite must still
		// be attached to the building.
		school.updateGrade();
		Host.idle(4500);
		assertEquals(2, school.getLevel());
		assertSame(school, school.getSprite().getParent());
	}
}
