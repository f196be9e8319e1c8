/*
 * Wraps each server action as a JSON object with an "action" key plus parameters, posted through
 * HttpUtil.postTextRequest. Most methods parse the reply's "result" field, where "0" means failure
 * and its "reason" text is copied into the static mErrorMsg; the rest hand the raw reply string
 * back for the caller to parse. Several calls also write server data into local state: ping stores
 * incoming messages through PublicGameDao.msgDao and grants gifted gold and items, getTestType and
 * getTestQuestion rewrite SQLite tables, and downLoad and getLearnData fetch and unzip learning
 * packages and then record their version. checkVersionUpdate returns a download URL that
 * downloadNewVersion takes; downloadNewVersion then sets apkPath to the local file.
 */
package com.obdatro.englishcity.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.ShopActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.domain.BuildData;
import com.obdatro.englishcity.domain.CityMap;
import com.obdatro.englishcity.domain.UserBasic;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.learn.ECLError;
import com.obdatro.englishcity.msg.Message;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.shop.Good;
import com.obdatro.englishcity.tools.DataStorage;
import com.obdatro.englishcity.tools.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.iharder.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state, so instance and static methods alike share only the three static
 * fields below.
 */
public class HttpInterface {	
	/**
	 * Filled from a server "reason" or with a local error text, and never cleared on success, so
	 * it is only meaningful right after a call has returned false, null or "".
	 */
	public static String mErrorMsg = "";
	/**
	 * Set by checkVersionUpdate to the server's version string, and only when that version is
	 * newer than the installed one and a download URL is present.
	 */
	public static String mNewSoft = "";
	/**
	 * Set before the download starts, so after a failed download it still names the intended
	 * target file.
	 */
	public static String apkPath = null;
	
