/*
 * Checks alice's message screen against a server shared by three registered players. In setUp, bob
 * and carol each ask to add alice as a friend, carol also sends her a chat message, and a system
 * notice is posted. The test opens the screen before and after a sync round and switches between
 * the all, system and friend tabs. It then acts on single rows and checks, from bob's and carol's
 * phones, that accepting and refusing reached the server.
 */
package com.obdatro.englishcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.msg.Message;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
	private Activity screen;
	private int alice;

	@Before
	public void setUp() throws Exception {
		// The notice added here is the only row the system tab shows.
		Host.prepare().addNotice("欢迎来到英语城");
		alice = Players.register("alice");
		Players.register("bob");
		Players.register("carol");
		// Each friend request is sent while the app is logged in as its sender, so the player is
		// switched before every call.
		Players.use("bob");
		HttpInterface.addFriend(alice);
		Players.use("carol");
		HttpInterface.addFriend(alice);
		AppActivity.game.sendMsg("Hello!_0_-1", alice);
		// Alice is taken last so that every screen opened in the test is hers.
		Players.use("alice");
	}

	private ListView list() {
		// Runs the main looper first so the list has taken in whatever loaded since the last step.
		Host.idle(50);
		return (ListView) screen.findViewById(R.id.msg_list);
	}

	/**
	 * Reads the adapter's Message items rather than the laid-out rows, so rows scrolled out of
	 * sight still count.
	 */
	private List<String> rows() {
		ListAdapter a = list().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((Message) a.getItem(i)).getContent());
		}
		return out;
	}

	/**
	 * Only the laid-out children are searched, and a row matches when its content contains the
	 * text. The test fails if no row matches.
	 */
	private void tap(String content, int button) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.msg_content)).getText().toString().contains(content)) {
				row.findViewById(button).performClick();
				Host.idle(50);
				return;
			}
		}
		throw new AssertionError("no row " + content);
	}

	@Test
	public void tabsShowEachKindAndRowsActOnTheirOwnMessage() throws Exception {
		screen = Players.open(MyMessageActivity.class);
		// Before any sync round the phone holds no messages, so every tab starts empty.
		assertEquals(List.of(), rows());
		// One sync round fetches the messages, and the screen is reopened to list them: the
		// notice, two requests and carol's message make 4.
		Players.sync();
		screen = Players.open(MyMessageActivity.class);
		List<String> all = rows();
		assertEquals(4, all.size());
		ListAdapter a = list().getAdapter();
		// Each row is built into the previous row's view, for example row 1 into row 0's view, so
		// a recycled view must be refilled with its own message.
		for (int i = 1; i < a.getCount(); i++) {
			View row = a.getView(i, a.getView(i - 1, null, list()), list());
			assertEquals(all.get(i), ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
		}
		screen.findViewById(R.id.msg_select_btn_bottom_system).performClick();
		assertEquals(List.of("欢迎来到英语城"), rows());
		screen.findViewById(R.id.msg_select_btn_bottom_friend).performClick();
		assertEquals(List.of("用户carol对你说Hello!"), rows());
		// Closing carol's chat message empties the friend tab.
		tap("Hello!", R.id.msg_btn_close);
		assertEquals(List.of(), rows());

		screen.findViewById(R.id.msg_select_btn_bottom_total).performClick();
		assertEquals(3, rows().size());
		// After bob's request is accepted and carol's is refused, the all tab keeps only the
		// notice.
		tap("用户bob", R.id.msg_btn_accept);
		tap("用户carol", R.id.msg_btn_cancel);
		assertEquals(List.of("欢迎来到英语城"), rows());
		// A further sync and a reopened screen must not bring the handled rows back.
		Players.sync();
		screen = Players.open(MyMessageActivity.class);
		assertEquals(List.of("欢迎来到英语城"), rows());

		// Bob's friend list now holds alice, and carol's does not.
		Players.use("bob");
		assertTrue(HttpInterface.getFriends().contains("alice"));
		Players.use("carol");
		assertTrue(!HttpInterface.getFriends().contains("alice"));
	}
}
