/*
 * Runs a background loop that sends locally changed game data to the server while the device is
 * online. run() loads per-user pending flags from the synctask table into a SyncTask through
 * checkData. While any flag is set it calls the user info, city map and buildings, and wealth sync
 * methods, then waits 10 seconds; each method clears its flag in memory and in the table only
 * after its HTTP call succeeds. When nothing is pending it syncs message states, checks learning
 * data versions and fetches the rank, then sleeps with a growing back-off until setStop(true) is
 * seen.
 */
package com.obdatro.englishcity.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.UserWealthWealthDao;
import com.obdatro.englishcity.domain.BuildData;
import com.obdatro.englishcity.domain.CityMap;
import com.obdatro.englishcity.domain.UserBasic;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.tools.DataStorage;

import java.util.ArrayList;
import java.util.List;

public class SyncThread extends Thread {
	private Context context = null;
	private SyncTask sync = null;
	/**
	 * Seconds multiplied by the idle back-off counter in run() to get the idle sleep length.
	 */
	private int msleep = 10;
	private boolean bstop = false;
	private List<VersionUpdate> mDBVersions = null;
	/**
	 * Index into mDBVersions used by downloadServerLatestDBVersion2Local; it is advanced before
	 * each use.
	 */
	int updatedRecordPos = 0;
	boolean shouldUpdateDBVersion = false;
	boolean shouldUpdateRank = false;
	private int latestUpdateDay;//记录最近更新时间
	private int curDay;//当前时间
	
	
	/**
	 * The rank refresh and the version check are both armed here, so each runs on the first idle
	 * pass and is retried on later passes until it succeeds.
	 */
	public SyncThread (Context pubcontext){
		context = pubcontext;
		sync = new SyncTask();
		
		shouldUpdateRank = true;
		
		initDBVersionUpdateData(context);
	}
	
	/**
	 * The stop flag is read and written through synchronized accessors, so a setStop call from
	 * another thread is seen by the loop at its next pass.
	 */
	public synchronized boolean getStop(){
		return bstop;
	}
	
	public synchronized void setStop(boolean bsotp){
		this.bstop = bsotp;
	}
	
	/**
	 * Loads every gameDBVersion row into mDBVersions, one VersionUpdate each, and arms
	 * shouldUpdateDBVersion even when the table is empty.
	 */
	private void initDBVersionUpdateData(Context context) {
		mDBVersions = new ArrayList<VersionUpdate>();

		Cursor cursor = PublicGameDao.sqldb.rawQuery("select * from gameDBVersion", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VersionUpdate dbversion = new VersionUpdate();
				dbversion.id = cursor.getInt(cursor.getColumnIndex("id"));
				dbversion.buildid = cursor.getInt(cursor.getColumnIndex("buildid"));
				dbversion.grade = cursor.getInt(cursor.getColumnIndex("grade"));
				dbversion.local_version = cursor.getInt(cursor.getColumnIndex("local_version"));
				dbversion.new_version = cursor.getInt(cursor.getColumnIndex("new_version"));
				
				mDBVersions.add(dbversion);
			}
			cursor.close();
		}
		