	/**
	 * Returns the server reply unparsed, so the caller must check its result itself. Null means no
	 * reply came back or the request object could not be built.
	 */
	public String newUser(String username,String passwd,int sex,String openplatform)
	{
		JSONObject json = new JSONObject();		
		String sret;
		try {
			json.put("action", "newuser");
			json.put("username", username);
			json.put("passwd", passwd);
			json.put("sex", sex);
			json.put("open", openplatform);
			sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}			
				
		} catch (JSONException e) {
			e.printStackTrace();
			
			return null;
		}
		return sret;
	}
	
	/**
	 * Returns the raw reply exactly as newUser does, and also logs it at verbose level.
	 */
	public String userLogin(String username,String passwd)
	{

		JSONObject json = new JSONObject();		
		String sret;
		try {
			json.put("action", "userlogin");
			json.put("username", username);
			json.put("passwd", passwd);
			sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}
			else
			{
				Log.v("HttpRes", sret);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return sret;
	}
	
	/**
	 * Sends the city header and one JSON object per building under "layout". Each building's
	 * getExp value goes out under the key "skill". An empty list sends an empty array. A null
	 * argument, no reply, a "0" result or an unparsable reply all give false.
	 */
	public boolean setlayout(CityMap map, ArrayList<BuildData> blds)
	{
		if( map== null )
			return false;
		if( blds == null )
			return false;
		JSONObject json = new JSONObject();
		JSONObject jsonlay = new JSONObject();
		
		try {
			json.put("action", "setlayout");
			jsonlay.put("name", map.getCityName());
			jsonlay.put("citygrade", map.getCityGrade());
			jsonlay.put("ringcount", map.getRingCount());
			JSONArray bjsons = new JSONArray();
			for( int i=0; i< blds.size(); i++){
				JSONObject o = new JSONObject();
				o.put("id", blds.get(i).getB_id());
				o.put("type", blds.get(i).getType());
				o.put("grade", blds.get(i).getGrade());
				o.put("name", blds.get(i).getName());
				o.put("skill", blds.get(i).getExp());
				bjsons.put(o);
			}
			jsonlay.put("buildings", bjsons);
			json.put("layout", jsonlay);
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);

			// Android's getString turns a numeric 0 into "0" as well, so both forms count as
			// failure. A reply without a "result" key throws and ends in the catch as false.
			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
	    		Log.e("URL", "ErrorMsg=" + mErrorMsg);
				return false;				
			}			
								
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * The user id is sent as "friendid"; the reply is returned unparsed.
	 */
	public String getlayout(int userid)
	{

		JSONObject json = new JSONObject();		
		String sret;
		try {
			json.put("action", "getlayout");
			json.put("friendid",userid);
			sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}		
				
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return sret;
	}
	
	/**
	 * Sends the four wealth fields together with the caller's time string exactly as given. A null
	 * Wealth returns false without any request.
	 */
	public boolean setWealthAdded( Wealth w, String stime )
	{
		if( w== null ){
			return false;
		}
		
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "setwealthadded");
			json.put("exp", w.getExp());
			json.put("hp", w.getHp());
			json.put("gold", w.getGold());
			json.put("money", w.getMoney());
			json.put("time", stime);
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);

			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		
		return true;
	}
	
	/**
	 * Builds a Wealth tagged with PublicGameDao.u_id. A field stays at its default when the server
	 * sends JSON null for it, while a missing key throws and makes the whole call return null.
	 */
	public Wealth getWealth()
	{
		JSONObject json = new JSONObject();
		Wealth w = null;
		try {
			json.put("action", "getwealth");
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}
			
			JSONObject jret = new JSONObject(sret);

			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return null;				
			}
			else
			{
				w = new Wealth();
				w.set_id(PublicGameDao.u_id);
				
				// getString renders a JSON null as the text "null", and this test uses that to
				// skip such fields before getInt would fail on them.
				if( !jret.getString("hp").equals("null") ){
					w.setHp(jret.getInt("hp"));
				}
				
				if( !jret.getString("gold").equals("null") ){
					w.setGold(jret.getInt("gold"));
				}
				
				if( !jret.getString("money").equals("null") ){
					w.setMoney( jret.getInt("money"));
				}
				
				if( !jret.getString("exp").equals("null") ){
					w.setExp( jret.getInt("exp"));
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		
		return w;
	}
	
	/**
	 * Sends the profile fields and reports success only when the result is something other than
	 * "0".
	 */
	public boolean setUserInfo(UserBasic u)
	{
		if( u== null ){
			return false;
		}
		
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "setuserinfo");
			json.put("sex", u.getSex());
			json.put("age", u.getAge());
			json.put("pcity", u.getPcity());
			json.put("phoneno", u.getPhoneno());
			json.put("picid", u.getPicid());
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);

			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		
		return true;
	}
	
	/**
	 * age, sex, picid, username and items are each guarded against JSON null. pcity and phoneno
	 * are copied unconditionally, so a JSON null there is stored as the string "null".
	 */
	public UserBasic getUserInfo()
	{
		UserBasic u = null;
		JSONObject json = new JSONObject();
		try {
			json.put("action", "getuserinfo");
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}
			
			// Allocated before the result is checked; on a "0" result or a parse error it is
			// discarded and null is returned.
			u = new UserBasic();
			JSONObject jret = new JSONObject(sret);

			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
	    		u = null;
				return null;				
			}
			else
			{			
				if( !jret.getString("age").equals("null") ){
					u.setAge(jret.getInt("age"));
				}
				if( !jret.getString("sex").equals("null")){
					u.setSex(jret.getInt("sex"));
				}
				u.setPcity(jret.getString("pcity"));
				u.setPhoneno(jret.getString("phoneno"));
				if( !jret.getString("picid").equals("null")){
					u.setPicid(jret.getInt("picid"));
				}
				
				if( !jret.getString("username").equals("null")){
					u.setName(jret.getString("username"));
				}

				if( !jret.getString("items").equals("null")){
					u.setItems(jret.getString("items"));
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			u = null;
		}

		return u;
	}
	
	/**
	 * Reads the whole file into memory, with its length cast to int, and sends it Base64-encoded.
	 * Success means only that some reply arrived, because the reply content is not examined. File
	 * and I/O errors leave bSuccess false.
	 */
	public boolean setUserPic(String picFileName)
	{
		boolean bSuccess = false;
		JSONObject json = new JSONObject();
		try {
			File file = new File(picFileName);
			if( !file.exists() ){
				mErrorMsg="文件不存在";
				return false;
			}
			
			// 得到文件字节数组
			FileInputStream inFile;
			inFile = new FileInputStream(file);
			byte[] bytes = new byte[(int)file.length()];
			inFile.read(bytes, 0, (int)file.length());
			
			json.put("action", "setuserpic");
			json.put("pic", Base64.encodeBytes(bytes));
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			bSuccess = true;

		} catch (JSONException e) {
			e.printStackTrace();
			bSuccess = false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bSuccess;
	}
	
	/**
	 * Saves a user's picture by Base64-decoding the reply's "pic" field into picSaveFileName.
	 * createNewFile returns false when the file already exists, so any old copy must be removed
	 * before calling.
	 */
	public boolean getUserPic(String userid, String picSaveFileName)
	{
		boolean bSuccess = false;
		JSONObject json = new JSONObject();
		try {
			File file = new File(picSaveFileName);
			if( !file.createNewFile() ){
				mErrorMsg="创建文件失败";
				return false;
			}
			
			// The output stream is opened before the request, so the file exists but stays empty
			// whenever a later step fails.
			FileOutputStream outFile = new FileOutputStream(picSaveFileName);
			
			json.put("action", "getuserpic");
			json.put("friendid", userid);
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);

			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}
			else
			{
				String slen = jret.getString("pic");
				outFile.write(Base64.decode(slen));
				outFile.close();
				bSuccess = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			bSuccess = false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bSuccess;
	}
	
	/**
	 * Static, so it can be called without an instance; it returns the raw friend-list reply.
	 */
	public static String getFriends()
	{

		JSONObject json = new JSONObject();		
		String sret;
		try {
			json.put("action", "getfriends");
			sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return sret;
	}
	
	/**
	 * The index argument goes out under the key "type".
	 */
	public String getTopUsers( String index )
	{
		
		JSONObject json = new JSONObject();		
		String sret;
		try {
			json.put("action", "gettopusers");
			json.put("type", index);
			sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return sret;
	}
	
	/**
	 * Passes the search type and key through unchanged and returns the raw reply.
	 */
	public static String searchUser( String type, String key )
	{		
		JSONObject json = new JSONObject();		
		String sret;
		try {
			json.put("action", "searchuser");
			json.put("type", type);
			json.put("key", key);
			sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return sret;
	}
	
	/**
	 * Returns true only when the reply parses and its result is not "0".
	 */
	public static boolean addFriend( int friendid )
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "addfriend");
			json.put("friendid",friendid);

			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);

			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}
			bret = true;		
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	
	/**
	 * Sends agree as 1 or 0. Any non-null reply, whatever its content, counts as done, and the
	 * pending request message is then removed through AppActivity.game.
	 */
	public static boolean agreeFriend( int friendid, boolean value )
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "agreefriend");
			json.put("friendid",friendid);
			if( value ){
				json.put("agree", 1);
			}else{
				json.put("agree", 0);
			}
			

			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			AppActivity.game.deleteRequestFriendMsg(friendid);
			bret = true;		
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	
	/**
	 * Any non-null reply counts as success; the reply body is not parsed.
	 */
	public static boolean delFriend( int friendid )
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "delfriend");
			json.put("friendid",friendid);

			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			bret = true;		
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Like delFriend, success means only that a reply arrived.
	 */
	public static boolean sendMessage( String msg, int touserid)
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "sendmessage");
			json.put("msg",msg);
			json.put("sendto", touserid);

			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			bret = true;		
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Adds release "1" to the request when ReleaseConfig.DEBUG is true. The raw reply is what
	 * checkVersionUpdate parses.
	 */
	public static String getNewSoft() {
		
		JSONObject json = new JSONObject();
		try {
			json.put("action", "getnewsoft");
			if(ReleaseConfig.DEBUG)
			{
				json.put("release", "1");
			}
			String sret = HttpUtil.postTextRequest(json);
			if (sret == null) {
				return null;
			}
			return sret;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	
	}
	/**
	 * Sends the caller's resource version and returns the raw reply, or null.
	 */
	public String getNewResource(String resversion) {
		JSONObject json = new JSONObject();
		try {
			json.put("action", "getnewresource");
			json.put("resversion", resversion);
			String sret = HttpUtil.postTextRequest(json);
			if (sret == null) {
				return null;
			}
			return sret;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	
	}
	
	/**
	 * Asks for a learning package, downloads it into /mnt/sdcard/ and unzips it. It then deletes
	 * the zip, creates an imp.systems marker under data/build<type>/ and records the version
	 * through AppActivity.game. The returned ECLError has errNo 1 on success; errNo 0 comes with a
	 * message naming the failed step.
	 */
	public static  ECLError downLoad(int buildtype,int grade,DownloadListenr listener){
		ECLError err = new ECLError();
		
		JSONObject json = new JSONObject();
		try {
			json.put("action", "getlearndata");
			json.put("buildtype",buildtype);
			json.put("grade", grade);
			String response = HttpUtil.postTextRequest(json);
			if(response == null){
				err.setErrNo(0);
				err.setErrMsg("数据包下载失败！");
				return err ;
			}
			System.out.println("download response json string::::"+ response);
		
			JSONObject returnJson = new JSONObject(response);
			
			String url = "";
			// A missing or null downloadurl leaves url empty, which leads to the "download failed"
			// branch below.
			if(returnJson.has("downloadurl") && !returnJson.isNull("downloadurl")) url = returnJson.getString("downloadurl");
			int version = 1;
			// The version defaults to 1 when the reply carries no usable version.
			if (Utilities.isJsonKeyValueValid("version", returnJson)) {
				version = returnJson.getInt("version");
			
			}
			
			if(url!=null&&!url.equals("")){
				System.out.println(url);
				// Takes the text after the last slash, so "/pkg/a.zip" gives "a.zip". A URL with
				// no slash gives lastIndexOf -1, plus 1 is 0, so the whole string is used as the
				// name.
				String name = url.substring(url
						.lastIndexOf("/") + 1);
				
				// The server-relative url is appended to the base taken from the englishcity.files
				// system property.
				boolean bool = HttpUtil.getRequestFile(System.getProperty("englishcity.files", "http://203.0.113.10")+url,"/mnt/sdcard/",name,
						listener );
				System.out.println("下载情况 = "+ bool);
			
				if(bool){
				//操作下载,解压缩
					boolean un_flag = ZipFileUncompress.uncompressZipFile("/mnt/sdcard/"+name);
					if(un_flag){
						System.out.println("解压成功");
						File file = new File("/mnt/sdcard/"+name);
						file.delete();
						System.out.println("imp.systems file path:"+ZipFileUncompress.mRootPath+"data/build"+buildtype+"/grade"+grade+"/imp.systems");
						File flag = new File(ZipFileUncompress.mRootPath+"data"+"/build"+buildtype
								+"/imp.systems");
						// createNewFile leaves an existing marker untouched, so a repeat download
						// does not fail at this step.
						flag.createNewFile();
						err.setErrNo(1);
						err.setErrMsg("下载成功！");
						// Reached only after the unzip succeeds, so a failed extraction never
						// bumps the stored version.
						AppActivity.game.updateLocalDBVersion(buildtype, grade, version);
					
					}else{
						err.setErrNo(0);
						err.setErrMsg("解压失败！");
						return err;
					}
				}else{
					err.setErrNo(0);
					err.setErrMsg("数据包下载失败！");
					return err;
				}
				
			}else{
				err.setErrNo(0);
				err.setErrMsg("数据包下载失败！");
				return err;
			}
		
			
		} catch (JSONException e) {
			e.printStackTrace();
			err.setErrNo(0);
			err.setErrMsg("JSONException");
			return err;
		}catch(IOException e){
			e.printStackTrace();
			err.setErrNo(0);
			err.setErrMsg("IOException");
			return err;
		}
		return err;	
	}
	
	/**
	 * Deletes any earlier file with the same name, then downloads to /mnt/sdcard/. errNo 1 means
	 * success. A null or empty url returns errNo 0 without any request.
	 */
	public static ECLError downloadNewVersion(String url,DownloadListenr listener){
		ECLError err = new ECLError();
		if(!TextUtils.isEmpty(url))
		{
			String name = url.substring(url
					.lastIndexOf("/") + 1);
			apkPath = "/mnt/sdcard/"+name;
			File file = new File(apkPath);
			if(file.exists())
			{
				file.delete();
			}
			boolean  bool= HttpUtil.getRequestFile(System.getProperty("englishcity.files", "http://203.0.113.10")+url,"/mnt/sdcard/",name,
					listener);
			
			if(bool)
			{
				err.setErrNo(1);
				err.setErrMsg("下载成功！");
				return err;
			}else
			{
				err.setErrNo(0);
				err.setErrMsg("下载失败！");
				return err;
			}
			
		}
		err.setErrNo(0);
		err.setErrMsg("下载地址为空！");
		return err;
	}
		
	
	/**
	 * Compares the server version with the installed one using Utilities.compareVersion, where a
	 * positive result means the server version is newer. On an update, errNo is 1 and errMsg
	 * carries the download URL for downloadNewVersion, not a message. An empty reply or any
	 * exception returns the fresh ECLError without setting anything here.
	 */
	public static ECLError checkVersionUpdate(Context context) {
		ECLError err = new ECLError();
		String keyDownloadUrl = "downloadurl";
		String keyNewVersion = "version";
		try {
			String rlt = HttpInterface.getNewSoft();
			System.out.println(rlt);
			if (!TextUtils.isEmpty(rlt)) {
				JSONObject json = new JSONObject(rlt);
				if (Utilities.isJsonKeyValueValid(keyNewVersion, json)
						&& Utilities.compareVersion(
								json.getString(keyNewVersion),
								Utilities.getCurrentVersion(context)) > 0) {
					if (Utilities.isJsonKeyValueValid(keyDownloadUrl, json)) {
						err.setErrNo(1);
						err.setErrMsg(json.getString(keyDownloadUrl));
						HttpInterface.mNewSoft = json.getString(keyNewVersion);
						return err;
					} else {
						err.setErrNo(0);
						err.setErrMsg("没有更新！");
						return err;
					}

				} else {
					err.setErrNo(0);
					err.setErrMsg("没有更新！");
					return err;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return err;
	}
	
	/**
	 * Does the same job as downLoad, except the downloadurl is used as a full URL. The zip is
	 * saved as data_<type>_<grade>.zip under mRootPath+"tmp" with no progress listener and is kept
	 * after extraction. Returns true only when both the download and the unzip succeed.
	 */
	public boolean getLearnData( int buildtype, int grade )
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "getlearndata");
			json.put("buildtype", buildtype);
			json.put("grade", grade);
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);
			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}
			else
			{
				String dataurl = jret.getString("downloadurl");
				int ver = jret.getInt("version");
				String name = "data_"+buildtype+"_"+grade+".zip";
				boolean ok = HttpUtil.getRequestFile(dataurl,ZipFileUncompress.mRootPath+"tmp",name,
						null);
				if(ok)
				{
					ok = ZipFileUncompress.uncompressZipFile(ZipFileUncompress.mRootPath+"tmp/"+name);
					if( ok )
					{
						 AppActivity.game.updateLocalDBVersion(buildtype, grade, ver);
						 bret = true;
					}
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Polling call that takes in three embedded JSON strings: system notices, friend messages and
	 * purchase results. An empty string skips its section. Any missing key or malformed section
	 * throws and makes the whole ping return false, even after earlier sections were already
	 * saved.
	 */
	public boolean ping()
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "ping");
		
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);
			if( jret.getString("result").equals("0") )
			{
				mErrorMsg = jret.getString("reason");
				bret = false;				
			}
			else
			{
				Log.v("Ping", sret);
				String sysnotice = jret.getString("sysnotice");
				String friendmsg = jret.getString("friendmsg");
				// The value is discarded, but the key must still be present or getString throws.
				jret.getString("newsoft");
				String buyitemret = jret.getString("buyitemret");
				if (!"".equals(sysnotice)) {
					int i, count;
					JSONObject sysjson = new JSONObject(sysnotice);
					count = sysjson.getInt("count");
					// A count above zero saves each notice with fixed sender and title fields. A
					// count of zero instead deletes all stored system notices.
					if (count > 0) {
						Log.e("MSG", "new sys msg " + count);
						JSONArray ary = sysjson.getJSONArray("msg");						
						if (ary != null) {
							for (i = 0; i < ary.length(); i++) {
								JSONObject bjson = new JSONObject();
								Message msg = new Message();
								bjson = ary.getJSONObject(i);
								msg.setId(bjson.getInt("mid"));
								msg.setContent(bjson.getString("content"));
								msg.setTimestamp(bjson.getString("time"));
								msg.setType(0);
								msg.setFromName("系统管理员");
								msg.setFromUid(10000);
								msg.setState(0);
								msg.setTitle("系统通知");
								msg.setToName("");
								msg.setToUid(0);
								PublicGameDao.msgDao.save(msg);								
							}
						}
					} else {
						PublicGameDao.msgDao.deleteSysNotice();
					}
				}

				if (!"".equals(friendmsg)) {
					int i, count;
					JSONObject frdjson = new JSONObject(friendmsg);
					count = frdjson.getInt("count");
					if (count > 0) {
						Log.e("MSG", "new user msg " + count);
						JSONArray ary = frdjson.getJSONArray("msg");
						if (ary != null) {
							for (i = 0; i < ary.length(); i++) {
								JSONObject bjson = new JSONObject();
								Message msg = new Message();
								bjson = ary.getJSONObject(i);
								msg.setId(bjson.getInt("mid"));
								msg.setContent(bjson.getString("content"));
								msg.setTimestamp(bjson.getString("time"));
								msg.setFromName(bjson.getString("fromusername"));
								msg.setFromUid(bjson.getInt("fromuserid"));
								// msgtype 1 marks a friend request; every other value is treated
								// as a text-or-gift message.
								int type = bjson.getInt("msgtype");

								if (type == 1) {
									msg.setType(1);
									msg.setTitle("用户"+msg.getFromName()+"请求添加好友");
									msg.setContent("用户"+msg.getFromName()+",ID:"+msg.getFromUid()+",请求添加您为好友，您是否同意？");
								} else {
									msg.setType(2);
									msg.setTitle("来自"+msg.getFromName()+"的消息");
									// content format: text_money_itemIndex
									String[] str = bjson.getString("content").split("_");									
									String content ="用户" + msg.getFromName();
									if( str.length> 0 )
									{
										if( !TextUtils.equals(str[0],"")){
											content += "对你说" + str[0];
										}
										// A non-numeric or missing money part gives 0, and any
										// value of 0 or below grants nothing.
										int money = str.length > 1 ? parseIntOrDefault(str[1], 0) : 0;
										if( money >0 ){
											content += ",赠送给你" + str[1]+"金币";
											// Gifts are applied while the message is being parsed,
											// so they are granted each time the server delivers
											// this message.
											AppActivity.game.changeWealthNum(0,0,money,0);
										}
										int itemid = str.length > 2 ? parseIntOrDefault(str[2], -1) : -1;
										if( itemid != -1 ){
											ArrayList<Item> items = ItemManager.getInstance().getTypeItem(2);
											// The index refers to the type-2 item list. An
											// out-of-range index adds neither the text nor the
											// item.
											if( items != null && itemid >= 0 && itemid < items.size() ){
												content += "和1张"+items.get(itemid).getName();
												ItemManager.getInstance().addItemToDB(new Item(items.get(itemid).getId(), 1));
											}
										
										}
									}
									else
									{
										content = null;
									}
									msg.setContent(content);
								}
								msg.setState(0);
								msg.setToName("");
								msg.setToUid(0);
								PublicGameDao.msgDao.save(msg);
									
								
							}

						}
					}
				}
				
				// Each purchase result is forwarded with what=100 and then acknowledged by its
				// transido, but only while EgActivity.isPing is true. Otherwise the result is
				// neither forwarded nor acknowledged.
				if (!"".equals(buyitemret)) {
					int i;
					JSONObject buyjson = new JSONObject(buyitemret);
					if (buyjson.getInt("count") > 0) {
						JSONArray ary = buyjson.getJSONArray("msg");
						if (ary != null) {
							for (i = 0; i < ary.length(); i++) {
								JSONObject bjson = ary.getJSONObject(i);
								BuyItemRet item = new BuyItemRet();
								item.mConsumeCode = bjson.getString("consumecode");
								item.mRet = bjson.getInt("ret");
								item.mTransido = bjson.getString("transido");
								item.mCount = bjson.getInt("cashcount");
								Log.e("TAG", "EgActivity.isPing = " + EgActivity.isPing);
								if (EgActivity.isPing) {
									android.os.Message msg = EgActivity.myHandler.obtainMessage();
									msg.what = 100;
									msg.obj = item;
									ShopActivity.myHandler.sendMessage(msg);
									buyItemResponse(item.mTransido);
								}
							}
						}
					}
				}
				bret = true;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Trims before parsing, so " 50" gives 50, while "5a" falls back to def.
	 */
	private static int parseIntOrDefault(String s, int def)
	{
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
	
	/**
	 * Returns true only when the reply parses and its result is not "0".
	 */
	public boolean setMessageRead(int msgid)
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "readmessage");
			json.put("msgid", msgid);
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);

			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}
			bret = true;		
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Returns true even when the result is "0", so the caller goes ahead with deleting locally. It
	 * returns false only when there is no reply or the reply cannot be parsed.
	 */
	public boolean deleteMessage( int msgid )
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "deletemessage");
			json.put("msgid", msgid);
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				Log.e("URL", "http return null");
			}
			else
			{
				JSONObject jret = new JSONObject(sret);

				if( jret.getString("result").equals("0") )
				{
					mErrorMsg = jret.getString("reason");
					Log.e("URL", "http return false reason:"+mErrorMsg);
					bret = true; //allow delete	
				}
				else
				{
					bret = true;
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * The reply's "data" field is itself a JSON string that holds another "data" array. All rows
	 * of the testtype table are deleted and then refilled in the column order ecid, catename,
	 * abstract, type, questionnum. Rows inserted before a malformed entry stay in the table.
	 */
	public boolean getTestType()
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "gettesttype");
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);
			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}
			else
			{
				String data = jret.getString("data");
				if( data != null ){
					JSONObject rjson = new JSONObject(data);
					JSONArray aryType = rjson.getJSONArray("data");
					if( aryType!= null ){
						PublicGameDao.sqldb.execSQL("delete from testtype");
						for (int i = 0; i < aryType.length(); i++) {
							rjson = new JSONObject();
							rjson = aryType.getJSONObject(i);
							PublicGameDao.sqldb.execSQL("insert into testtype values(?,?,?,?,?)",
									new Object[] {
									rjson.getInt("ecid"),
									rjson.getString("catename"),
									rjson.getString("abstract"),
									rjson.getInt("type"),
									rjson.getInt("questionnum") });							
						}
					}
				}
				bret = true;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Replaces only the questionlist rows for this testid, leaving other tests' questions in
	 * place.
	 */
	public boolean getTestQuestion(int testid)
	{
		boolean bret = false;
		JSONObject json = new JSONObject();		
		try {
			json.put("action", "getquestionlist");
			json.put("testtype", testid);
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);
			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
	    		Log.e("TAG", mErrorMsg);
				return false;				
			}
			else
			{
				String data = jret.getString("data");
				if( data != null ){
					JSONObject rjson = new JSONObject(data);
					JSONArray arySet = rjson.getJSONArray("data");
					if( arySet!= null ){
						PublicGameDao.sqldb.execSQL("delete from questionlist where testid="+ testid);
						for (int i = 0; i < arySet.length(); i++) {
							rjson = new JSONObject();
							rjson = arySet.getJSONObject(i);
							
							PublicGameDao.sqldb.execSQL("insert into questionlist values(?,?,?,?,?)",
									new Object[] {
									rjson.getInt("eqid"),
									rjson.getInt("ecid"),
									rjson.getDouble("price"),
									rjson.getString("abstract"),
									rjson.getString("url") });							
						}	
					}
				}
				bret = true;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Returns a 35 by 5 table of versions indexed [buildtype][grade], with every cell starting at
	 * 1. Only entries with buildtype 1 to 34, grade 1 to 4 and a version above 0 overwrite a cell,
	 * so row 0 and column 0 always stay 1. For example, {buildtype 5, grade 2, version 3} sets
	 * allld[5][2] to 3.
	 */
	public int[][] getAllLearnData()
	{
		int[][] allld = null;
		JSONObject json = new JSONObject();
		try {
			json.put("action", "getalllearndata");
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return null;
			}
			
			JSONObject jret = new JSONObject(sret);
			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
	    		Log.e("TAG", mErrorMsg);
				return null;				
			}
			else
			{
				allld = new int[35][5];
				for(int i=0; i<35; i++){
					allld[i][0] = 1;
					allld[i][1] = 1;
					allld[i][2] = 1;
					allld[i][3] = 1;
					allld[i][4] = 1;
				}
				
				JSONObject ojret = jret.getJSONObject("learndatalists");
				JSONArray arySet = ojret.getJSONArray("learndatalist");
				if( arySet!= null ){
					for (int i = 0; i < arySet.length(); i++) {
						jret = new JSONObject();
						jret = arySet.getJSONObject(i);
						int tid = jret.getInt("buildtype");
						int g = jret.getInt("grade");
						int v = jret.getInt("version");
						if( tid>=1
								&&tid<=34 ){
							if(g>=1&&g<=4){
								if( v>0 ){
									allld[tid][g]=v;		
								}
							}
						}
					}
				}
				
				return allld;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Saves the server's citygrade and exp into DataStorage through the given context.
	 */
	public boolean getRank( Context context, int userid )
	{
		boolean bret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("action", "getrank");
			json.put("friendid", userid );
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);
			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}
			else
			{
				int grade = jret.getInt("citygrade");
				int exp = jret.getInt("exp");
				DataStorage.saveCityRank( context, grade );
				DataStorage.saveExpRank( context, exp );
				Log.v("Rec", "RankGrade="+grade+",exp="+exp);
				bret = true;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Returns "" on every failure, so a failure cannot be told apart from an empty inventory.
	 * mErrorMsg is set only for a "0" result.
	 */
	public String getItems()
	{
		String items = "";
		JSONObject json = new JSONObject();
		try {
			json.put("action", "getitem");
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return "";
			}
			
			JSONObject jret = new JSONObject(sret);
			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return "";				
			}
			else
			{
				items = jret.getString("items");
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

		return items;
	}
	
	public boolean setItems(String items)
	{
		boolean bret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("action", "setitem");
			json.put("items", items);
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				return false;
			}
			
			JSONObject jret = new JSONObject(sret);
			if( jret.getString("result").equals("0") ){
	    		mErrorMsg = jret.getString("reason");
				return false;				
			}				
			bret = true;
				
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return bret;
	}
	
	/**
	 * Accepts a "0" result as success just as deleteMessage does. It returns false only when there
	 * is no reply or the reply cannot be parsed.
	 */
	public boolean buyItemResponse(String transido)
	{
		boolean bret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("action", "buyitemretresponse");
			json.put("transido", transido);
			
			String sret = HttpUtil.postTextRequest(json);
			if( sret== null ){
				Log.e("URL", "http return null");
			}
			else
			{
				JSONObject jret = new JSONObject(sret);

				if( jret.getString("result").equals("0") )
				{
					mErrorMsg = jret.getString("reason");
					Log.e("URL", "http return false reason:"+mErrorMsg);
					bret = true; //allow delete	
				}
				else
				{
					bret = true;
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
	
	/**
	 * Never returns null: any failure gives an empty list, and a malformed entry partway through
	 * leaves the goods added before it. Every Good is given use type 4.
	 */
	public static ArrayList<Good> getGoods() {
		ArrayList<Good> goods = new ArrayList<Good>();
		JSONObject json = new JSONObject();
		try {
			json.put("action", "getshopitems");
			String result = HttpUtil.postTextRequest(json);
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);

				if (!jsonObject.getString("result").equals("0")) {
					String data = jsonObject.getString("data");
					if (data != null) {
						JSONObject rjson = new JSONObject(data);
						JSONArray jsonArray = rjson.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int index = 0; index < jsonArray.length(); index++) {
								JSONObject item = jsonArray.getJSONObject(index);
								Good good = new Good();
								good.setId(item.getInt("id"));
								good.setConsumeCode(item.getString("consumecode"));
								good.setName(item.getString("name"));
								good.setPrice(item.getInt("price"));
								good.setImage(item.getString("image"));
								good.setDesc(item.getString("summary"));
								good.setCashCount(item.getInt("cashcount"));
								good.setUseType(4);
								goods.add(good);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goods;
	}

}
