/*
 * Acts as the gateway the game uses for user accounts, wealth, city map, buildings, messages, exam
 * records and learning-data versions, mixing server calls with local SQLite storage. Creating an
 * instance opens the writable database and rebuilds the static native DAOs. It then reloads the
 * default local user into u_id, fills HttpUtil with version and device values, and prepares a
 * fresh sync thread. Registration and login call the server through HttpInterface, then copy the
 * returned user, wealth, layout and buildings into the local DAOs, so later reads are local and
 * keyed by u_id. Exam, plan and version methods run SQL directly on the shared static sqldb.
 * Because the handle, DAOs and ids are static, every instance and the static methods share
 * whatever state the most recent constructor or login left behind.
 */
package com.obdatro.englishcity.dao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdatro.englishcity.dao.nativedao.BuildNativeDao;
import com.obdatro.englishcity.dao.nativedao.CityMapNativeDao;
import com.obdatro.englishcity.dao.nativedao.DBOpenHelper;
import com.obdatro.englishcity.dao.nativedao.MessageNativeDao;
import com.obdatro.englishcity.dao.nativedao.TimesNativeDao;
import com.obdatro.englishcity.dao.nativedao.UserInfoNativeDao;
import com.obdatro.englishcity.dao.nativedao.UserWealthWealthDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.domain.BuildData;
import com.obdatro.englishcity.domain.CityMap;
import com.obdatro.englishcity.domain.ExamType;
import com.obdatro.englishcity.domain.UserBasic;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.examcenter.ExamPlanEntity;
import com.obdatro.englishcity.examcenter.ExamResultEntity;
import com.obdatro.englishcity.friend.Friend;
import com.obdatro.englishcity.friend.FriendManager;
import com.obdatro.englishcity.msg.Message;
import com.obdatro.englishcity.tools.Utilities;
import com.obdatro.englishcity.util.HttpInterface;
import com.obdatro.englishcity.util.HttpUtil;
import com.obdatro.englishcity.util.ReleaseConfig;
import com.obdatro.englishcity.util.SyncThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from context and the helper, every field is static. Static methods such as
 * changeBuildGrade therefore need no instance, but they only work after a constructor has created
 * buildDao and mapDao.
 */
public class PublicGameDao {
	private Context context;
	private DBOpenHelper dbOpenHelper;
	public static boolean isNetConnect = false;	
	public static boolean isFriend = false;	
	public static int friendid = 0;	
	/**
	 * Set only by a successful register or login, never by the constructor; u_id, by contrast, is
	 * also restored from the default local user.
	 */
	public static int self_id = 0;
	public static int u_id = 0;		/**固定用户ID号*/
	/**
	 * Set to true only after registerUser succeeds and to false by the constructor when a default
	 * user exists; login leaves it as it was.
	 */
	public static boolean newuser = false;	/**标志是新用户*/
	/**
	 * One thread at a time. The constructor asks any previous thread to stop and replaces it, and
	 * startSync is what actually starts the thread.
	 */
	private static SyncThread syncThd;	
	
	public static String	DB_ROOT = "/mnt/sdcard/obdatro/englishcity/db/";	
	public static Handler msghandler = null;
	/**
	 * Cached city grade. getCityGrade always overwrites it, while changeCityGrade writes it only
	 * when the computed grade is positive.
	 */
	public static int cityGrade = 1;
	public static UserWealthWealthDao wealthDao=null;
	public static UserInfoNativeDao userInfoDao=null;
	public static TimesNativeDao timesDao=null;
	public static CityMapNativeDao mapDao=null;
	public static BuildNativeDao buildDao = null;
	public static MessageNativeDao msgDao = null;
	/**
	 * The single handle that every raw SQL method in this class uses. Each constructor replaces it
	 * after closing the previous one.
	 */
	public static SQLiteDatabase sqldb = null;
	public PublicGameDao(Context context) {		
		this.context = context;
		this.dbOpenHelper = new DBOpenHelper(this.context);
        // Closing the earlier shared handle before opening a new one means only the handle from
        // the latest instance stays usable.
        if (sqldb != null && sqldb.isOpen()) {
            sqldb.close();
        }
		sqldb = this.dbOpenHelper.getWritableDatabase();
		// The DAOs are recreated on every construction, and because they are static, earlier
		// instances see the new ones too. They must exist before findDefUser runs below.
		wealthDao=new UserWealthWealthDao();
		userInfoDao=new UserInfoNativeDao();
		timesDao=new TimesNativeDao();
		mapDao=new CityMapNativeDao();
		buildDao=new BuildNativeDao();
		msgDao=new MessageNativeDao();		
        // When a default user is stored, its id becomes u_id and the city grade cache is refreshed
        // from the buildings. With no such user, u_id keeps its previous value (0 on a first
        // start) and newuser is not touched.
        UserBasic user = userInfoDao.findDefUser();
        if (user != null) {
        	u_id = user.get_id();
        	newuser = false;
        	this.getCityGrade();
        }

        initPrm();
		
		// Requests made through HttpUtil carry this id, so it must follow the u_id chosen above.
		HttpUtil.userid = u_id;
		// 重新创建同步线程
		if (syncThd != null) {
			syncThd.setStop(true);
			syncThd = null;
		}
		if (syncThd == null) {
			syncThd = new SyncThread(context);
		}
		// Runs only while DEBUG is already on. Ids from 100022 to 100031 inclusive turn it off,
		// and any other id leaves it on: 100025 disables it, 100032 keeps it. Once off, this code
		// never turns it back on, because the outer check then fails.
		if(ReleaseConfig.DEBUG){
			if(u_id >= 100022 && u_id <= 100031){
				ReleaseConfig.DEBUG = false;
			}else{
				ReleaseConfig.DEBUG = true;
			}
		}	
	}
	