		shouldUpdateDBVersion = true;
	}
	
	/**
	 * Each pass does either a pending-sync round or an idle round, never both, because the pending
	 * branch ends in continue.
	 */
	public void run(){
		int count = 0;
		while(!getStop()){
			try {
				// While offline it sleeps 30 seconds and checks again without touching any data;
				// if that sleep is interrupted the pass goes on as if online.
				if(!PublicGameDao.isNetConnect){
					sleep(1000*30);
					continue;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The table is reread only when nothing is pending, so flags still set in memory are
			// not overwritten during a sync; the second test then sees the fresh values.
			if(sync.getNeedSync() == false){
				//在不需要时候在检测数据库
				checkData();
			}
			if(sync.getNeedSync()){
				//进行数据同步操作
				Log.e("Sync", "Need Sync");
				if(sync.userinfo == 1){
					syncUserInfo();
				}
				if(sync.cityMap == 1 || sync.builds == 1){
					//进行城市地图与建筑同步提交
					syncCityMapAndBuilds();
				}
				if(sync.userWealth == 1){
					syncUserWealth();
				}
				// Skips the idle work while anything may still be pending; an interrupted sleep
				// falls through to the idle steps instead.
				try {
					sleep(10000);
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			msgSync();
			checkLearnDataUpdate();
			
			UpdateRank();
			try {
				Log.e("Sync", "No Sync");
				// With msleep 10 the first idle pass sleeps 0 ms, the second 10 s, and every later
				// one 20 s, because count stops at 2 and is not reset.
				sleep(msleep*count*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(count < 2){
				count +=1;
			}
		}
		Log.e("Close", "SyncThread stop()");
	}
	
	/**
	 * Steps through mDBVersions one record per call. With three records starting at 0 it fetches
	 * index 1, then index 2, and then clears the flag because 2 >= size - 1. The position and the
	 * time are saved after each download.
	 */
	private void downloadServerLatestDBVersion2Local() {
		
		if (shouldUpdateDBVersion) {
			if (updatedRecordPos >= mDBVersions.size() - 1) {
				updatedRecordPos = 0;
			}
			else {
				updatedRecordPos++;
			}
			
			VersionUpdate ver = mDBVersions.get(updatedRecordPos);
			AppActivity.game.downloadServerDBVersion2Local(ver.buildid, ver.grade);
			
			DataStorage.saveDBVersionUpdatePostion(context, updatedRecordPos);
			DataStorage.saveDBVersionUpdateTimeInMillis(context, System.currentTimeMillis());
			
			if (updatedRecordPos >= mDBVersions.size() - 1) {
				shouldUpdateDBVersion = false;
			}
		}
	}
	
	/**
	 * Each cell above 1 is passed on with its row and column as the two indices. The flag is
	 * cleared only when the server returned data, so a failed request is retried on the next idle
	 * pass.
	 */
	private void checkLearnDataUpdate() {
		
		if (shouldUpdateDBVersion) {
			HttpInterface http = new HttpInterface();
			int[][] datas = http.getAllLearnData();
			if (datas != null) {
				for (int j = 0; j < datas.length; j++) {
					for (int k = 0; k < datas[j].length; k++) {
						
						// Only cells greater than 1 trigger an update; values of 0 or 1 are
						// skipped.
						if (datas[j][k] > 1) {
							AppActivity.game.updateDBNewVersion(j, k, datas[j][k]);
						}
					}
				}
				
				shouldUpdateDBVersion = false;
			}
			
		}
	}
	
	/**
	 * 更新风云榜方法
	 */
	private void UpdateRank(){
		//如果需要更新
		if(shouldUpdateRank){
			int useId = PublicGameDao.u_id;
			HttpInterface http = new HttpInterface();
			//http通信如果成功，则需要更新变量为false
			if(http.getRank(context, useId)){
				shouldUpdateRank = false;
			}
		}
	}
	
	/**
	 * 从数据库同步表中得到数据
	 */
	private void checkData(){	
		// Only the first row for the current user is read. If there is none, the SyncTask fields
		// keep their earlier values, which are all 0 whenever this runs.
		Cursor cursor = PublicGameDao.sqldb.rawQuery("select * from synctask where userid = ?", new  String[]{Integer.toString(PublicGameDao.u_id)});
		if(cursor.moveToFirst()){
			sync.userinfo = cursor.getInt(cursor.getColumnIndex("userinfo"));
			sync.cityMap = cursor.getInt(cursor.getColumnIndex("cityMap"));
			sync.userWealth = cursor.getInt(cursor.getColumnIndex("userWealth"));
			sync.builds = cursor.getInt(cursor.getColumnIndex("builds"));
			sync.userid = PublicGameDao.u_id;					
		}
		cursor.close();
	}
	
	/**
	 * 同步建筑物和城市地图
	 */
	private void syncCityMapAndBuilds(){
		CityMap map = PublicGameDao.mapDao.findMap(sync.userid);
		// The upload path runs only when both a saved map and the building DAO exist.
		if(map != null && PublicGameDao.buildDao != null){
			map.setCityGrade(PublicGameDao.buildDao.getCityGrade());
			ArrayList<BuildData> blist = PublicGameDao.buildDao.findBuild(sync.userid);
			//提交http数据信息
			HttpInterface http = new HttpInterface();
			boolean bset = http.setlayout(map, blist);
			if(bset){
				sync.builds = 0;
				sync.cityMap = 0;
				PublicGameDao.sqldb.execSQL("update synctask set cityMap = 0,builds = 0 where userid = " + sync.userid);				
				Log.v("Sync", "Sync Build data");
			}
		}else{
			Log.e("Sync", "syncBuilds null");
			// This branch continues only when the map is missing and the DAO exists. It then
			// uploads a default map named "mycity" with one ring together with the current
			// buildings.
			if (map!=null || PublicGameDao.buildDao == null){
				return;
			}
			map = new CityMap();
			map.setCityName("mycity");
			map.setRingCount(1);
			map.setCityGrade(PublicGameDao.buildDao.getCityGrade());
			ArrayList<BuildData> blist = PublicGameDao.buildDao.findBuild(sync.userid);
			//提交http数据信息
			HttpInterface http = new HttpInterface();
			boolean bset = http.setlayout(map, blist);
			if(bset){
				sync.builds = 0;
				sync.cityMap = 0;
				PublicGameDao.sqldb.execSQL("update synctask set cityMap = 0,builds = 0 where userid = " + sync.userid);				
				Log.v("Sync", "Sync Build data");
			}
		}	
	}
	
	/**
	 * 同步用户财富
	 */
	private void syncUserWealth(){
		UserWealthWealthDao.WealthAdd wa = PublicGameDao.wealthDao.findWealthAdd(sync.userid);
		if(wa != null ){
			// A record whose five fields are all 0 is marked synced and cleared without any
			// network call.
			if(wa.userid == 0 && wa.exp == 0 && wa.hp == 0 && wa.gold == 0 && wa.money == 0){
				//空记录直接标记为已同步
				PublicGameDao.wealthDao.setSynced(wa.userid, wa.id);
				sync.userWealth = 0;
				PublicGameDao.sqldb.execSQL("update synctask set userWealth = 0 where userid = " + sync.userid);
			}else{
				HttpInterface http = new HttpInterface();
				boolean bset = http.setWealthAdded(new Wealth(wa.userid,wa.exp,wa.hp,wa.gold,wa.money),wa.uptime);
				if(bset){
					//提交成功，则将同步状态设置为同步
					PublicGameDao.wealthDao.setSynced(wa.userid, wa.id);
					sync.userWealth = 0;
					PublicGameDao.sqldb.execSQL("update synctask set userWealth = 0 where userid = " + sync.userid);			
					Log.v("Sync", "Sync Wealth data");
				}
			}
		}else{
			// With no record to send, the wealth flag is cleared so the loop does not keep
			// retrying.
			sync.userWealth = 0;
			PublicGameDao.sqldb.execSQL("update synctask set userWealth = 0 where userid = " + sync.userid);
		}
	}
	
	/**
	 * 同步用户信息
	 */
	private void syncUserInfo(){
		UserBasic user = PublicGameDao.userInfoDao.findUser(sync.userid);
		HttpInterface http = new HttpInterface();
		boolean bset = http.setUserInfo(user);
		// On failure the flag stays set, so the user record is sent again after the 10-second wait
		// in run().
		if(bset){
			sync.userinfo = 0;
			PublicGameDao.sqldb.execSQL("update synctask set userinfo = 0 where userid = " + sync.userid);
			Log.v("Sync", "Sync user data");
		}
	}
	
	/**
	 * Sends a ping, then pushes each unsynced read mark and each pending delete. The local copy is
	 * updated only for ids the server confirmed, so any id that failed stays queued for the next
	 * idle pass.
	 */
	public void msgSync(){
		HttpInterface http = new HttpInterface();
		http.ping();
		int[] ret = PublicGameDao.msgDao.getNoSyncMsg();
		int msgid = 0;
		if(ret != null){
			for (int i=0;i<ret.length;i++) {
				msgid = ret[i];				
				if(http.setMessageRead(msgid)){
					//标记成功
					PublicGameDao.msgDao.setYesSyncMsg(msgid);
				}
			}
		}
		int[] del = PublicGameDao.msgDao.getDelMsg();
		if(del != null){
			for (int i=0;i<del.length;i++) {
				msgid = del[i];
				if(http.deleteMessage(msgid)){
					PublicGameDao.msgDao.realDelete(msgid);
				}
			}
		}
	}
	
	/**
	 * A flag that is not 0 means that part of the user's data still has to be sent; checkData
	 * fills the flags from the synctask table.
	 */
	public class SyncTask{
		public int userid = 0;
		public int userinfo = 0;
		public int cityMap = 0;
		public int userWealth = 0;
		public int builds = 0;
		
		public boolean getNeedSync(){
			if (userinfo != 0 || cityMap != 0 || userWealth != 0 || builds != 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Holds one row of the gameDBVersion table, as loaded in initDBVersionUpdateData.
	 */
	public class VersionUpdate {
		
		public int id;
		public int buildid;
		public int grade;
		public int local_version;
		public int new_version;
	}
	
	class MsgThread extends Thread{
		public int msgtype = 0;
		public Handler hl = null;
		public MsgThread(int type,Handler h){
			msgtype = type;
			hl = h;
		}
		/**
		 * Posts one empty Message whose what is msgtype, and only when the type is not 0 and a
		 * handler was given.
		 */
		public void run(){
			if(msgtype != 0 && hl !=null){				
				Message msg = new Message();
				msg.what = msgtype;
				hl.sendMessage(msg);
			}
		}
	}
}
