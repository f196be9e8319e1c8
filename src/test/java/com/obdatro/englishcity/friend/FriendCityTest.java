/*
 * Runs two players, bob and alice, through Players.phone against one shared server and checks
 * befriending, visiting and sending a gift end to end. Server state is polled through server and
 * uploaded until each player's upload shows up. Client state is read from AppActivity.game and the
 * User, Builds and ItemManager singletons, which always describe the session or the city that is
 * current at that moment. The steps depend on each other: bob's upgrade must be uploaded before
 * alice visits, and the request must be accepted before she can visit or send. The second test
 * visits the built-in friend William and checks the exit prompt.
 */
package com.obdatro.englishcity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.Players;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.msg.Message;
import com.obdatro.englishcity.ne.FriendLayer;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.ne.TMXOrthoTest;
import com.obdatro.englishcity.ne.TouchLayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Two players on one stand-in befriend each other; one visits the other's city and sends a gift. */
@RunWith(RobolectricTestRunner.class)
public class FriendCityTest {

	/**
	 * The first test sets this property, so clearing it here stops it from carrying over into
	 * later tests in the same JVM.
	 */
	@After
	public void tearDown() throws Exception {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Sends the same id as both userid and friendid and returns the server's JSON reply.
	 */
	private static JSONObject server(String action, int user) throws Exception {
		return Players.post("action", action, "userid", "" + user, "friendid", "" + user);
	}

	/**
	 * Blocks through Host.syncUntil until the reply's text contains the pair, e.g. key "grade"
	 * with value 2 looks for "grade":2. The checked exception is wrapped because the lambda cannot
	 * throw it.
	 */
	private static void uploaded(int user, String key, int value) throws Exception {
		Host.syncUntil(() -> {
			try {
				return server(action(key), user).toString().contains("\"" + key + "\":" + value);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Only "gold" is read from the wealth reply; any other key is looked for in the layout reply.
	 */
	private static String action(String key) {
		return key.equals("gold") ? "getwealth" : "getlayout";
	}

	/**
	 * Finds the friend's cell in the grid by name, presses the given button on the popup that the
	 * tap opens, then idles 100 ms so the click's work runs before the caller goes on.
	 */
	private static void popup(Activity friends, String name, int button) {
		Players.tapCell((GridView) friends.findViewById(R.id.friendGrid), R.id.friend_layer, name);
		Players.popup().findViewById(button).performClick();
		Host.idle(100);
	}

	@Test
	public void befriendVisitAndSendAGift() throws Exception {
		Host.prepare();
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Activity city = Players.phone("bob", true);
		int bob = PublicGameDao.u_id;
		Host.synced();
		// Raises bob's building of type 4 by one, which must reach grade 2 on the server, because
		// alice's visit later expects level 2.
		PublicGameDao.changeBuildGrade(4, 1);
		uploaded(bob, "grade", 2);
		// Both players start with 10 gold, so the gift later leaves alice at 0 and bob at 20.
		uploaded(bob, "gold", 10);

		city = Players.phone("alice", true);
		int alice = PublicGameDao.u_id;
		uploaded(alice, "gold", 10);
		Activity friends = Players.menu(city, 419);
		((EditText) friends.findViewById(R.id.friendSearch)).setText("bob");
		friends.findViewById(R.id.friend_find_btn).performClick();
		// The request is sent from the search result's popup; bob only sees it after he logs back
		// in.
		popup(friends, "bob", R.id.friend_req_miss_btn);

		city = Players.phone("bob", false);
		// Waits until the request has arrived as bob's single message before the message screen is
		// opened.
		Host.syncUntil(() -> AppActivity.game.getMsg().size() == 1);
		Activity messages = Players.menu(city, 530);
		Host.idle(50);
		((ListView) messages.findViewById(R.id.msg_list)).getChildAt(0).findViewById(R.id.msg_btn_accept).performClick();
		Host.idle(50);

		city = Players.phone("alice", false);
		// Gives alice one of the first type-2 items so she has a tool to send.
		Item tool = ItemManager.getInstance().getTypeItem(2).get(0);
		ItemManager.getInstance().addItemToDB(new Item(tool.getId(), 1));
		friends = Players.menu(city, 419);
		popup(friends, "bob", R.id.friend_visit_btn);
		// A visit closes the friends screen and swaps the map's tag -103 child for a FriendLayer.
		assertTrue(friends.isFinishing());
		assertTrue(TMXOrtho.getInstance().getChildByTag(-103) instanceof FriendLayer);
		// While visiting, Builds and User hold bob's city: his hospital at level 2 with its level
		// image, his name and his 10 gold.
		Build hospital = Builds.getInstance().getBuildByType(4);
		assertEquals(2, hospital.getLevel());
		assertEquals("hospital2.png", hospital.getPath());
		assertEquals("bob", User.getInstance().getName());
		assertEquals(10, User.getInstance().getCoin());

		// This touch leaves the friend's city. The map's layer, the hospital image, the user name
		// and the building set are all back to alice's own.
		Host.touch(city, 752, 43);
		assertTrue(TMXOrtho.getInstance().getChildByTag(-103) instanceof TouchLayer);
		assertEquals("hospital.png", Builds.getInstance().getBuildByType(4).getPath());
		TMXOrthoTest.assertEachBuildingOnce();
		assertEquals("alice", User.getInstance().getName());

		friends = Players.menu(city, 419);
		popup(friends, "bob", R.id.friend_send_msg_btn);
		Activity send = Host.follow(friends);
		Gallery tools = (Gallery) send.findViewById(R.id.msg_gallery_tools);
		Host.idle(50);
		// Picks the first tool in the gallery. Sending then costs alice her 10 gold and the one
		// tool.
		tools.performItemClick(tools.getChildAt(0), 0, 0);
		send.findViewById(R.id.msg_send_btn).performClick();
		assertEquals(0, gold());
		assertEquals(0, (int) ItemManager.getInstance().getItemNum(tool.getId()));

		city = Players.phone("bob", false);
		Host.syncUntil(() -> AppActivity.game.getMsg().size() == 1);
		// Bob's gold is 20 only once the gift's 10 is added to his own 10, and the message's state
		// is 0.
		Host.syncUntil(() -> AppActivity.game.getMsg().get(0).getState() == 0 && gold() == 20);
		assertEquals(1, (int) ItemManager.getInstance().getItemNum(tool.getId()));
		messages = Players.menu(city, 530);
		// Filters the list to friend messages. The content is built from the sender's name, the
		// gold and the tool's name.
		messages.findViewById(R.id.msg_select_btn_bottom_friend).performClick();
		Host.idle(50);
		assertEquals("用户alice对你说Hello!,赠送给你10金币和1张" + tool.getName(),
				((Message) ((ListView) messages.findViewById(R.id.msg_list)).getAdapter().getItem(0)).getContent());
	}

	/** In a friend's city (William, the built-in friend) the layer's back button sends Back: the map asks to exit. */
	@Test
	public void backInAFriendsCityAsksToExit() throws Exception {
		Host.prepare();
		Activity city = Host.enterCity("eve");
		// Visits the built-in friend, so no second player or friend request is needed.
		popup(Players.menu(city, 419), "William", R.id.friend_visit_btn);
		assertEquals("William", User.getInstance().getName());
		Host.touch(city, 752, 445);
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Reads the gold of whichever player's session is current.
	 */
	private static int gold() {
		return AppActivity.game.getWealth().getGold();
	}
}
