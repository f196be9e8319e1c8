/*
 * Remembers whether the test help has been shown, using one flag row in test_help. isNew reports
 * true only while no row with a non-zero first column exists, and old writes that row.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;

import org.cocos2d.config.ccMacros;

public class TestHelpDao {
	public static int result = 0;
	public static boolean isNew(){
		boolean first = true;
		Cursor cursor = null;
		try{
			cursor = PublicGameDao.sqldb.rawQuery("select * from test_help",new String[]{});
			// This local count is separate from the static result field that old checks.
			int result = cursor.getCount();
			if( result != 0 ){
				cursor.moveToNext();
				int firstTime = cursor.getInt(cursor.getColumnIndex("first"));
				if( firstTime != 0 ){
					first = false;
				}
			}
		}catch (Exception e) {
			ccMacros.CCLOGERROR("TestHelpDao,isNew", e.toString());
			// On a read failure the help is treated as already seen, so it is not shown.
			first = false;
		}finally{
			if( cursor != null ){
				cursor.close();
			}
		}
		return first;
	}
	
	public  static void old(){
		String sql;
		try{
			// The insert runs only while the static result field is 0; each call in that state
			// adds another row.
			if( result == 0 ){
				sql = "insert into test_help values(1);";
				PublicGameDao.sqldb.execSQL(sql);
			}
		}catch (Exception e) {
			ccMacros.CCLOGERROR("TestHelpDao,old", e.toString());
		}
	}
}
