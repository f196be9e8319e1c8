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
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.learn.Learner;

import java.util.List;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.robolectric.util.ReflectionHelpers;

/** A player at a building's page: registered, in the city, the page entered from the map with its pack downloaded. */
final class Play {
	static final int BUILD = 5;
	static Activity page;

	private Play() {
	}

	/** A new player in the own city at the page of building BUILD, as he stands before its work button. */
	static void player() {
		Host.prepare();
		page = Learner.building(Learner.city("worker"), BUILD);
	}

	/** The wheel, through the page's work button. */
	static Activity wheel() {
		page.findViewById(R.id.btn_work).performClick();
		return Host.follow(page);
	}

	/** Lets the wheel turn and its poll (a real timer) run; the game it hands on to, or null. */
	static Intent spin(Activity wheel, int rounds) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < rounds && next == null; i++) {
			Thread.sleep(120);
			Host.idle(500);
			next = shadowOf(wheel).getNextStartedActivity();
		}
		return next;
	}

	/** The game the wheel opens when the pack offers one question type at grade 1 (the wheel draws among them). */
	static Activity game(int type) throws InterruptedException {
		return Host.start(gameIntent(type));
	}

	/** The intent of the game the wheel hands on to, as {@link #game} opens it. */
	static Intent gameIntent(int type) throws InterruptedException {
		SQLiteDatabase db = pack();
		db.execSQL("update type_array set arr=? where grade=1", new Object[] { type });
		db.close();
		Activity wheel = wheel();
		tap(wheel, get(wheel, "mControlSprite"));
		return spin(wheel, 30);
	}

	/** The result page after a game of type 1 answered all right. */
	static Activity fullScore() throws InterruptedException {
		Activity a = game(1);
		List<Question> data = get(a, "mData");
		for (int i = 0; i < 5; i++) {
			tap(a, ((RectangularShape[]) get(a, "mSprites"))[SingleChoiceActivityTest.right(1, data.get(i))]);
			Host.idle(500);
		}
		return Host.follow(a);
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

	/** Asserts that the game handed on to the result page with this rate and timeout flag. */
	static void ended(Activity a, int rate, boolean timeout) {
		Intent end = next(a);
		assertEquals(EndPageActivity.class.getName(), end.getComponent().getClassName());
		assertEquals(rate, end.getIntExtra("rate", -1));
		assertEquals(timeout, end.getBooleanExtra("timeout", !timeout));
	}

	static int wealth(String column) {
		return query("select " + column + " from userWealth where userid=" + PublicGameDao.u_id);
	}

	static int skill() {
		return query("select buildexp from builds where buildid=" + BUILD + " and userid=" + PublicGameDao.u_id);
	}

	/** The record state (-1 new, 0 wrong, 1 right) the game stored for a question in the pack's citywork.db. */
	static int record(int type, int qid) {
		SQLiteDatabase db = pack();
		try (Cursor c = db.rawQuery("select value from record where type=? and qid=?", new String[] { "" + type, "" + qid })) {
			assertTrue(c.moveToFirst());
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	/** The pack's citywork.db, which the caller closes. */
	static SQLiteDatabase pack() {
		return SQLiteDatabase.openDatabase(Constant.PATH + "/build" + BUILD + "/work/citywork.db", null, 0);
	}

	static int query(String sql) {
		try (Cursor c = PublicGameDao.sqldb.rawQuery(sql, null)) {
			assertTrue(sql, c.moveToFirst());
			return c.getInt(0);
		}
	}
}
