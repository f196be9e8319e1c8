/*
 * Counts how often each user id has been seen, in the times table. save creates the row at 1, and
 * update reads it with findTimes and stores one more.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;

public class TimesNativeDao {

	public void save(Integer _id) {
			PublicGameDao.sqldb.execSQL("insert into times(userid,utimes) values(?,?)",new Object[]{_id.toString(),1});		
	}
	
	public long findTimes(Integer _id){
	    Cursor cursor = PublicGameDao.sqldb.rawQuery("select utimes from times where userid = ?",new String[]{_id.toString()});
	    long times = 0;
	    if(cursor.moveToFirst()){
	    	times = cursor.getLong(cursor.getColumnIndex("utimes"));
	    }
	    cursor.close();
	    return times;
	}
	
	public void update(Integer _id)
	{
		long times = this.findTimes(_id);
		// findTimes gives 0 when there is no row, so update does nothing until save has created
		// the row.
		if(times != 0)
		    PublicGameDao.sqldb.execSQL("update times set utimes = ? where userid = ?",new Object[]{times+1,_id.toString()});
	}

}
