package com.obdatro.englishcity.learn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.MyProgressDialog;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.ne.TMXOrthoTest;
import com.obdatro.englishcity.tools.Utilities;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A player's way into learning, with the screens kept as the system keeps them (back runs their lifecycle). */
public final class Learner {
	private static final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final ArrayList<Integer> requests = new ArrayList<>();

	private Learner() {
	}

	/** A new player's own city, entered through the main menu's register popup. */
	public static Activity city(String name) {
		stack.clear();
		requests.clear();
		Activity city = Host.enterCity(name);
		while (shadowOf(city).getNextStartedActivityForResult() != null) {
			// the screens on the way into the city, which Host has followed already
		}
		return city;
	}

	/** The page of the city's building of a type, tapped on the map and entered by its plate, with the pack downloaded. */
	public static Activity building(Activity city, int type) {
		Build b = Builds.getInstance().getBuildByType(type);
		TMXOrthoTest.enter(city, b.getX() + 1, b.getY() + 1);
		Activity page = follow(city);
		if (!Utilities.isDataExists(type, 1)) {
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// until the download task has ended: its progress dialog shown and closed
			for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof MyProgressDialog
					&& !ShadowDialog.getLatestDialog().isShowing()); i++) {
				Host.idle(50);
				sleep();
			}
			Host.idle(200);
		}
		return page;
	}

	/** The lesson chooser of a building, through the building page's learn button. */
	public static Activity chooser(Activity city, int type) {
		Activity page = building(city, type);
		page.findViewById(R.id.btn_learn).performClick();
		return follow(page);
	}

	/** The review book, through the city's word book. */
	public static Activity book(Activity city) {
		Host.putAway();
		Host.touch(city, 40, 40);
		return follow(city);
	}

	/** Taps lesson cell {@code pos} of the chooser's page {@code page} (0-based) and returns what it opened, or null. */
	public static Activity lesson(Activity chooser, int page, int pos) {
		AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) chooser.findViewById(R.id.scroll_screen))
				.getChildAt(page).findViewById(R.id.level_grid);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		return follow(chooser);
	}

	/** Starts a screen as the system does for an intent from outside the screens kept here. */
	public static Activity start(Intent intent) {
		requests.add(-1);
		return launch(intent);
	}

	private static Activity launch(Intent intent) {
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
			stack.add(c);
			// a screen that finishes in onCreate goes straight to onDestroy, as on a phone
			if (!c.get().isFinishing()) {
				c.start().postCreate(null).resume().visible().windowFocusChanged(true);
			}
			Host.idle(50);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen that {@code from} started last, with {@code from} paused and stopped under it; null when none. */
	public static Activity follow(Activity from) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		if (next == null) {
			return null;
		}
		shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> below = top();
		if (below != null) {
			below.pause();
		}
		requests.add(next.requestCode);
		Activity a = launch(next.intent);
		if (a.isFinishing()) {
			stack.remove(stack.size() - 1).destroy();
			requests.remove(requests.size() - 1);
			if (below != null) {
				below.resume();
			}
		} else if (below != null) {
			below.stop();
		}
		return a;
	}

	/** Back: the top screen finishes, the one under it gets its result and comes back; returns that one. */
	public static Activity back() {
		ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
		Activity a = top.get();
		if (!a.isFinishing()) {
			a.onBackPressed();
		}
		top.pause();
		ActivityController<? extends Activity> below = top();
		int request = requests.remove(requests.size() - 1);
		if (below != null) {
			if (request >= 0) {
				shadowOf(below.get()).receiveResult(top.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			below.restart().resume();
		}
		top.stop().destroy();
		Host.idle(50);
		return below == null ? null : below.get();
	}

	private static ActivityController<? extends Activity> top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The text of the toast shown last (the game's own toast view or a plain one). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		View msg = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toast_msg);
		return msg != null ? ((TextView) msg).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The player's wealth: exp, hp, gold, money. */
	public static int[] wealth() {
		Wealth w = AppActivity.game.getWealth();
		return new int[] { w.getExp(), w.getHp(), w.getGold(), w.getMoney() };
	}

	/** A sideways swipe on a view, {@code dx} pixels from its middle. */
	public static void swipe(View v, float dx) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		Host.idle(100);
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
