/*
 * Keeps a single running count of login days in the day_login table along with the time of the
 * last login. isToday and getDays read only the last row that `select *` returns. isToday checks
 * that row's timestamp against local midnight, and getDays returns its day value. add either
 * creates the first row or raises the last row's day and re-stamps it. Any exception is swallowed,
 * so callers get false or 0 instead of an error.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;

import java.util.Calendar;

public class DayLoginDao {
	public static boolean isToday(){
		boolean today = false;
		try{
			Cursor cursor = PublicGameDao.sqldb.rawQuery("select * from day_login",new String[]{});
			int result = cursor.getCount();
			// With an empty table, today stays false, so a first-time player is reported as not
			// yet logged in today.
			if( result != 0 ){
					cursor.moveToLast();
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					today = doIsToday(timestamp);
			}
			cursor.close();
		}catch (Exception e) {
		}
		return today;
	}
	
	private static boolean doIsToday(long timestamp) {
		// Calendar.getInstance uses the device's default time zone, so "today" starts at local
		// midnight.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long today = c.getTime().getTime();
		// A timestamp at or after today's midnight counts as today.
		if( timestamp >= today ){
			return true;
		}
		return false;
	}

	/**
	 * The first call inserts day 1 with the current time. Later calls raise the last row's day by
	 * one and write the current time.
	 */
	public  static void add(){
		String sql;
		try{
			Cursor cursor = PublicGameDao.sqldb.rawQuery("select * from day_login",new String[]{});
			long timestamp = System.currentTimeMillis();
			int result = cursor.getCount();
			if( result == 0 ){
				sql = "insert into day_login(day, timestamp) values(?, ?);";
				PublicGameDao.sqldb.execSQL(sql, new String[]{"1", Long.toString(timestamp)});
			}else{
				cursor.moveToLast();
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				sql = "update day_login set day=?, timestamp=? where day=?";
				// The where clause targets the row by its old day value, so the day is raised in
				// place and no new row is added.
				PublicGameDao.sqldb.execSQL(sql, new String[]{Integer.toString(day+1), Long.toString(timestamp), Integer.toString(day)});
			}
			cursor.close();
		}catch (Exception e) {
		}
	}
	
	public static int getDays(){
		int days = 0;
		try{
			Cursor cursor = PublicGameDao.sqldb.rawQuery("select * from day_login",new String[]{});
			int result = cursor.getCount();
			if( result != 0 ){
				cursor.moveToLast();
				// Returns 0 when the table is empty or the query throws.
				days = cursor.getInt(cursor.getColumnIndex("day"));
			}
			cursor.close();
		}catch (Exception e) {
		}
		return days;
	}
}
