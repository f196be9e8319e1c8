/*
 * Keeps two kinds of wealth records per user. The userWealth table holds a current snapshot with
 * one row per user. The userwealthadd table is a log of changes. findWealthAdd sums the log rows
 * whose id is above synctask.wealthsyncid, and setSynced moves that marker forward, so the next
 * sum covers only newer rows. The sum joins on synctask, so a user without a synctask row always
 * gets null.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.domain.Wealth;

public class UserWealthWealthDao {
	/**
	 * Adds a change row and leaves the userWealth snapshot untouched.
	 */
	public void changeWealth(Wealth w){
		PublicGameDao.sqldb.execSQL("insert into userwealthadd(userid,exp,hp,gold,money) values(?,?,?,?,?)",
				new Object[]{w.get_id(),w.getExp(),w.getHp(),w.getGold(),w.getMoney()});
	}
	
	public void save(Wealth w){
		// The old row is deleted first, so save keeps at most one snapshot row per user.
		delete(w.get_id());
		PublicGameDao.sqldb.execSQL("insert into userWealth(userid,exp,hp,gold,money) values(?,?,?,?,?)",
				new Object[]{w.get_id(),w.getExp(),w.getHp(),w.getGold(),w.getMoney()});
	}
	
	public void delete(Integer uid){
		PublicGameDao.sqldb.execSQL("delete from userWealth where userid=?", new Object[]{uid});
	}
	
	public void update(Wealth w){
		PublicGameDao.sqldb.execSQL("update userWealth set exp = ? ,hp = ?,gold = ?,money = ? where userid = ?",
				new Object[]{w.getExp(),w.getHp(),w.getGold(),w.getMoney(),w.get_id()});
	}
	
	public Wealth findWealth(Integer uid){
		Cursor cursor = PublicGameDao.sqldb.rawQuery("select * from userWealth where userid = ?",new String[]{uid.toString()});
		if(cursor.moveToFirst()){
			Integer exp = cursor.getInt(cursor.getColumnIndex("exp"));
			Integer hp = cursor.getInt(cursor.getColumnIndex("hp"));
			Integer gold = cursor.getInt(cursor.getColumnIndex("gold"));
			Integer money = cursor.getInt(cursor.getColumnIndex("money"));
			cursor.close();
			Wealth w = new Wealth(uid,exp,hp,gold,money);
			return w;
		}else{
			cursor.close();
			return null;
		}
	}
	
	/**
	 * An aggregate query always returns one row. When nothing matches, the sums and max(id) are
	 * NULL, which the id check turns into null. Example: log ids 3, 4, 5 with gold 10, 5, -2 and
	 * wealthsyncid 3 give gold 3 and id 5.
	 */
	public WealthAdd findWealthAdd(Integer userid){
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select sum(a.exp) exp,sum(a.hp) hp,sum(a.gold) gold,sum(a.money) money ,max(a.id) id,datetime(max(a.uptime)) uptime " +
				"from userWealthAdd a,synctask b " +
				"where a.userid = b.userid and a.userid = ? and a.id > b.wealthsyncid", new String[]{userid.toString()});
		
		if(cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex("id"))){
			WealthAdd wa = new WealthAdd();
			wa.exp = cursor.getInt(cursor.getColumnIndex("exp"));
			wa.hp = cursor.getInt(cursor.getColumnIndex("hp"));
			wa.gold = cursor.getInt(cursor.getColumnIndex("gold"));
			wa.money = cursor.getInt(cursor.getColumnIndex("money"));
			wa.userid = userid;
			wa.id = cursor.getInt(cursor.getColumnIndex("id"));
			wa.uptime = cursor.getString(cursor.getColumnIndex("uptime"));
			cursor.close();
			return wa;
		}else{
			cursor.close();
			return null;
		}
	}
	
	/**
	 * Passing the id from a WealthAdd excludes the rows up to that id from later sums.
	 */
	public void setSynced(Integer userid,Integer addid){
		PublicGameDao.sqldb.execSQL("update synctask set wealthsyncid = ? where userid = ?",
				new Object[]{addid,userid});
	}
	
	
	/**
	 * An inner, non-static class, so creating one needs an instance of the enclosing dao.
	 */
	public class WealthAdd{
		public  Integer userid;
		public  Integer exp;
		public  Integer hp;
		public  Integer gold;
		public  Integer money;
		public  Integer id;
		public  String uptime;
	}
	
}
