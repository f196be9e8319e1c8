/*
 * Checks the message icon of the left side menu. A friend request posted straight to the server
 * from a second account gives alice one new message, which switches the icon, and accepting it in
 * the message screen switches it back. messageIcon finds the FaceMenu among the children of the
 * node tagged -103 and returns the texture of the first visible child of its message item, or null
 * if none is visible.
 */
package com.obdatro.englishcity.ne;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.MyMessageActivity;
import com.obdatro.englishcity.Players;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuLayerTest {

	private static String messageIcon() {
		for (CCNode n : TMXOrtho.getInstance().getChildByTag(-103).getChildren()) {
			if (n instanceof FaceMenu) {
				for (CCNode i : ((FaceMenu) n).leftMenu.msgItem.getChildren()) {
					if (i.getVisible()) {
						return ((CCSprite) i).getTexture().toString();
					}
				}
			}
		}
		return null;
	}

	@Test
	public void messageIconShowsFromOneNewMessageUntilItIsHandled() throws Exception {
		Host.prepare();
		// bob is registered by a raw server post, so only alice is logged in on the device.
		int bob = Players.post("action", "newuser", "username", "bob", "passwd", "pw", "sex", "1").getInt("userid");
		Activity city = Host.enterCity("alice");
		Players.post("action", "addfriend", "userid", "" + bob, "friendid", "" + PublicGameDao.u_id);
		// Syncs until exactly one message is known, before the menu is opened.
		Host.syncUntil(() -> AppActivity.game.getMsg().size() == 1);
		Host.touch(city, 752, 43);
		Host.idle(2100);
		// The icon is read only after 2100 ms of idle following the opening touch.
		assertEquals("new_msg_face.png", messageIcon());

		Host.touch(city, 530, 43);
		Activity messages = Host.follow(city);
		assertEquals(MyMessageActivity.class, messages.getClass());
		((android.widget.ListView) messages.findViewById(R.id.msg_list)).getChildAt(0)
				.findViewById(R.id.msg_btn_accept).performClick();
		Host.idle(50);
		// Closing the message screen and reopening the menu shows the plain icon once the request
		// has been accepted.
		messages.findViewById(R.id.msg_back_btn).performClick();
		Host.touch(city, 752, 43);
		Host.idle(2100);
		assertEquals("msg_face_btn.png", messageIcon());
	}
}
