/*
 * Reads and writes user profile rows in the userInfo table, plus a matching row in synctask,
 * through the shared static handle PublicGameDao.sqldb. save is the entry point for a new user: it
 * makes sure a synctask row exists, inserts the profile only if findUser finds none, and then may
 * mark the user as default. setDefUser clears every row's default flag before setting one, so the
 * flag moves from user to user. Lookups read only the first matching row and return null when
 * nothing matches.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.domain.UserBasic;

public class UserInfoNativeDao{
	
	public UserInfoNativeDao(){
	}
	public void save(UserBasic userInfo){
		// The synctask row is checked apart from the profile, so a user who already has a profile
		// still gets a sync task if it is missing.
		if(!this.findUserTask(userInfo.get_id())){
			PublicGameDao.sqldb.execSQL("insert into synctask(userid) values(?)",new Object[]{userInfo.get_id()});
		}
		if(this.findUser(userInfo.get_id())==null){
			PublicGameDao.sqldb.execSQL("insert into userInfo(userid,sex,age,pcity,phoneno,name,picid) values(?,?,?,?,?,?,?)",
					new Object[]{userInfo.get_id(), userInfo.getSex(),userInfo.getAge(),userInfo.getPcity(),userInfo.getPhoneno(), 
							userInfo.getName(),userInfo.getPicid() });
			// In both branches a user with defuser 1 becomes the default. Other fields of a user
			// who already exists are left as they are; update must be called to change them.
			if(userInfo.getDefuser()==1){
				this.setDefUser(userInfo.get_id());
			}
		}else{
			if(userInfo.getDefuser()==1){
				this.setDefUser(userInfo.get_id());
			}
		}
	}
	
	public void delete(Integer uid){
		PublicGameDao.sqldb.execSQL("delete from userInfo where userid=?", new Object[]{uid} );
	}
	
	public void update(UserBasic userInfo){
		// Name and defuser are not part of this statement, so they keep their stored values.
		PublicGameDao.sqldb.execSQL("update userInfo set sex = ?,age = ?,pcity = ?,phoneno = ?,picid = ? where userid = ?",
				new Object[]{userInfo.getSex(),userInfo.getAge(),userInfo.getPcity(),userInfo.getPhoneno(),userInfo.getPicid(),userInfo.get_id()});
	}
	
	/**
	 * Returns null when no row has this userid; with several matches, only the first one is read.
	 */
	public UserBasic findUser(Integer uid){
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select * from userInfo where userid = ?",new String[]{uid.toString()});
		if (cursor.moveToFirst()) {
			Integer userid  = cursor.getInt(cursor.getColumnIndex("userid"));
			Integer sex  = cursor.getInt(cursor.getColumnIndex("sex"));
			Integer age = cursor.getInt(cursor.getColumnIndex("age"));
			String pcity = cursor.getString(cursor.getColumnIndex("pcity"));
			String phoneno = cursor.getString(cursor.getColumnIndex("phoneno"));
			Integer picid = cursor.getInt(cursor.getColumnIndex("picid"));
			Integer defuser = cursor.getInt(cursor.getColumnIndex("defuser"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			cursor.close();
			UserBasic userInfo = new UserBasic(userid, sex,age,pcity,phoneno,picid,defuser,name); 
			System.out.println(userInfo.toString());
			return userInfo;
		}else{
			cursor.close();
			return null;
		}
	}
	
	/**
	 * Returns true when at least one synctask row exists for uid.
	 */
	public boolean findUserTask(Integer uid){
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select * from synctask where userid = ?",new String[]{uid.toString()});
		if (cursor.getCount()>0){
			cursor.close();
			return true;
		}
		else{			
			cursor.close();
			return false;
		}
	}
	
	/**
	 * If more than one row has defuser = 1, the first row the cursor returns wins.
	 */
	public UserBasic findDefUser(){
		Cursor cursor = PublicGameDao.sqldb.rawQuery("select * from userInfo where defuser = 1",null);
		if(cursor.moveToFirst()){
			Integer userid  = cursor.getInt(cursor.getColumnIndex("userid"));
			Integer sex  = cursor.getInt(cursor.getColumnIndex("sex"));
			Integer age = cursor.getInt(cursor.getColumnIndex("age"));
			String pcity = cursor.getString(cursor.getColumnIndex("pcity"));
			String phoneno = cursor.getString(cursor.getColumnIndex("phoneno"));
			Integer picid = cursor.getInt(cursor.getColumnIndex("picid"));
			Integer defuser = cursor.getInt(cursor.getColumnIndex("defuser"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			cursor.close();
			UserBasic userInfo = new UserBasic(userid, sex,age,pcity,phoneno,picid,defuser,name);
			return userInfo;
		}else{
			cursor.close();
			return null;
		}
	}
	
	/**
	 * The clear has to run first so that only uid is left marked. If uid has no row, no user is
	 * default afterwards. The result is always true.
	 */
	public boolean setDefUser(Integer uid){
		PublicGameDao.sqldb.execSQL("update userInfo set defuser = 0");
		PublicGameDao.sqldb.execSQL("update userInfo set defuser = 1 where userid=?",new Object[]{uid} );
		return true;
	}
	public void updatePcity(int uid,String pCity)
	{
		String strsql = "update userInfo set pcity = ? where userid=?";
		PublicGameDao.sqldb.execSQL(strsql, new Object[]{pCity, uid});
	}
	public void updateSex(int uid,int sex)
	{
		// The ints are joined into the SQL text rather than bound. For example, uid 7 with sex 1
		// gives "update userInfo set sex =1 where userid=7".
		String strsql = "update userInfo set sex ="+ sex +" "+"where userid=" + String.valueOf(uid);
		PublicGameDao.sqldb.execSQL(strsql);
	}
	public void updateAge(int uid,int age)
	{
		String strsql = "update userInfo set age ="+ age +" "+ "where userid=" + String.valueOf(uid);
		PublicGameDao.sqldb.execSQL(strsql);
	}
	
	public void updatePic(int uid,int picid)
	{
		String strsql = "update userInfo set picid ="+ picid +" "+ "where userid=" + String.valueOf(uid);
		PublicGameDao.sqldb.execSQL(strsql);
	}
}
