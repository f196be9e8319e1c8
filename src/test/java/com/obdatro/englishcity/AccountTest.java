/*
 * Robolectric tests of registering, logging in, fast registering and continuing, driven through
 * the real menu by Host's touches and popups. Each test starts from Host.prepare, so the phone is
 * freshly installed and the server knows only William. Results are read from the statics the game
 * shares: AppActivity.game, PublicGameDao and the cocos2d director's running scene. The tests that
 * need the server's copy of a city first wait for uploads, then wipe the phone with Host.reinstall
 * so that anything found after login can only have come from the server.
 */
package com.obdatro.englishcity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.domain.BuildData;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.ne.TMXOrthoTest;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, login, fast register and continue from the main menu (jobs A2-A5). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/**
	 * Each value is cast to int so that whole numbers are compared.
	 */
	private static void assertWealth(int exp, int hp, int gold, int money) {
		Wealth w = AppActivity.game.getWealth();
		assertEquals(exp, (int) w.getExp());
		assertEquals(hp, (int) w.getHp());
		assertEquals(gold, (int) w.getGold());
		assertEquals(money, (int) w.getMoney());
	}

	@Test
	public void registerMakesTheLocalPlayerAndBuildsTheCity() {
		Activity app = Host.mainMenu();
		Host.register(app, "alice", "pw1", "pw1");
		Host.idle(100);
		// After registering, the running scene's first child is the build-up layer rather than
		// LoginLayer.
		assertTrue(CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof BuildLayer);
		assertEquals("alice", AppActivity.game.getUserInfo().getName());
		assertTrue(PublicGameDao.newuser);
		// A new player starts with exp 100, hp 100, gold 10 and money 5.
		assertWealth(100, 100, 10, 5);
		Activity city = Host.city(app);
		assertTrue(city instanceof EgActivity);
		List<BuildData> builds = PublicGameDao.buildDao.findBuild(PublicGameDao.u_id);
		assertEquals(29, builds.size());
		assertEquals(1, (int) builds.get(0).getGrade());
	}

	@Test
	public void registerRefusesEmptyUnequalOrTakenInput() {
		Activity app = Host.mainMenu();
		Host.register(app, "", "pw1", "pw1");
		assertEquals("用户名或密码不能为空!", ShadowToast.getTextOfLatestToast());
		Host.register(app, "bob", "pw1", "pw2");
		assertEquals("输入密码不一致!", ShadowToast.getTextOfLatestToast());
		// The name is refused because Host.prepare leaves William as the only user the server
		// already knows.
		Host.register(app, "William", "pw1", "pw1");
		assertEquals("用户名注册失败!", ShadowToast.getTextOfLatestToast());
		assertNull(AppActivity.game.getUserInfo());
		assertTrue(CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof LoginLayer);
	}

	/**
	 * Sums the four pending-upload flags of the current user's synctask row. Returns 0 when there
	 * is no row, whereas Host.synced needs a row to exist.
	 */
	static int pendingSync() {
		Cursor c = PublicGameDao.sqldb.rawQuery("select userinfo + cityMap + userWealth + builds from synctask where userid = ?",
				new String[] { String.valueOf(PublicGameDao.u_id) });
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return n;
	}

	@Test
	public void loginBringsTheSameCityBackOnAFreshInstall() {
		Host.enterCity("carol");
		// The first wait lets the new player's initial upload finish, so the changes below are
		// uploaded as separate changes on top of it.
		Host.syncUntil(() -> pendingSync() == 0);
		PublicGameDao.changeBuildGrade(5, 1);
		AppActivity.game.changeWealthNum(50, 0, 20, 0);
		Host.syncUntil(() -> pendingSync() == 0);

		Host.reinstall();
		Activity app = Host.mainMenu();
		Host.login(app, "carol", "111111");
		// The login popup hides its register button.
		assertEquals(View.GONE, Host.popup().findViewById(R.id.register_btn).getVisibility());
		assertEquals("carol", AppActivity.game.getUserInfo().getName());
		assertWealth(150, 100, 30, 5);
		assertEquals(1, PublicGameDao.cityGrade);
		Activity city = Host.city(app);
		assertTrue(city instanceof EgActivity);
		Build bank = Builds.getInstance().getBuildByType(5);
		// The bank is type 5, so its level 2 is the starting grade 1 raised by the change above.
		assertEquals(2, bank.getLevel());
		assertSame(TMXOrtho.map, bank.getParent());
		assertEquals("bank2.png", ((CCSprite) bank.getChildren().get(0)).getTexture().toString());
	}

	@Test
	public void loginRefusesAWrongPassword() {
		Host.enterCity("dave");
		Host.reinstall();
		Activity app = Host.mainMenu();
		Host.login(app, "dave", "000000");
		assertEquals("用户名登录失败!", ShadowToast.getTextOfLatestToast());
		assertNull(AppActivity.game.getUserInfo());
	}

	@Test
	public void fastRegisterMakesANamedPlayerAndLogsIn() {
		Activity app = Host.mainMenu();
		// The point 213,180 of the 800x480 scene is the fast-register item. The name it makes must
		// be all digits, with the fixed password 111111.
		Host.touch(app, 213, 180);
		String name = AppActivity.game.getUserInfo().getName();
		assertEquals("注册成功！用户名是：" + name + "密码是：111111", ShadowToast.getTextOfLatestToast());
		assertTrue(name.matches("\\d+"));
		assertWealth(100, 100, 10, 5);
		assertTrue(Host.city(app) instanceof EgActivity);
	}

	@Test
	public void continueInANewProcessBuildsSixBuildingsThenEntersTheCityWithEachBuildingOnce() {
		Host.enterCity("erin");
		// A new process keeps the app's files, so the local player remains; the menu therefore
		// greets erin and enables continue.
		Host.newProcess();
		Activity app = Host.mainMenu();
		LoginLayer menu = MainMenuTest.menuLayer();
		assertEquals("你好erin，欢迎回来！", MainMenuTest.greeting(menu));
		assertTrue(MainMenuTest.itemImages(menu).contains("main_continue.png"));
		Host.touch(app, 400, 270);
		Host.idle(1000);
		BuildLayer layer = (BuildLayer) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
		// At one second only the first building's still image shows; after 4.5 more seconds all
		// six are shown, in order.
		assertEquals(List.of("b10009.png"), stills(layer));
		Host.idle(4500);
		assertEquals(List.of("b10009.png", "b20009.png", "b30009.png", "b40009.png", "b50009.png", "b60009.png"), stills(layer));
		assertEquals(150, layer.mSprites[0].getPosition().x, 0.1);
		assertEquals(93, layer.mSprites[0].getPosition().y, 0.1);
		assertTrue(Host.city(app) instanceof EgActivity);
		TMXOrthoTest.assertEachBuildingOnce();
	}

	/**
	 * Collects the texture names that match b, one digit, 0009.png. Every child is cast to
	 * CCSprite, so any other node type throws.
	 */
	private static List<String> stills(BuildLayer layer) {
		List<String> out = new ArrayList<String>();
		for (CCNode n : layer.getChildren()) {
			String image = ((CCSprite) n).getTexture().toString();
			if (image.matches("b\\d0009.png")) {
				out.add(image);
			}
		}
		return out;
	}
}
