package com.obdatro.englishcity.examcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.TestHelpActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.TMXOrthoTest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The exam tests' player in the city, its way into the exam building, and the stack of the screens
 * started from there, paused, restarted and destroyed as the system would.
 */
final class Exam {
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static Activity city;

	private Exam() {
	}

	/** A fresh phone, a new player registered through the main menu in the own city, with that many diamonds. */
	static void player(int diamonds) {
		Host.prepare();
		stack.clear();
		city = Host.enterCity("examiner");
		User.getInstance().changeCash(diamonds - 5);
		while (shadowOf(city).getNextStartedActivity() != null) {
		}
	}

	/** Taps the exam building on the map and its plate's enter button; returns the screen it opens. */
	static Activity building() {
		TMXOrthoTest.enter(city, 18, 17);
		return next();
	}

	/** The exam centre's home, entered from the exam building, through its help on the first entry. */
	static Activity home() {
		Activity a = building();
		if (a instanceof TestHelpActivity) {
			for (int i = 0; i < 3; i++) {
				a.findViewById(R.id.viewflipper).performClick();
			}
			a = next();
		}
		return a;
	}

	/** Starts a screen on top of the stack (the screen below stops, or goes if it is finishing). */
	static Activity start(Intent intent) {
		if (!stack.isEmpty()) {
			leave(stack.get(stack.size() - 1));
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			c.windowFocusChanged(true);
			stack.add(c);
			Host.idle(50);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the screen asked for last. */
	static Activity next() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no screen started");
		}
		return start(next);
	}

	/** Drops finished screens and brings back the one below them. */
	static Activity back() {
		ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
		while (c.get().isFinishing()) {
			c.pause().stop().destroy();
			stack.remove(stack.size() - 1);
			c = stack.get(stack.size() - 1);
			if (!c.get().isFinishing()) {
				c.restart().resume();
				c.windowFocusChanged(true);
			}
		}
		Host.idle(50);
		return c.get();
	}

	static Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private static void leave(ActivityController<? extends Activity> c) {
		if (c.get().isFinishing()) {
			c.pause().stop().destroy();
			stack.remove(c);
		} else {
			c.pause().stop();
		}
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Host.idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The home's cell of the first type on that page (0 domestic: 四级, 1 foreign: GRE). */
	static View cell(Activity home, int page) {
		ViewGroup grid = (ViewGroup) ((ViewGroup) home.findViewById(page == 0 ? R.id.exam_layout1 : R.id.exam_layout2)).getChildAt(0);
		return grid.getChildAt(0);
	}

	/** The paper list of the first type on that page of the home. */
	static Activity papers(int page) {
		cell(home(), page).findViewById(R.id.iv_exam_type).performClick();
		return next();
	}

	/** The paper in that row of the list of the first type on that page, bought and downloaded. */
	static Activity download(int page, int row) {
		ListView list = (ListView) papers(page).findViewById(R.id.list_view);
		list.performItemClick(list.getChildAt(row + 1), row + 1, row + 1);
		final Activity intro = next();
		click(intro, R.id.start_down_load);
		popup().findViewById(R.id.exam_center_ok).performClick();
		downloaded(intro);
		return intro;
	}

	/** Waits for the intro's download thread to end: the paper is unpacked and shown, and its zip deleted. */
	static void downloaded(Activity intro) {
		waitFor(() -> intro.findViewById(R.id.start_study).getVisibility() == View.VISIBLE
				&& Host.SDCARD.list((dir, name) -> name.endsWith(".zip")).length == 0);
	}

	/** Starts the paper on its intro screen and opens the module of that row. */
	static Activity module(Activity intro, int row) {
		click(intro, R.id.start_study);
		ListView list = (ListView) next().findViewById(R.id.module_list_view);
		list.performItemClick(list.getChildAt(row), row, row);
		return next();
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The user's saved answers of a module, "answer:right" in question order. */
	static String answers(int type, int id, int module) {
		StringBuilder sb = new StringBuilder();
		for (ExamResultEntity e : AppActivity.game.queryExamResults(PublicGameDao.u_id, type, id, module)) {
			sb.append(e.geteAnswer()).append(':').append(e.geteRightOrNot()).append(' ');
		}
		return sb.toString().trim();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle(50);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first view under root that shows this text. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
