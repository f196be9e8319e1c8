/*
 * Stores each user's task progress in the task table, one row per (taskId, uid) pair, with
 * eventId, objId, value and state. save always inserts, so a caller updating a task that already
 * has a row must use update, which matches on taskId and uid. find returns all of a user's rows,
 * and findAccepted returns only rows for one task whose state is 2.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.TaskDao;

import java.util.ArrayList;
import java.util.List;

public class TaskNativeDao {
	public static void save(int taskId, int uid, int eventId, int objectId, int value, int state){
		// No existence check is made here, so calling save twice for the same taskId and uid
		// stores two rows.
		PublicGameDao.sqldb.execSQL("insert into task(taskId, uid, eventId, objId, value, state) values(?, ?, ?, ?, ?, ?)",
				new Object[]{taskId, uid, eventId, objectId, value, state});
	}
	
	public static void update(int taskId, int uid, int eventId, int objId, int value, int state){
		PublicGameDao.sqldb.execSQL("update task set eventId=?, objId=?, value=?, state=? where taskId=? and uid=?",
				new Object[]{eventId, objId, value, state, taskId, uid});
	}

	public static List<TaskDao> find(Integer u_id) {//根据id查询。
		Cursor cursor=PublicGameDao.sqldb.rawQuery("select * from task where uid = ?", new String[]{u_id.toString()});
		TaskDao taskDao = null;
		List<TaskDao> taskDaos = new ArrayList<TaskDao>();
	    while(cursor.moveToNext())
	    {
	    	taskDao = new TaskDao();
	    	taskDao.uid = cursor.getInt(cursor.getColumnIndex("uid"));
	    	taskDao.taskId = cursor.getInt(cursor.getColumnIndex("taskId"));
	    	// The column is named objId but maps to the objectId field; save and update take the
	    	// same value in this position.
	    	taskDao.objectId = cursor.getInt(cursor.getColumnIndex("objId"));
	    	taskDao.eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
	    	taskDao.value = cursor.getInt(cursor.getColumnIndex("value"));
	    	taskDao.state = cursor.getInt(cursor.getColumnIndex("state"));
	    	taskDaos.add(taskDao);
	    }
	    cursor.close();
	    return taskDaos;
	}
	
	public static List<TaskDao> findAccepted(Integer uid, Integer taskId) {//根据id查询。
		// Two rows for the same task and user can both come back, which is why the result is a
		// list rather than a single task.
		Cursor cursor=PublicGameDao.sqldb.rawQuery("select * from task where uid=? and taskId=? and state=2", new String[]{uid.toString(), taskId.toString()});
		TaskDao taskDao = null;
		List<TaskDao> taskDaos = new ArrayList<TaskDao>();
	    while(cursor.moveToNext())
	    {
	    	taskDao = new TaskDao();
	    	taskDao.uid = cursor.getInt(cursor.getColumnIndex("uid"));
	    	taskDao.taskId = cursor.getInt(cursor.getColumnIndex("taskId"));
	    	taskDao.objectId = cursor.getInt(cursor.getColumnIndex("objId"));
	    	taskDao.eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
	    	taskDao.value = cursor.getInt(cursor.getColumnIndex("value"));
	    	taskDao.state = cursor.getInt(cursor.getColumnIndex("state"));
	    	taskDaos.add(taskDao);
	    }
	    cursor.close();
	    return taskDaos;
	}

}
