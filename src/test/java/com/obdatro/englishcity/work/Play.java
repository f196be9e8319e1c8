package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.util.HttpInterface;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A player at a building's page: registered, in the city, with the building's pack downloaded. */
final class Play {
	static final int BUILD = 5;

	private Play() {
	}

	/**
	 * A new player in the own city, as the building page leaves him before the work button: the page's download
	 * task (HttpInterface.downLoad, as PageSwitchActivity runs it) has fetched and unpacked the building's pack.
	 */
	static void player() {
		Host.prepare();
		Host.enterCity("worker");
		assertEquals(1, HttpInterface.downLoad(BUILD, 1, () -> { }).getErrNo());
	}

	/** The intent WorkActivity hands to the game of the given type. */
	static Intent game(Class<?> cls, int type) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("type", type).putExtra("id", BUILD)
				.putExtra("grade", 1).putExtra("background", "inter_" + BUILD + ".png");
	}

	static <T> T get(Object o, String field) {
		return ReflectionHelpers.getField(o, field);
	}

	/** A tap at the middle of a shape of an AndEngine screen (view pixels are camera units). */
	static void tap(Activity a, RectangularShape s) {
		ViewGroup content = a.findViewById(android.R.id.content);
		Host.tap(content.getChildAt(0), s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2);
	}

	/** The activity a finished screen asked for, or fails. */
	static Intent next(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertTrue("nothing started from " + a, next != null);
		return next;
	}

	static int wealth(String column) {
		return query("select " + column + " from userWealth where userid=" + PublicGameDao.u_id);
	}

	static int skill() {
		return query("select buildexp from builds where buildid=" + BUILD + " and userid=" + PublicGameDao.u_id);
	}

	/** The record state (-1 new, 0 wrong, 1 right) the game stored for a question in the pack's citywork.db. */
	static int record(int type, int qid) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.PATH + "/build" + BUILD + "/work/citywork.db", null, 0);
		try (Cursor c = db.rawQuery("select value from record where type=? and qid=?", new String[] { "" + type, "" + qid })) {
			assertTrue(c.moveToFirst());
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	static int query(String sql) {
		try (Cursor c = PublicGameDao.sqldb.rawQuery(sql, null)) {
			assertTrue(sql, c.moveToFirst());
			return c.getInt(0);
		}
	}
}
