/*
 * Keeps the current user's messages (PublicGameDao.u_id) in the local message table and tracks
 * their read, deleted and server-sync state. Values used in the queries: state 1 is set on read
 * and 2 on delete, and lists show only state below 2. Type 0 is system notices, excluded from sync
 * and hard delete, and type 1 is friend requests. svrstate 0 marks rows not yet synced, and
 * setYesSyncMsg sets it to 1. Deletion is soft: delete only sets state 2, and getDelMsg lists
 * those rows so they can be reported, after which realDelete removes them.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.friend.Friend;
import com.obdatro.englishcity.msg.Message;

import java.util.ArrayList;

public class MessageNativeDao {
	public boolean save(Message msg) {
		
		// A message that already exists with the same msgid and type is skipped, so repeated saves
		// do not create duplicates. The method returns true either way.
		if(!this.findMsg(msg.getId(), msg.getType()))
		{
			PublicGameDao.sqldb.execSQL("insert into message(userid,msgid,title,fromuid,fromname,state,type,sendtime,content) values(?,?,?,?,?,?,?,?,?)",new Object[]{Integer.toString(PublicGameDao.u_id),msg.getId(),msg.getTitle(),msg.getFromUid(),msg.getFromName(),msg.getState(),msg.getType(),msg.getTimestamp(),msg.getContent()});
		}
		return true;
	}
	//标记为已删除
	public void delete(Integer msgid) {
		PublicGameDao.sqldb.execSQL("update message set state=2 where userid = ? and msgid = ?",new Object[]{Integer.toString(PublicGameDao.u_id),msgid});
	}
	
	public void realDelete(Integer msgid) {
		// type <> 0 keeps system notices out of this delete; they are removed only through
		// deleteSysNotice.
		PublicGameDao.sqldb.execSQL("delete from message where userid = ? and msgid = ? and type <> 0",new Object[]{Integer.toString(PublicGameDao.u_id),msgid});
	}
	
	public void deleteRequestFriend(Integer friendid) {
		PublicGameDao.sqldb.execSQL("delete from message where userid = ? and fromuid = ? and type = 1",new Object[]{Integer.toString(PublicGameDao.u_id),friendid});
	}
	
	public void deleteSysNotice() {
		PublicGameDao.sqldb.execSQL("delete from message where userid = ? and type=?",new Object[]{Integer.toString(PublicGameDao.u_id),0});
	}
	
	public void readed(Integer msgid){
		PublicGameDao.sqldb.execSQL("update message set state=1 where userid = ? and msgid=?",new Object[]{Integer.toString(PublicGameDao.u_id),msgid});
	}
	public boolean findMsg(Integer msgid,Integer type){
		
		boolean exist = false;
		
		Cursor cursor=PublicGameDao.sqldb.rawQuery("select * from message where userid = ? and msgid = ? and type = ?", new String[]{Integer.toString(PublicGameDao.u_id),msgid.toString(),type.toString()});
		if(cursor != null){
			if(cursor.getCount()>0)
				exist = true;
			cursor.close();
		}
		return exist;
	}
	
	//非系统通知,并且未同步的通知
	public int[] getNoSyncMsg()
	{
		int[] ret = null;
		Cursor cursor=PublicGameDao.sqldb.rawQuery("select msgid from message where userid = ? and type <> 0 and svrstate = 0", new String[]{Integer.toString(PublicGameDao.u_id)});
	    if(cursor!= null){
	    	// The array is sized from the row count before the loop, so each msgid fills one slot.
	    	// No matching rows gives an empty array, not null.
	    	ret = new int[cursor.getCount()];
		    int index = 0;
		    while(cursor.moveToNext())
		    {	    	
			    int msgid = cursor.getInt(cursor.getColumnIndex("msgid"));
			    ret[index] = msgid;
			    index++;
		    }
		    cursor.close();
	    }
	    return ret;
	}
	
	public void setYesSyncMsg(Integer msgid)
	{
		PublicGameDao.sqldb.execSQL("update message set svrstate=1 where userid = ? and msgid=?",new Object[]{Integer.toString(PublicGameDao.u_id),msgid});
	}

	//删除的非系统通知
	public int[] getDelMsg()
	{
		int[] ret = null;
		try{
			Cursor cursor=PublicGameDao.sqldb.rawQuery("select msgid from message where userid = ? and type <> 0 and state = 2", new String[]{Integer.toString(PublicGameDao.u_id)});
		    if(cursor!= null){
		    	ret = new int[cursor.getCount()];
			    int index = 0;
			    while(cursor.moveToNext())
			    {	    	
				    int msgid = cursor.getInt(cursor.getColumnIndex("msgid"));
				    ret[index] = msgid;
				    index++;
			    }
			    cursor.close();
		    }
		}catch(Exception ex)
		{
			// On an exception the result is null, or a partly filled array if the error came after
			// it was sized, so callers must handle null.
			ex.printStackTrace();
		}
	    return ret;
	}
	
	public ArrayList<Message> getMsg() {
		ArrayList<Message> msgs = new ArrayList<Message>();
		Cursor cursor=PublicGameDao.sqldb.rawQuery("select * from message where userid = ? and state < 2", new String[]{Integer.toString(PublicGameDao.u_id)});
		
	    while(cursor.moveToNext())
	    {
	    	Integer msgid = cursor.getInt(cursor.getColumnIndex("msgid"));
	    	String title = cursor.getString(cursor.getColumnIndex("title"));
	    	Integer fromUid = cursor.getInt(cursor.getColumnIndex("fromuid"));
	    	String fromName = cursor.getString(cursor.getColumnIndex("fromname"));
	    	Integer state = cursor.getInt(cursor.getColumnIndex("state"));
	    	Integer type = cursor.getInt(cursor.getColumnIndex("type"));
	    	String timestamp = cursor.getString(cursor.getColumnIndex("sendtime"));
	    	String content = cursor.getString(cursor.getColumnIndex("content"));
	    	
		    // The two values not read from the table are passed as 0 and an empty string.
		    Message msg = new Message(msgid,title,fromUid,fromName,0,"",state,type,timestamp,content);
		    msgs.add(msg);
	    }
	    cursor.close();
	    return msgs;
	}
	
	
	public ArrayList<Friend> getRequestFriend() {
		ArrayList<Friend> msgs = new ArrayList<Friend>();
		// Only unread or read friend-request rows (type 1) are returned. Each one becomes a Friend
		// built from the sender's id and name, with picid fixed at 1.
		Cursor cursor=PublicGameDao.sqldb.rawQuery("select * from message where userid = ? and state < 2 and type = 1", new String[]{Integer.toString(PublicGameDao.u_id)});
		
	    while(cursor.moveToNext())
	    {
	    	Integer msgid = cursor.getInt(cursor.getColumnIndex("msgid"));
	    	String title = cursor.getString(cursor.getColumnIndex("title"));
	    	Integer fromUid = cursor.getInt(cursor.getColumnIndex("fromuid"));
	    	String fromName = cursor.getString(cursor.getColumnIndex("fromname"));
	    	Integer state = cursor.getInt(cursor.getColumnIndex("state"));
	    	Integer type = cursor.getInt(cursor.getColumnIndex("type"));
	    	String timestamp = cursor.getString(cursor.getColumnIndex("sendtime"));
	    	String content = cursor.getString(cursor.getColumnIndex("content"));
	    	
	    	Friend msg = new Friend();
	    	msg.picid = 1;
	    	msg.userId = fromUid;
	    	msg.userName = fromName;
		    msgs.add(msg);
	    }
	    cursor.close();
	    return msgs;
	}	
}