	/**
	 * Copies the app version code as a decimal string, plus the device id and line number from
	 * TelephonyManager, into static HttpUtil fields. If the package lookup fails, the stack trace
	 * is printed and softver keeps its earlier value; the telephony reads still run.
	 */
	private void initPrm( )
	{
		//Load version---------------		
		PackageInfo packageInfo;
		try {
			packageInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			HttpUtil.softver = String.valueOf(versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);		
		HttpUtil.deviceid = tm.getDeviceId();
		HttpUtil.phoneno = tm.getLine1Number();
	}
	/**
	 * Creates the account on the server and, on success, seeds the local tables for it. Returns
	 * false when the server gives no reply, when result is "0", or when the reply cannot be
	 * parsed, and true otherwise. Success sets u_id, self_id, HttpUtil.userid and newuser before
	 * any local write, so every row saved below is keyed by the new id.
	 */
	public Boolean registerUser(String userName,String password,int sex,String openplatform){
		HttpInterface http = new HttpInterface();
		String sret = null;
		Boolean b = true;
		sret = http.newUser(userName, password, sex, openplatform);
		if(sret == null){
			b = false;
		}else{
			try {
				JSONObject	jret = new JSONObject(sret);
				// The result is compared as a string: "0" means refusal and any other value counts
				// as success. A missing or non-integer userid then throws JSONException, and the
				// call returns false.
				if(jret.getString("result").equals("0")){
					b = false;
				}else{
					
					u_id = jret.getInt("userid");
					self_id = u_id;
					HttpUtil.userid = u_id;
					newuser = true;
	 				//处理用户基本信息
					UserBasic user = new UserBasic();
					user.set_id(u_id);
					user.setAge(0);
					user.setDefuser(1);
					user.setPcity("");
					user.setPhoneno("");
					user.setPicid(Utilities.getRandomInt(1, 15));
					user.setSex(sex);
					user.setName(userName);
					userInfoDao.save(user);
	 				//处理恢复用户初始点数
					wealthDao.save(new Wealth( u_id, 0, 0, 0, 0));
					Wealth wenew = new Wealth( u_id, 100,
							100,
							10,
							5);
					wealthDao.changeWealth(wenew);
	 				//处理恢复用户初始地图
					mapDao.save(new CityMap( u_id));
					getCityGrade();
	 				//create builds
					Builds builds = Builds.getInstance();
					builds.init();
				}
			}catch(JSONException e){
				e.printStackTrace();
				b = false;
			}
		}
		return b;
	}
    /**
     * Signs in on the server, then rebuilds the local copy of the account from three more server
     * reads: user info, wealth and city layout. A null reply at any step sets the result to false
     * and skips the later steps, and any JSONException also returns false. With isFast true, the
     * server wealth is still fetched but not saved, so the existing local wealth row is kept.
     */
    public boolean UserLogin(String userName,String password, boolean isFast){
    	boolean	b=true;
    	HttpInterface http = new HttpInterface();
		String	sret = null;
		sret = http.userLogin(userName, password);
		if(sret == null){
			b = false;
		}else{
			try {
				JSONObject	jret = new JSONObject(sret);
				if(jret.getString("result").equals("0")){
					b = false;
				}else{
					// These ids are set as soon as the sign-in itself succeeds, before user info
					// and layout are checked, so they stay set even when a later step returns
					// false.
					u_id = jret.getInt("userid");
					self_id = u_id;
					HttpUtil.userid = u_id;
	 				//处理用户基本信息
					UserBasic user = http.getUserInfo();
					if(user == null){
						b = false;
					}else{
						user.set_id(u_id);
						user.setDefuser(1);
		 				//处理用户初始点数
						Wealth wh = http.getWealth();
						if(wh == null){
							b = false;
						}else{		
							String strlay = http.getlayout(u_id);
							if(strlay == null){
								b = false;
							}else{
								JSONObject jret1 = new JSONObject(strlay);
								// A layout result of "0" is not always a failure. When the reason
								// equals the fixed text checked below, the account has no stored
								// layout yet, so the user and (unless isFast) the wealth are saved
								// and the login succeeds with no map or buildings. Any other
								// reason fails, and the reason is left in http.mErrorMsg.
								if(jret1.getString("result").equals("0")){
									http.mErrorMsg = jret1.getString("reason");
									if(http.mErrorMsg.equals("未找到数据")){
										userInfoDao.save(user);
										if(!isFast){
											wealthDao.save(wh);
										}
										b = true;
									}else{
										b = false;
									}
								}else{
									// The layout field carries JSON as a string, so it is parsed a
									// second time to reach citygrade, ringcount, name and
									// buildings.
									String slayout = jret1.getString("layout");
									JSONObject	ljson = new JSONObject(slayout);
									
									CityMap map = new CityMap();
					 				map.set_id(u_id);
					 				map.setCityGrade(ljson.getInt("citygrade"));
					 				map.setRingCount(ljson.getInt("ringcount"));
					 				map.setCityName(ljson.getString("name"));
					 				// The server citygrade set just above is later replaced by a
					 				// grade derived from the buildings: each building above grade
					 				// 1 adds its grade minus 1. For buildings of grade 1, 3 and 2
					 				// the sum is 0 + 2 + 1 = 3; with no buildings it is 0.
					 				int citygrade = 0;
					 				//所有建筋信息
					 				JSONArray ary = ljson.getJSONArray("buildings");
					 				if(null != ary){
						 				for(int i=0;i<ary.length();i++){
						 					JSONObject	bjson = null;
											bjson = new JSONObject();
											BuildData bud = new BuildData();
											bjson = ary.getJSONObject(i);
											bud.setB_id(bjson.getInt("id"));
											bud.setType(bjson.getInt("type"));
											bud.setGrade(bjson.getInt("grade"));
											bud.setName(bjson.getString("name"));
											bud.setExp(bjson.getInt("skill"));
											bud.setU_id(u_id);
											// Each building is stored under u_id, with the server
											// skill value kept as exp.
											buildDao.save(bud);
											Log.v("Build", "server data,ID="+ bud.getB_id()+",Type="+ bud.getType()+",Exp="+ bud.getExp()+",Level="+ bud.getGrade());
											if(bud.getGrade()>1){
												citygrade += bud.getGrade()-1;
											}
						 				}
					 				}//end of if
					 				map.setCityGrade(citygrade);
					 				mapDao.save(map);
									//处理用户信息		
					 				userInfoDao.save(user);
					 				if(!isFast){
					 					wealthDao.save(wh);
					 				}
					 				// Runs after all buildings are saved, so the cached grade
					 				// comes from the new rows rather than from stale ones.
					 				getCityGrade();
									// The same DEBUG rule as in the constructor, applied to the id
									// that just signed in.
									if(ReleaseConfig.DEBUG){
										if(u_id >= 100022 && u_id <= 100031){
											ReleaseConfig.DEBUG = false;
										}else{
											ReleaseConfig.DEBUG = true;
										}
									}	
								}//登陆全部内容是否正确
							}
				    	}
				 	}//user为空
				}				
			}catch(JSONException e){
				e.printStackTrace();
				b = false;
			}
		}
	 	return b;
    }
    
    /**
     * 获取基本积分
     * @return
     */
    public Wealth getWealth(){    	
    	Wealth	wealth;    	
		// Reads the row for the current u_id, so the result follows whichever register, login or
		// constructor last set that id.
		wealth = wealthDao.findWealth(u_id);
    	return wealth;
    }
    
    /**
     * 获取基本积分
     * @return
     */
    public String getWealthNum(){    	
    	// Returns "" when there is no wealth row for u_id. Otherwise it returns a JSON object with
    	// exp, hp, gold and money, such as {"exp":3,"hp":2,"gold":1,"money":0} for a row holding
    	// those values. If a put fails, the object built so far is still returned.
    	String	strwealth = "";
    	Wealth	wealth;    	
		wealth = wealthDao.findWealth(u_id);
		if(wealth == null) return strwealth;
		JSONObject jsonWealth = new JSONObject();
		try{
			jsonWealth.put("exp", wealth.getExp());
			jsonWealth.put("hp", wealth.getHp());
			jsonWealth.put("gold", wealth.getGold());
			jsonWealth.put("money", wealth.getMoney());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		strwealth = jsonWealth.toString();    	
    	return strwealth;
    }
    
    /**
     * 处理地图上积分
     * @return
     */
    public boolean	changeWealthNum(int exp,int hp,int gold,int money){
    	Log.e("TAG","exo = "+exp);
		// Hands all four amounts to changeWealth for u_id. The method always returns true, so the
		// result says nothing about whether the stored wealth changed.
		Wealth wenew = new Wealth( u_id, exp,hp,gold,money);    	
		wealthDao.changeWealth(wenew);
    	return true;
    }
    
	//获取 中心地图信息
    public CityMap getCityMap(){
    	return  mapDao.findMap(u_id);
    }
    
    /**
     * Looks up the building for the current player. getFriendBuild uses the same DAO with a friend
     * id, which finds rows that getFriendCityLayout saved under that id.
     */
    public Build getBuild( Build  build){
    	return buildDao.findBuild(u_id, build);
    }
    public Build getFriendBuild(int fid, Build build) {
		return buildDao.findBuild(fid, build);
	}
    /**
     * 修改建筑经验
     * @param buildid
     * @param addVal
     */
    public void changeBuildSkill(int buildid,int addVal){    	
    	// Passes the column name "buildexp" and the value to buildDao.update for u_id; whether the
    	// value is added or assigned is decided inside that DAO.
    	buildDao.update(u_id, buildid, "buildexp", addVal);
    }
    
    /**
     * Static and keyed by the shared u_id. After the grade column changes, changeCityGrade
     * recomputes the city grade so the map row and the cache stay in step with the buildings.
     */
    public static void changeBuildGrade(int buildid,int addVal){    	
    	buildDao.update(u_id, buildid, "buildgrade", addVal);
        changeCityGrade();
    }
    
    /**
     * Recomputes from the buildings and writes only when the result is above 0. A grade of 0 or
     * less leaves both cityGrade and the stored map grade unchanged.
     */
    public static void changeCityGrade() {
		int grade = buildDao.getCityGrade();
		if (grade > 0) {
			cityGrade = grade;
			mapDao.update(u_id, "citygrade", String.valueOf(grade));
		}
	}

	/**
	 * Unlike changeCityGrade, this always overwrites the cache, even with 0, and never writes the
	 * map row.
	 */
	public int getCityGrade() {
		int grade = buildDao.getCityGrade();
		cityGrade = grade;
		return grade;
	}

	public void setMsgHandler(Handler hdl) {
		msghandler = hdl;
	}
    
	/**
	 * 设置市名
	 * @param name
	 * @return
	 */
    public boolean setCityName(String name){
    	boolean bret = true;
		// Names longer than 20 characters return false and store nothing; a name of exactly 20 is
		// accepted.
		if (name.length() > 20)
		{
			bret = false;
		}
		else
		{
	 		mapDao.update(u_id, "cityname", name);
		}
    	return bret;
    }
	/**
	 * 获取市名
	 * @return
	 */
	public String getCityName(){
		return mapDao.getCityName(u_id);
	} 
    
    /**
	 * 设置市级别
	 * @param grade
	 * @return
	 */
    public boolean setCityGrade(int grade){
    	boolean bret = true;
		// Negative grades return false; 0 is allowed. Only the map row is written, and the
		// cityGrade cache is left as it was.
		if (grade < 0)
		{
			bret = false;
		}
		else
		{
	 		mapDao.update(u_id, "citygrade", String.valueOf(grade));
		}
    	return bret;
    }
	//开始同步信息
	public void	startSync(){
		// Thread.start throws IllegalThreadStateException when a thread has already been started,
		// so repeated calls only log. A thread cannot be started twice, so after stopSync only a
		// new instance, which builds a new thread, can sync again.
		if(syncThd != null){
			try{
				syncThd.start();
			}catch(IllegalThreadStateException ie)
			{
				Log.v("Sync", "Sync Thread is started");				
			}
		}
	}
	//停止同步信息
	public void		stopSync(){
		// Only sets the stop flag; the same thread object stays in syncThd.
		syncThd.setStop(true);
	}
	//获取用户信息
	public UserBasic getUserInfo(){
		// Reads the default user from the local store, not from the server.
		return userInfoDao.findDefUser();
	}
	/**
	 * 设置用户信息 
	 */
	public void	update(UserBasic user){
		userInfoDao.update(user);
	}
	//=============================[Message-Begin]=============================
	public ArrayList<Message> getMsg(){
		return msgDao.getMsg();
	}
	public void setMsgRead(int msgid){
		msgDao.readed(msgid);
	}
	public void deleteMsg(int msgid){
		msgDao.delete(msgid);
	}
	/**
	 * The parameter shadows the static friendid field, so only the value passed in is used.
	 */
	public void deleteRequestFriendMsg(int friendid){
		msgDao.deleteRequestFriend(friendid);
	}
	public boolean sendMsg(String msg,int touserid){
		new HttpInterface();
		// The static sendMessage does the sending, and its result is returned unchanged.
		return HttpInterface.sendMessage(msg, touserid);		
	}
	public ArrayList<Friend> getRequestFriend(){
		return msgDao.getRequestFriend();
	}
	/**
	 * Parameters arrive as (typeId, examId) here but as (examId, typeId) in checkIsDownloaded;
	 * both bind examId to id and typeId to testid. A row with download 1 is inserted only when
	 * none exists, so repeated calls leave a single row. The println lines only trace which branch
	 * ran.
	 */
	public void setExamDownloaded(Integer typeId, Integer examId) {
		Cursor cursor = sqldb.rawQuery(
						"select * from questionlist_download where id = ? and testid = ?",
						new String[] { examId.toString(), typeId.toString() });

		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) cursor.close();
			System.out
					.println(typeId + "--------2--------" + examId);
			sqldb.execSQL("insert into questionlist_download(testid,id,download) values("
							+ typeId + "," + examId + ",1)");
		} else {
			System.out
					.println(typeId + "-----1-----------" + examId);
			cursor.close();
		}
	}
	/**
	 * True whenever at least one matching row exists; the value of the download column is not
	 * checked.
	 */
	public Boolean checkIsDownloaded(Integer examId, Integer typeId) {
		Boolean bo = false;
		Cursor cursor = sqldb.rawQuery(
						"select * from questionlist_download where id = ? and testid = ?",
						new String[] { examId.toString(), typeId.toString() });

		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			bo = true;
		}else{
			if(cursor != null) cursor.close();
			bo = false;
		}
		return bo;
	}
	public List<ExamType> getExamType(Integer type) {
			// Only types of the given category with at least one question are returned, each
			// carrying its question count.
			Cursor cursor = sqldb.rawQuery("select * from testtype where type = ? and questionnum > 0",
					new String[] {type.toString()});
			List<ExamType> examList = new ArrayList<ExamType>();
			while (cursor.moveToNext()) {
				Integer _id = cursor.getInt(cursor.getColumnIndex("id"));			
				String typeName = cursor.getString(cursor.getColumnIndex("name"));
				Integer questionnum= cursor.getInt(cursor.getColumnIndex("questionnum"));
				ExamType examType = new ExamType(_id, typeName, type, questionnum);
				examList.add(examType);
			}
			cursor.close();
			return examList;
	}
	public List<ExamType> getExamType() {
		// Returns every row, without question counts, and gives each ExamType the type stored in
		// its own row.
		Cursor cursor = sqldb.rawQuery("select * from testtype",null);
		List<ExamType> examList = new ArrayList<ExamType>();
		while (cursor.moveToNext()) {
			Integer _id = cursor.getInt(cursor.getColumnIndex("id"));			
			String typeName = cursor.getString(cursor.getColumnIndex("name"));
			Integer type= cursor.getInt(cursor.getColumnIndex("type"));
			ExamType examType = new ExamType(_id, typeName, type);
			examList.add(examType);
		}
		cursor.close();
		return examList;

	}
	//本地存储[exam_plan]表
	private static String EXAM_PLAN_UID = "uid";		//用户ID
	private static String EXAM_PLAN_EID = "eid";		//考试类型ID
	private static String EXAM_PLAN_EDATE =  "edate";	//考试倒记时
	private static String EXAM_PLAN_ENAMEADDR =  "enameabbr";	//考试简称
	private static String EXAM_PLAN_ENAMEFULL =  "enamefull";	//考试全称
	public void addExamPlans(ExamPlanEntity plan)
	{
		// edate is stored as the decimal string of the plan's date, and the query methods read it
		// back with getLong as epoch milliseconds.
		String sql = "insert into exam_plan(uid,eid,edate,enameabbr,enamefull) values(?,?,?,?,?)";
		String[] args = {String.valueOf(plan.getUid()),String.valueOf(plan.getEid()),String.valueOf(plan.getEdate()),
        				plan.getEnameabbr(), plan.getEnamefull()};
		sqldb.execSQL(sql,args);
	}
	public ArrayList<ExamPlanEntity> queryTotalExamPlans(int uid)
	{
		// Returns only plans whose date is still ahead; passed plans are deleted from the table as
		// they are met and are left out of the list.
		ArrayList<ExamPlanEntity> plans = new ArrayList<ExamPlanEntity>();
		String sql = "select * from exam_plan where uid=?";
		String[] args = {String.valueOf(uid)};
		Cursor cursor = sqldb.rawQuery(sql, args);
		while(cursor.moveToNext())
		{
			long ms = cursor.getLong(cursor.getColumnIndex(EXAM_PLAN_EDATE));
			if (checkTimeIfIsPassed(ms)) {
				deleteExamPlans(uid, cursor.getInt(cursor.getColumnIndex(EXAM_PLAN_EID)));
				continue;
			}
			// Whole days remaining, truncated by integer division. A date 3.5 days ahead gives
			// 302,400,000 / 86,400,000 = 3, and anything less than a day ahead gives 0.
			int days = (int)((ms - System.currentTimeMillis())/(24 * 60 * 60 * 1000));			
			ExamPlanEntity plan = new ExamPlanEntity(uid, 
					cursor.getInt(cursor.getColumnIndex(EXAM_PLAN_EID)), days,
					ms,
					cursor.getString(cursor.getColumnIndex(EXAM_PLAN_ENAMEADDR)),
					cursor.getString(cursor.getColumnIndex(EXAM_PLAN_ENAMEFULL)));
			plans.add(plan);
		}
		cursor.close();
		return plans;
	}
	public HashMap<String,Object> getExamPlanDays(Integer uid, Integer etype)
	{
		// Only the first matching row is considered. Returns null when there is no row, or when
		// its date has passed, in which case the plan is also deleted.
		String sql = "select edate from exam_plan where uid=? and eid=?";
		String[] args = {String.valueOf(uid),String.valueOf(etype)};
		Cursor cur = sqldb.rawQuery(sql, args);
		if(cur.moveToFirst())
		{
			long ms = cur.getLong(0);
			if (checkTimeIfIsPassed(ms)) {
				deleteExamPlans(uid, etype);
				cur.close();
				return  null;
			}
			// days is an Integer truncated the same way as in queryTotalExamPlans, and date is a
			// Date for the same stored instant.
			HashMap<String,Object> dateMap = new HashMap<String,Object>();
			dateMap.put("days", (int)((ms - System.currentTimeMillis())/(24 * 60 * 60 * 1000)));
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(ms);			
			Date date = cal.getTime();
			dateMap.put("date", date);
			cur.close();
			return dateMap;
		}
		cur.close();
		return  null;
	}
	private boolean checkTimeIfIsPassed(long ms) {
		// A time equal to the current time counts as not passed; only strictly earlier times
		// return true.
		return (ms - System.currentTimeMillis() < 0) ? true : false;
	}
	public void deleteExamPlans(int uid, int eid)
	{
		String sql = "delete from exam_plan where uid=? and eid=?";
        String[] args = {String.valueOf(uid), String.valueOf(eid)};
        sqldb.execSQL(sql, args);
	}

	//添加[exam_result]成绩信息接口
	
	public static final String EXAM_RESULT_UID = "uid";
	public static final String EXAM_RESULT_ETYPE = "etype";
	public static final String EXAM_RESULT_ENUMBER = "enumber";
	public static final String EXAM_RESULT_EQTYPE = "eqtype";		//内容类型ID
	public static final String EXAM_RESULT_EQNUMBER = "eqnumber";
	public static final String EXAM_RESULT_EANSWER = "eanswer";		//跳过为-1
	public static final String EXAM_RESULT_ERIGHTTAG = "erighttag";		//跳过未0
	
	//用户考试记录
	public List<ExamResultEntity> queryExamResults(int uid)
	{
		// Every query overload maps a null or empty eanswer to "-1". That is the same value the
		// three-key deleteExamResult writes on reset, so callers see one marker for no answer.
		ArrayList<ExamResultEntity> results = new ArrayList<ExamResultEntity>();
		String sql = "select * from exam_result where uid=?";
		Cursor cursor = sqldb.rawQuery(sql,new String[]{String.valueOf(uid)});
		while(cursor.moveToNext()) {						
			String answer = cursor.getString(cursor.getColumnIndex(EXAM_RESULT_EANSWER));
			if(answer == null || "".equals(answer)) answer=String.valueOf(-1);
			ExamResultEntity entity = new ExamResultEntity(
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_UID)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ETYPE)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ENUMBER)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQTYPE)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQNUMBER)),
					answer,
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ERIGHTTAG)));
			results.add(entity);			
		}
		cursor.close();
		return results;
	}
	public List<ExamResultEntity> queryExamResults(int uid,int etype)
	{
		// Same row mapping as the uid-only overload, narrowed to one exam type; the next overloads
		// also filter by enumber and then by eqtype.
		ArrayList<ExamResultEntity> results = new ArrayList<ExamResultEntity>();
		String sql = "select * from exam_result where uid=? and etype=?";
		String[] args = {String.valueOf(uid),String.valueOf(etype)};
		Cursor cursor = sqldb.rawQuery(sql,args);
		while(cursor.moveToNext()) {						
			String answer = cursor.getString(cursor.getColumnIndex(EXAM_RESULT_EANSWER));
			if(answer == null || "".equals(answer)) answer=String.valueOf(-1);
			ExamResultEntity entity = new ExamResultEntity(
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_UID)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ETYPE)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ENUMBER)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQTYPE)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQNUMBER)),
					answer,
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ERIGHTTAG)));
			results.add(entity);			
		}
		cursor.close();
		return results;
	}
	public List<ExamResultEntity> queryExamResults(int uid,int etype,int eNumber)
	{
		ArrayList<ExamResultEntity> results = new ArrayList<ExamResultEntity>();
		String sql = "select * from exam_result where uid=? and etype=? and enumber=?";
		String[] args = {String.valueOf(uid),String.valueOf(etype),String.valueOf(eNumber)};
		Cursor cursor = sqldb.rawQuery(sql,args);
		while(cursor.moveToNext()) {						
			String answer = cursor.getString(cursor.getColumnIndex(EXAM_RESULT_EANSWER));
			if(answer == null || "".equals(answer)) answer=String.valueOf(-1);
			ExamResultEntity entity = new ExamResultEntity(
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_UID)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ETYPE)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ENUMBER)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQTYPE)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQNUMBER)),
					answer,
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ERIGHTTAG)));
			results.add(entity);			
		}
		cursor.close();
		return results;
	}	
	public List<ExamResultEntity> queryExamResults(int uid,int etype,int eNumber,int eQType)
	{
		ArrayList<ExamResultEntity> results = new ArrayList<ExamResultEntity>();
		String sql = "select * from exam_result where uid=? and etype=? and enumber=? and eqtype=?";
		String[] args = {String.valueOf(uid),String.valueOf(etype),String.valueOf(eNumber),String.valueOf(eQType)};
		Cursor cursor = sqldb.rawQuery(sql,args);
		while(cursor.moveToNext()) {						
			String answer = cursor.getString(cursor.getColumnIndex(EXAM_RESULT_EANSWER));
			if(answer == null || "".equals(answer)) answer=String.valueOf(-1);
			ExamResultEntity entity = new ExamResultEntity(
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_UID)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ETYPE)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ENUMBER)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQTYPE)),
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQNUMBER)),
					answer,
					cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ERIGHTTAG)));
			results.add(entity);			
		}
		cursor.close();
		return results;
	}
	public boolean isExitRecord(int uid,int type,int enumber){
		boolean sign = false;
		// True when any exam_result row exists for this attempt. That includes rows reset by the
		// three-key deleteExamResult, which keeps its rows. The int values are joined into the SQL
		// text directly.
		String sql = "select * from exam_result where uid="+uid+" and etype="+type+" and enumber="+enumber;
		Cursor cursor = sqldb.rawQuery(sql,null);
		if(cursor.moveToFirst()){
			sign = true;
			cursor.close();
		}else{
			sign = false;
			cursor.close();
		}
		return sign;
	}
	public int getExamRightCount(int uid,int type,int enumber){
		int count = 0;
		// Counts only rows whose erighttag is 1; for three answers tagged 1, 0 and 1 the result is
		// 2.
		String sql = "select count(erighttag) from exam_result where uid="+uid+" and etype="+type+" and enumber="+enumber+" and erighttag = 1";
		Cursor cursor = sqldb.rawQuery(sql,null);
		if(cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	//专为[ExamResultEntity]处理过程写的简单接口
	public ExamResultEntity queryExamResults(int uid,int etype,int eNumber,int eQType,int eQNumber)
	{
		// Returns the stored answer for one question, or null when no row matches. If several rows
		// match, only the first is used.
		ExamResultEntity entity = null;
		String sql = "select * from exam_result where uid=? and etype=? and enumber=? and eqtype=? and eqnumber=?";
		String[] args = {String.valueOf(uid),String.valueOf(etype),String.valueOf(eNumber),String.valueOf(eQType),String.valueOf(eQNumber)};
		Cursor cursor = sqldb.rawQuery(sql,args);
		if(cursor.moveToFirst())
		{
			String answer = cursor.getString(cursor.getColumnIndex(EXAM_RESULT_EANSWER));
			if(answer == null || "".equals(answer)) answer=String.valueOf(-1);
			entity = new ExamResultEntity(
				cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_UID)),
				cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ETYPE)),
				cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ENUMBER)),
				cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQTYPE)),
				cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_EQNUMBER)),
				answer,
				cursor.getInt(cursor.getColumnIndex(EXAM_RESULT_ERIGHTTAG)));
		}
		cursor.close();
		return entity;
	}
	private void insertExamResult(ExamResultEntity examResult)
	{
		// Null or empty answers write nothing. This is only called by setExamResult, after it has
		// found no existing row for the question.
		String answer = examResult.geteAnswer();
		if(answer != null && !"".equals(answer))
		{
			String sql = "insert into exam_result(uid,etype,enumber,eqtype,eqnumber,eanswer,erighttag) values(?,?,?,?,?,?,?)";
			String[] args = {String.valueOf(examResult.getUid()),String.valueOf(examResult.geteType()),String.valueOf(examResult.geteNumber()),
								String.valueOf(examResult.geteQType()),String.valueOf(examResult.geteQNumber()),examResult.geteAnswer(),String.valueOf(examResult.geteRightOrNot())};
			sqldb.execSQL(sql, args);
		}
	}
	public void setExamResult(ExamResultEntity examResult)
	{
		//已存在则更新,否则添加
		String answer = examResult.geteAnswer();
		// A null or empty answer makes the whole call do nothing, with no update and no insert, so
		// any earlier stored answer for that question is kept.
		if(answer != null && !"".equals(answer))
		{
			String sql = "select * from exam_result where uid=? and etype=? and enumber=? and eqtype=?and eqnumber=?";
			String[] args = {String.valueOf(examResult.getUid()),String.valueOf(examResult.geteType()),String.valueOf(examResult.geteNumber()),
					String.valueOf(examResult.geteQType()),String.valueOf(examResult.geteQNumber())};
			Cursor cursor = sqldb.rawQuery(sql, args);
			if(cursor.moveToFirst())
			{
				sql = "update exam_result set eanswer=?,erighttag=? where uid=? and etype=? and enumber=? and eqtype=? and eqnumber=?";
				String[] args1 = {examResult.geteAnswer(), String.valueOf(examResult.geteRightOrNot()),
	        				String.valueOf(examResult.getUid()), String.valueOf(examResult.geteType()),
	        				String.valueOf(examResult.geteNumber()),String.valueOf(examResult.geteQType()),String.valueOf(examResult.geteQNumber())};
				sqldb.execSQL(sql, args1);
			}else{
				insertExamResult(examResult);
			}
			cursor.close();
		}
	}	
	public void deleteExamResult(int uid)
	{
		// Removes every exam answer row stored for the user, across all types and attempts.
		String sql = "delete from exam_result where uid=?";
        String[] args = {String.valueOf(uid)};
        sqldb.execSQL(sql, args);
	}
	public void deleteExamResult(int uid,int etype)
	{
		String sql = "delete from exam_result where uid=? and etype=?";
        String[] args = {String.valueOf(uid), String.valueOf(etype)};
        sqldb.execSQL(sql, args);
	}	
	public void deleteExamResult(int uid,int etype,int enumber)
	{
		// 不删除记录，只重置答案与正确标志
		String sql = "update exam_result set eanswer=?,erighttag=? where uid=? and etype=? and enumber=?";
        // eanswer becomes "-1" and erighttag becomes 0 for every question of the attempt.
        // getExamRightCount then returns 0, while isExitRecord still returns true.
        String[] args = {String.valueOf(-1),String.valueOf(0), String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
        sqldb.execSQL(sql, args);
	}
	public void deleteExamResult(int uid,int etype,int enumber,int eQType)
	{
		String sql = "delete from exam_result where uid=? and etype=? and enumber=? and eqtype=?";
        String[] args = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber),String.valueOf(eQType)};
        sqldb.execSQL(sql, args);
	}
	public void deleteExamResult(int uid,int etype,int enumber,int eQType,int eQNumber)
	{
		String sql = "delete from exam_result where uid=? and etype=? and enumber=? and eqtype=? and eqnumber=?";
        String[] args = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber),String.valueOf(eQType),String.valueOf(eQNumber)};
        sqldb.execSQL(sql, args);
	}
	//保存第N次做第XX考试题目正确与错误率
	public void saveExamTNRate(int uid,int etype,int enumber,int rate)
	{
		// An existing row only has enrate changed, so its eover value is kept; a new row starts
		// with eover 0.
		String sql = "select * from exam_result_rrate where uid=? and etype=? and enumber=?";
		String[] args = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
        Cursor cursor = sqldb.rawQuery(sql, args);
        if(cursor.moveToFirst())
        {
        	sql = "update exam_result_rrate set enrate=? where uid=? and etype=? and enumber=?";
        	String[] args1 = {String.valueOf(rate),String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
            sqldb.execSQL(sql, args1);
        }else{
        	sql = "insert into exam_result_rrate(uid,etype,enumber,eover,enrate) values(?,?,?,?,?)";
            String[] args1 = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber),String.valueOf(0),String.valueOf(rate)};
            sqldb.execSQL(sql, args1); 
        }
        cursor.close();
	}
	//保存第N次做第XX考试内容中，第XX类题目的正确率
	public void saveExamTNQtRate(int uid,int etype,int enumber,int eqtype,int rate)
	{
		// Works like saveExamTNRate, keyed by eqtype as well, and stores the rate for one question
		// type of the attempt.
		String sql = "select * from exam_result_rtrate where uid=? and etype=? and enumber=? and eqtype=?";
		String[] args = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber), String.valueOf(eqtype)};
        Cursor cursor = sqldb.rawQuery(sql, args);
        if(cursor.moveToFirst())
        {
        	sql = "update exam_result_rtrate set eqtrate=? where uid=? and etype=? and enumber=? and eqtype=?";
        	String[] args1 = {String.valueOf(rate),String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber), String.valueOf(eqtype)};
            sqldb.execSQL(sql, args1);
        }else{
        	sql = "insert into exam_result_rtrate(uid,etype,enumber,eqtype,eqtrate) values(?,?,?,?,?)";
            String[] args1 = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber),String.valueOf(eqtype),String.valueOf(rate)};
            sqldb.execSQL(sql, args1);        	
        }
        cursor.close();
	}
	public int getExamTNRate(int uid,int etype,int enumber)
	{
		// Returns 0 both when no row exists and when the stored rate is 0; the two cases look the
		// same to the caller.
		int rate = 0;
		String sql = "select * from exam_result_rrate where uid=? and etype=? and enumber=?";
		String[] args = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
        Cursor cursor = sqldb.rawQuery(sql, args);
        if(cursor.moveToFirst())
        {
        	rate = cursor.getInt(cursor.getColumnIndex("enrate"));	
        	cursor.close(); 	
        }else{
        	cursor.close();        	
        }
        return rate;
	}
	public int getExamTNQtRate(int uid,int etype,int enumber,int eqtype)
	{
		int rate = 0;
		String sql = "select * from exam_result_rtrate where uid=? and etype=? and enumber=? and eqtype=?";
		String[] args = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber), String.valueOf(eqtype)};
        Cursor cursor = sqldb.rawQuery(sql, args);
        if(cursor.moveToFirst())
        {
        	rate = cursor.getInt(cursor.getColumnIndex("eqtrate"));
        	cursor.close();
        }else{
        	cursor.close();        	
        }
        return rate;
	}
	private void clearExamRightRate(int uid,int etype,int enumber)
	{
		//清除正确率
    	String sql = "update exam_result_rrate set eover=?,enrate=? where uid=? and etype=? and enumber=?";
    	String[] args = {String.valueOf(0),String.valueOf(0),String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
		sqldb.execSQL(sql, args);
		//清除正确率表里的数据
        sql = "update exam_result_rtrate set eqtrate=? where uid=? and etype=? and enumber=?";
        String[] args1 = {String.valueOf(0),String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
        sqldb.execSQL(sql, args1);
	}
	//强制结束考试
	public void setExamOver(int uid,int etype,int enumber,boolean eover)
	{
		// Same check-then-write pattern as saveExamTNRate. An existing row only has eover changed,
		// and otherwise a row is inserted with enrate 0. The flag is stored as 1 for true and 0
		// for false.
		String sql = "select * from exam_result_rrate where uid=? and etype=? and enumber=?";
		String[] args = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
        Cursor cursor = sqldb.rawQuery(sql, args);
        if(cursor.moveToFirst())
        {
        	sql = "update exam_result_rrate set eover=? where uid=? and etype=? and enumber=?";
        	String[] args1 = {eover?String.valueOf(1):String.valueOf(0),String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
            sqldb.execSQL(sql, args1);
        }else{
        	sql = "insert into exam_result_rrate(uid,etype,enumber,eover,enrate) values(?,?,?,?,?)";
            String[] args1 = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber),
            		eover?String.valueOf(1):String.valueOf(0),String.valueOf(0)};
            sqldb.execSQL(sql, args1);        	
        }
        cursor.close();
	}
	public boolean checkExamIfIsOver(int uid,int etype,int enumber)
	{
		// True only when a row exists and its eover is exactly 1; with no row the answer is false.
		String sql = "select * from exam_result_rrate where uid=? and etype=? and enumber=?";
		String[] args = {String.valueOf(uid), String.valueOf(etype), String.valueOf(enumber)};
        Cursor cursor = sqldb.rawQuery(sql, args);
        if(cursor.moveToFirst())
        {
        	int eover = cursor.getInt(cursor.getColumnIndex("eover"));
        	if(eover == 1)
        	{
        		cursor.close();
        		return true;
        	}        	      	
        }
        cursor.close();
        return false;        		
	}
	public void clearExamResult(int uid,int etype,int enumber)
	{
		// Answers are reset first and then the rates and eover are zeroed. Afterwards
		// checkExamIfIsOver returns false and both rates read 0, while the question rows remain.
		deleteExamResult(uid,etype,enumber);
		clearExamRightRate(uid,etype,enumber);
	}
	//==============================================[ExamResultEntity]=====================================
	
	/**
	 * 第三方账号登陆. The account gets a random password of its own, since it signs in through the
	 * platform and never by name and password.
	 * @param uid
	 * @return
	 */
	public boolean loginByOpenPlatform(String uid , int sex, String platform_tag) {
		// The platform uid goes in as the user name, and every call goes through newUser rather
		// than userLogin, so the result is exactly what registerUser returns.
		return this.registerUser(uid, UUID.randomUUID().toString(), sex , platform_tag);
	}
	
	/**
	 * 从服务器下载数据库版本号至本地gameDBVersion表
	 * @param buildid
	 * @param grade
	 */
	public void downloadServerDBVersion2Local(Integer buildid, Integer grade) {
		// Posts a getlearndata request with buildtype and grade. A non-empty reply holding a valid
		// version records it only as new_version, leaving local_version alone, so compareDBVersion
		// then reports the gap. An empty reply or an unusable version changes nothing, and JSON
		// errors are printed and swallowed.
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "getlearndata");
			json.put("buildtype", buildid);
			json.put("grade", grade);
			String str = HttpUtil.postTextRequest(json);
			if (!TextUtils.isEmpty(str)) {
				JSONObject rltJson = new JSONObject(str);
				if (Utilities.isJsonKeyValueValid("version", rltJson)) {
					int newVersion = rltJson.getInt("version");
					updateDBNewVersion(buildid, grade, newVersion);
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 更新本地当前版本号
	 * @param buildid
	 * @param grade
	 * @param newVersion
	 */
	public void updateLocalDBVersion(Integer buildid, Integer grade, Integer newVersion) {
		// Marks the data as current by writing newVersion into both columns, so compareDBVersion
		// returns 0 afterwards. The -1 from getLocalDBVersion is the signal that no row exists
		// yet.
		Integer localVersion = getLocalDBVersion(buildid, grade);
		String sql;
		if (localVersion == -1) {
			sql = "insert into gameDBVersion(buildid,grade,local_version, new_version) values(?,?,?,?)";			
			String[] args = {String.valueOf(buildid), String.valueOf(grade), 
					String.valueOf(newVersion), String.valueOf(newVersion)};
			sqldb.execSQL(sql, args);		
		} else {
			sql = "update gameDBVersion set local_version=?, new_version=? where buildid=? and grade=?";			
			String[] args = {String.valueOf(newVersion), String.valueOf(newVersion), 
					String.valueOf(buildid), String.valueOf(grade)};
			sqldb.execSQL(sql, args);		
		}
		
	}
	
	/**
	 * 更新服务器最新版本号
	 * @param buildid
	 * @param grade
	 * @param newVersion
	 */
	public void updateDBNewVersion(Integer buildid, Integer grade, Integer newVersion) {
		// With no row yet, local_version is written as 1 beside the server version, so a first
		// server version of 4 gives a difference of 3. An existing row only has new_version
		// changed.
		Integer localVersion = getLocalDBVersion(buildid, grade);
		String sql;
		if (localVersion == -1) {
			sql = "insert into gameDBVersion(buildid,grade,local_version, new_version) values(?,?,?,?)";			
			String[] args = {String.valueOf(buildid), String.valueOf(grade), 
					String.valueOf(1), String.valueOf(newVersion)};
			sqldb.execSQL(sql, args);		
		} else {
			sql = "update gameDBVersion set new_version=? where buildid=? and grade=?";			
			String[] args = {String.valueOf(newVersion), String.valueOf(buildid), String.valueOf(grade)};
			sqldb.execSQL(sql, args);		
		}
		
	}
	
	/**
	 * Returns -1 for a missing row, the sentinel that the update methods and compareDBVersion
	 * check.
	 */
	public Integer getLocalDBVersion(Integer buildid, Integer grade) {
		String sql = "select * from gameDBVersion where buildid=? and grade=?";
		String[] args = { String.valueOf(buildid), String.valueOf(grade) };
		Cursor cursor = sqldb.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			int num = cursor.getInt(cursor.getColumnIndex("local_version"));
			cursor.close();
			return num;
		} else {
			cursor.close();
			return -1;
		}
	}
	
	/**
	 * Same lookup as getLocalDBVersion but returns new_version, again with -1 when no row exists.
	 */
	public Integer getLocalDBNewVersion(Integer buildid, Integer grade) {
		String sql = "select * from gameDBVersion where buildid=? and grade=?";
		String[] args = { String.valueOf(buildid), String.valueOf(grade) };
		Cursor cursor = sqldb.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			int num = cursor.getInt(cursor.getColumnIndex("new_version"));
			cursor.close();
			return num;
		} else {
			cursor.close();
			return -1;
		}
	}
	
	public void deleteDBVersion(int buildid, int grade) {
		String sql = "delete from gameDBVersion where buildid=? and grade=?";
		String[] args = { String.valueOf(buildid), String.valueOf(grade) };
		sqldb.execSQL(sql, args);
	}
	
	public void deleteAllDBVersion() {
		String sql = "delete from gameDBVersion";
		sqldb.execSQL(sql);
	}
	
	/**
	 * 对比建筑数据库版本号
	 * @param buildid
	 * @param grade
	 * @return
	 * @note 
	 * <Integer = Integer.MIN_VALUE> 数据库版本查询出错<br>
	 * <Integer > 0> 服务器上有新数据<br>
	 * <Integer = 0> 本地与服务器版本同步<br>
	 */
	public Integer compareDBVersion(Integer buildid, Integer grade) {
		// For example, local 2 and new 5 give 3, and both at 4 give 0. A missing row makes both
		// lookups -1 and yields Integer.MIN_VALUE. A local version above the new one gives a
		// negative difference.
		int oldVersion = getLocalDBVersion(buildid, grade);
		int newVersion = getLocalDBNewVersion(buildid, grade);
		return (((oldVersion != -1) && (newVersion != -1)) ? (Integer)(newVersion - oldVersion) : Integer.MIN_VALUE);
	}
	
	/**
	 * Fetches a friend's layout and stores its buildings locally under the friend's id, which
	 * getFriendBuild reads later. Each failure shows a Toast through this instance's context and
	 * returns false; true comes only after every building is saved.
	 */
	public boolean getFriendCityLayout(int fid)
	{
		boolean b = false;
		HttpInterface http = new HttpInterface();
		String strlay;
		try {
			strlay = http.getlayout(fid);
			if(strlay == null){
				Toast.makeText(context, "拜访好友失败！网络异常！", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jret1 = new JSONObject(strlay);
				if(jret1.getString("result").equals("0")){
					Toast.makeText(context, "拜访好友失败！好友不存在！", Toast.LENGTH_SHORT).show();
				}else{
					String slayout = jret1.getString("layout");
					JSONObject	ljson = new JSONObject(slayout);
					// The cached name and grade are updated only for a friend FriendManager
					// already knows. Unlike login, the server citygrade is used as it is, not
					// derived from the buildings.
					if(FriendManager.getInstance().getFriend(fid)!=null){
						FriendManager.getInstance().getFriend(fid).cityName = ljson.getString("name");
						FriendManager.getInstance().getFriend(fid).cityGrade = ljson.getInt("citygrade");
					}
	 				JSONArray ary = ljson.getJSONArray("buildings");
	 				if(null != ary){
		 				for(int i=0;i<ary.length();i++){
		 					JSONObject	bjson = null;
							bjson = new JSONObject();
							BuildData bud = new BuildData();
							bjson = ary.getJSONObject(i);
							bud.setB_id(bjson.getInt("id"));
							bud.setType(bjson.getInt("type"));
							bud.setGrade(bjson.getInt("grade"));
							bud.setName(bjson.getString("name"));
							bud.setExp(bjson.getInt("skill"));
							// Stored with the friend's id as u_id, so these rows share the
							// building store with the player's own and are told apart only by user
							// id.
							bud.setU_id(fid);
							buildDao.save(bud);
							Log.v("Build", "server data,user="+fid+",ID="+ bud.getB_id()+",Type="+ bud.getType()+",Exp="+ bud.getExp()+",Level="+ bud.getGrade());
		 				}
	 				}//end of if
	 				b = true;
				}
	    	}
		} catch (JSONException e) {
			// On a JSON error, two Toasts are shown one after the other before false is returned.
			Toast.makeText(context, "拜访好友失败！数据异常！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			Toast.makeText(context, "拜访好友失败！未知原因！", Toast.LENGTH_SHORT).show();
		}
		return b;
	}
}
