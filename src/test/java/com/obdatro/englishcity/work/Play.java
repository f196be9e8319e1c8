package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.domain.BuildData;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.util.HttpInterface;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A player at a building's page: registered, in the city, with the building's pack downloaded. */
final class Play {
	static final int BUILD = 5;

	private Play() {
	}

	/**
	 * Until the trunk's register and city entry are on main: what registering (user, wealth 100/100/10/5) and
	 * entering the city (the building's row, the task handler) leave behind, through the program's own DAOs.
	 */
	static void player() {
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		// A looping clip of 1 s multiplies the shadow player's events; the games' music plays 10 minutes.
		DataSource music = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.wbkg);
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(music.equals(s) ? 600000 : 1000, 0));
		AppActivity.mContext = app;
		PublicGameDao.isFriend = false;
		AppActivity.game = new PublicGameDao(app);
		PublicGameDao.u_id = 100100;
		PublicGameDao.wealthDao.save(new Wealth(PublicGameDao.u_id, 0, 0, 0, 0));
		PublicGameDao.wealthDao.changeWealth(new Wealth(PublicGameDao.u_id, 100, 100, 10, 5));
		PublicGameDao.buildDao.save(new BuildData(PublicGameDao.u_id, BUILD, 0, 1, BUILD, "银行"));
		EgActivity.myHandler = new EgActivity().new MyHandler();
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
