/*
 * Reads and writes one destroy row per (uid, buildid) pair, holding a state and a start time. save
 * looks the pair up with find, then inserts the row when none exists or overwrites state and start
 * when one does.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.DestroyDao;
import com.obdatro.englishcity.dao.PublicGameDao;

public class DestroyNativeDao {
	public static void save(int uid, int buildid, int state, long start){
		DestroyDao destroyDao = find(uid, buildid);
		if( null == destroyDao ){
			insert(uid, buildid, state, start);
		}else{
			update(uid, buildid, state, start);
		}
	}
	
	private static void insert(int uid, int buildid, int state, long start){
		String sql = "insert into destroy(uid, buildid, start, state) values(?, ?, ?, ?);";
		PublicGameDao.sqldb.execSQL(sql, new String[]{Integer.toString(uid), Integer.toString(buildid),
				Long.toString(start), Integer.toString(state)});
	}
	
	private static void update(int uid, int buildid, int state, long start){
		String sql = "update destroy set state=?, start=? where uid=? and buildid=?;";
		PublicGameDao.sqldb.execSQL(sql, new String[]{Integer.toString(state),
				Long.toString(start), Integer.toString(uid), Integer.toString(buildid)});
	}
	
	public static DestroyDao find(int uid, int buildid){
		Cursor cursor;
		DestroyDao destroyDao = null;
		// When several rows match, the loop keeps the last one read; with no match the method
		// returns null, which save treats as "insert".
		cursor=PublicGameDao.sqldb.rawQuery("select * from destroy where uid=? and buildid=?", new String[]{Integer.toString(uid), Integer.toString(buildid)});
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			uid = cursor.getInt(cursor.getColumnIndex("uid"));
			buildid = cursor.getInt(cursor.getColumnIndex("buildid"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			long start = cursor.getLong(cursor.getColumnIndex("start"));
			// The constructor takes state before buildid, an order that differs from the column
			// order in the query and the insert.
			destroyDao = new DestroyDao(id, uid, state, buildid, start);
		}
	    cursor.close();
	    return destroyDao;
	}
}
