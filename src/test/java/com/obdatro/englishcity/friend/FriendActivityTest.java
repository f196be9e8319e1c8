/*
 * Robolectric tests drive the friend screen for several registered players. They switch the acting
 * player with Players.use and reopen the screen to see that player's view. The helpers read the
 * grid's Friend names in sorted order, fill the search box, and tap a player's cell to press a
 * button in the popup it opens. A player who has received a request calls Players.sync before
 * opening the screen.
 */
package com.obdatro.englishcity.friend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.Players;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {
	/**
	 * Holds the friend screen under test. It is reassigned whenever the acting player changes, and
	 * every helper reads from it.
	 */
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		// alice, bob and carol are registered afresh for every test.
		Host.prepare();
		Players.register("alice");
		Players.register("bob");
		Players.register("carol");
	}

	private List<String> names() {
		// A short idle lets the grid take in the last action before it is read. The names are
		// sorted so the checks do not depend on the grid's order.
		Host.idle(50);
		GridView grid = (GridView) screen.findViewById(R.id.friendGrid);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add(((Friend) grid.getAdapter().getItem(i)).userName);
		}
		java.util.Collections.sort(out);
		return out;
	}

	private void search(String text) {
		((EditText) screen.findViewById(R.id.friendSearch)).setText(text);
		screen.findViewById(R.id.friend_find_btn).performClick();
	}

	@Test
	public void listsOwnRecommendedAndFoundPlayers() throws Exception {
		Players.use("alice");
		screen = Players.open(FriendActivity.class);
		assertEquals(List.of("William"), names());
		screen.findViewById(R.id.friend_rec_btn1).performClick();
		assertEquals(List.of("William", "bob", "carol"), names());
		search("bo");
		assertEquals(List.of("bob"), names());
		// A blank search leaves the previous results in place.
		search("  ");
		assertEquals(List.of("bob"), names());
		screen.findViewById(R.id.friend_req_btn1).performClick();
		// alice has no incoming requests yet.
		assertEquals(List.of(), names());
	}

	private void popup(String name, int button) {
		// Taps the named player's friend_layer cell, presses a button in the popup, then idles so
		// the grid shows the result.
		Players.tapCell((GridView) screen.findViewById(R.id.friendGrid), R.id.friend_layer, name);
		Players.popup().findViewById(button).performClick();
		Host.idle(50);
	}

	@Test
	public void requestReachesThePlayerWhoAcceptsOrRefuses() throws Exception {
		Players.use("carol");
		screen = Players.open(FriendActivity.class);
		// carol and then alice each send bob a request. Only the toast for alice's request is
		// checked.
		search("bob");
		popup("bob", R.id.friend_req_miss_btn);
		Players.use("alice");
		screen = Players.open(FriendActivity.class);
		search("bob");
		popup("bob", R.id.friend_req_miss_btn);
		assertEquals("好友请求发送成功", ShadowToast.getTextOfLatestToast());

		Players.use("bob");
		// bob syncs before opening the screen, so both requests are listed.
		Players.sync();
		screen = Players.open(FriendActivity.class);
		screen.findViewById(R.id.friend_req_btn1).performClick();
		assertEquals(List.of("alice", "carol"), names());
		// Accepting alice moves her into bob's friends. Refusing carol then only removes her from
		// the requests.
		popup("alice", R.id.friend_req_yes_btn);
		assertEquals(List.of("carol"), names());
		popup("carol", R.id.friend_req_no_btn);
		screen.findViewById(R.id.friend_btn1).performClick();
		assertEquals(List.of("William", "alice"), names());
		screen.findViewById(R.id.friend_req_btn1).performClick();
		assertEquals(List.of(), names());

		// The acceptance shows on alice's side, while the refusal leaves carol with William alone.
		Players.use("alice");
		screen = Players.open(FriendActivity.class);
		assertEquals(List.of("William", "bob"), names());
		Players.use("carol");
		screen = Players.open(FriendActivity.class);
		assertEquals(List.of("William"), names());
	}

	@Test
	public void deletesAFriendOnBothSidesButNotTheBuiltInOne() throws Exception {
		Players.use("alice");
		// alice sends dave a request straight through HttpInterface, and dave accepts the first
		// request he holds, so this setup skips the popup.
		HttpInterface.addFriend(Players.register("dave"));
		Players.use("dave");
		Players.sync();
		HttpInterface.agreeFriend(AppActivity.game.getRequestFriend().get(0).userId, true);
		Players.use("alice");
		screen = Players.open(FriendActivity.class);
		assertEquals(List.of("William", "dave"), names());
		// Deleting dave removes him from alice's list and, as the last check shows, removes alice
		// from dave's list too.
		popup("dave", R.id.friend_delete_btn);
		assertEquals(List.of("William"), names());
		// William cannot be deleted: a toast refuses the deletion and the list stays the same.
		popup("William", R.id.friend_delete_btn);
		assertEquals("此好友不可删除！", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("William"), names());
		Players.use("dave");
		screen = Players.open(FriendActivity.class);
		assertEquals(List.of("William"), names());
	}
}
