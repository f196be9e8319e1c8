/*
 * Stores when a shop item was applied as a decoration for a user, keyed by (uid, itemid) in
 * item_deco. save writes the current time, inserting a row or re-stamping the existing one. onShow
 * compares the elapsed whole days with the item's day count from ShopManager to decide whether the
 * item still shows.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.shop.Good;
import com.obdatro.englishcity.shop.ShopManager;

public class ItemDecoDao {
	public static void save(int uid, int itemid){
		long decoTime = find(uid, itemid);
		if( decoTime == -1 ){
			insert(uid, itemid);
		}else{
			update(uid, itemid);
		}
	}
	
	private static void insert(int uid, int itemid){
		long start = System.currentTimeMillis();
		String sql = "insert into item_deco(uid, itemid, start) values(?, ?, ?)";
		PublicGameDao.sqldb.execSQL(sql, new Object[]{uid, itemid, start});
	}
	
	private static void update(int uid, int itemid){
		long start = System.currentTimeMillis();
		String sql = "update item_deco set start=? where uid=? and itemid=?";
		PublicGameDao.sqldb.execSQL(sql, new Object[]{start, uid, itemid});
	}
	
	public static boolean onShow(int uid, int itemid){
		boolean ret = false;
		long start = find(uid, itemid);
		if( start != -1 ){
			long now = System.currentTimeMillis();
			// The result is rounded down to whole days, so 36 hours gives day 1. With
			// good.getDay() equal to 1 the item still shows, and it stops at day 2.
			long day = (now - start) / (1000 * 60 * 60 * 24);
			Good good = ShopManager.getInstsance().get(itemid);
			// When ShopManager has no such item, onShow returns false even if a row exists.
			if( good != null ){
				if( day >= 0 && day <= good.getDay() ){
					ret = true;
				}
			}
		}
		return ret;
	}
	
	private static long find(int uid, int itemid){
		Cursor cursor;
		long ret;
		cursor=PublicGameDao.sqldb.rawQuery("select * from item_deco where uid=? and itemid=?", new String[]{Integer.toString(uid), Integer.toString(itemid)});
		// -1 means no row. Callers use it to choose between insert and update, and to return false
		// from onShow.
		if( cursor.getCount() == 0 ){
			ret = -1;
		}else{
			cursor.moveToNext();
			ret = cursor.getLong(cursor.getColumnIndex("start"));
		}
		cursor.close();
	    return ret;
	}
}
