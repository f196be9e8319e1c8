package com.obdatro.englishcity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.friend.FriendManager;
import com.obdatro.englishcity.head.HeadManager;
import com.obdatro.englishcity.msg.MessageManager;
import com.obdatro.englishcity.util.HttpInterface;
import com.obdatro.englishcity.util.SyncThread;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Several players of one stand-in server on the one phone Robolectric gives: each is registered with
 * the app's own client, and taking a player's phone logs the app in as that player with the state
 * of a fresh process (the app's singletons of the previous player dropped).
 */
public final class Players {
	private Players() {
	}

	public static int register(String name) throws Exception {
		return new JSONObject(new HttpInterface().newUser(name, "pw", 1, null)).getInt("userid");
	}

	/** An action of another player's phone, sent straight to the stand-in in the game's protocol. */
	public static JSONObject post(String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				System.getProperty("englishcity.server") + "/index.php").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new JSONObject(new String(Host.read(c.getInputStream()), "UTF-8"));
	}

	/** The phone of this player: the app's start-up state, logged in as AppActivity.login does. */
	public static void use(String name) throws Exception {
		AppActivity.mContext = RuntimeEnvironment.getApplication();
		AppActivity.game = new PublicGameDao(AppActivity.mContext);
		for (Class<?> c : new Class<?>[] { FriendManager.class, MessageManager.class, HeadManager.class, User.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("_inst");
			f.setAccessible(true);
			f.set(null, null);
		}
		HeadManager.getInstance().init();
		if (!AppActivity.game.UserLogin(name, "pw", false)) {
			throw new IllegalStateException("login " + name);
		}
		User.getInstance().reset(0);
	}

	/** One message round of the app's sync thread (ping, then read/delete acknowledgements). */
	public static void sync() {
		new SyncThread(AppActivity.mContext).msgSync();
	}

	/**
	 * Another phone (the app installed afresh, the server kept) in the own city of this player: newly
	 * registered through the register popup (password 111111), or logged in through the login popup.
	 */
	public static Activity phone(String name, boolean register) throws Exception {
		Host.reinstall();
		return register ? Host.enterCity(name) : Host.loginCity(name, "111111");
	}

	/** Opens the city's face menu and taps the side-menu entry at x; returns the screen it starts. */
	public static Activity menu(Activity city, float x) {
		Host.touch(city, 752, 43);
		Host.touch(city, x, 43);
		return Host.follow(city);
	}

	public static Activity open(Class<? extends Activity> screen) {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Taps the row/cell of an adapter view that shows the given text. */
	public static void tapCell(AdapterView<?> list, int id, String text) {
		Host.idle(50);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (text.equals(String.valueOf(((android.widget.TextView) v.findViewById(R.id.friendName)).getText()))) {
				v.findViewById(id).performClick();
				Host.idle(50);
				return;
			}
		}
		throw new AssertionError("no cell " + text);
	}

	public static ViewGroup popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? (ViewGroup) p.getContentView() : null;
	}
}
