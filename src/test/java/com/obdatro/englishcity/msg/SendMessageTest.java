/*
 * Checks gift messages between two friends. setUp registers alice and bob, has alice send a friend
 * request, and has bob accept it after a sync. The test then works the send-message screen as
 * alice, watching her gold and the toasts after each spinner choice and send. Bob's side is
 * checked last, by switching player and syncing, so the credit and the message must already be
 * stored before his syncs.
 */
package com.obdatro.englishcity.msg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.Players;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.friend.FriendActivity;
import com.obdatro.englishcity.util.HttpInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {
	/**
	 * bob's user id as returned by registration; it is the target of alice's friend request.
	 */
	private int bob;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// As on a phone, a spinner reports a selection after its layout, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Players.register("alice");
		bob = Players.register("bob");
		Players.use("alice");
		HttpInterface.addFriend(bob);
		Players.use("bob");
		Players.sync();
		// Bob's first pending request is alice's, the only one made in setUp.
		HttpInterface.agreeFriend(AppActivity.game.getRequestFriend().get(0).userId, true);
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so that the property does not stay set for later tests in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static String toast() {
		// The toasts use a custom view, so the message is read from its toast_msg text view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	private static int gold() {
		return AppActivity.game.getWealth().getGold();
	}

	private static void choose(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// The wait lets the spinner lay out and report the selection, which is when the screen
		// checks the price.
		Host.idle(50);
	}

	@Test
	public void senderPaysAndReceiverIsCreditedOnce() throws Exception {
		Players.use("alice");
		AppActivity.game.changeWealthNum(0, 0, 100, 0);
		User.getInstance().updateWealth();
		Activity friends = Players.open(FriendActivity.class);
		Players.tapCell((GridView) friends.findViewById(R.id.friendGrid), R.id.friend_layer, "bob");
		Players.popup().findViewById(R.id.friend_send_msg_btn).performClick();
		Activity screen = Host.follow(friends);
		assertEquals("bob", ((TextView) screen.findViewById(R.id.msg_name)).getText().toString());
		// Alice has 100 gold. Money position 4 is refused as soon as it is selected, while
		// position 3 sends and leaves 0, so position 3 costs exactly 100.
		choose(screen, R.id.spinner_msg, 2);
		choose(screen, R.id.spinner_money, 4);
		assertEquals("你的金币数量不足！", toast());
		choose(screen, R.id.spinner_money, 3);
		screen.findViewById(R.id.msg_send_btn).performClick();
		assertEquals("消息发送成功！", toast());
		assertEquals(0, gold());
		choose(screen, R.id.spinner_msg, 1);
		// With 0 gold, a second send is refused, and so is money position 1 on selection; gold
		// stays at 0.
		screen.findViewById(R.id.msg_send_btn).performClick();
		assertEquals("你的金币数量不足！", toast());
		assertEquals(0, gold());
		choose(screen, R.id.spinner_money, 1);
		assertEquals("你的金币数量不足！", toast());

		Players.use("bob");
		Players.sync();
		// A second sync still gives 100, so the gift is credited once and not on every sync.
		Players.sync();
		assertEquals(100, gold());
		assertEquals("用户alice对你说Nice to meet you!,赠送给你100金币",
				MessageManager.getInstance().getFriendMsg().get(0).getContent());
	}
}
