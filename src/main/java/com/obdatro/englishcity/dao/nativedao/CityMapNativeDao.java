/*
 * Keeps one cityMap row per user in the shared PublicGameDao.sqldb connection. save rebuilds the
 * row from a CityMap, update sets one column, and findMap turns the row into a CityMap with grade,
 * name and ring count. getCityGrade reads the user held in PublicGameDao.u_id. A missing row gives
 * null from findMap, "" from getCityName and 0 from getCityGrade.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.domain.CityMap;

/**
 * 城市地图类中响应SQLite数据库操作
 */
public class CityMapNativeDao {
	/**保存地图的方法*/
	public void save(CityMap map) {
		// Deleting first keeps a single row per userid; only the name is saved, layout is blanked,
		// and other columns take the table's values for unlisted columns.
		PublicGameDao.sqldb.execSQL("delete from cityMap where userid=?",
				new Object[] { map.get_id() });
		PublicGameDao.sqldb.execSQL(
				"insert into cityMap(userid,layout,cityname) values(?,?,?)",
				new Object[] { map.get_id(), "", map.getCityName() });
	}
	/**更新地图某一列的值的方法*/
	public void update(Integer uid, String col, String val) {
		// Only the value is bound as a parameter; the column name and uid become part of the SQL
		// text, so col must be an existing column.
		String sql = "update cityMap set " + col + " = ?"
				+ " where userid = " + uid;
		PublicGameDao.sqldb.execSQL(sql, new Object[] { val });
	}
	/**根据ID查找地图的方法*/
	public CityMap findMap(Integer _id) {
		CityMap map = null;
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select * from cityMap where userid = ?",
				new String[] { _id.toString() });
		if (cursor.moveToFirst()) {
			map = new CityMap();
			map
					.setCityGrade(cursor.getInt(cursor
							.getColumnIndex("citygrade")));
			String name = cursor.getString(cursor.getColumnIndex("cityname"));
			// A null name is turned into an empty string so callers need no null check.
			if (name == null) {
				map.setCityName("");
			} else {
				map.setCityName(name);
			}
			map.setRingCount(cursor.getInt(cursor.getColumnIndex("ringcount")));
			map.set_id(_id);
			cursor.close();
		}
		return map;
	}
	/**得到城市的名字的的方法*/
	public String getCityName(int uid) {
		String cityName = "";
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select cityname from cityMap where userid="
						+ String.valueOf(uid), null);
		if (cursor.moveToFirst()) {
			cityName = cursor.getString(cursor.getColumnIndex("cityname"));
			cursor.close();
			if (cityName == null)
				cityName = "";
		}
		return cityName;

	}
	/**得到城市的等级的方法*/
	public int getCityGrade() {
		int citygrade = 0;
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select citygrade from cityMap where userid = ?",
				new String[] { String.valueOf(PublicGameDao.u_id) });
		if (cursor.moveToFirst()) {
			citygrade = cursor
					.getInt(cursor.getColumnIndex("citygrade"));
			cursor.close();
		}
		return citygrade;
	}
}
