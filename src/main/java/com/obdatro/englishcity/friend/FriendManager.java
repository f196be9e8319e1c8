/*
 * Caches the player's friends and the top-user list, and wraps the HttpInterface calls that fetch
 * friends, search users and list top users. init loads friends into a map keyed by userId. The
 * query methods return lists that FriendActivity and FriendListAdapter hand straight to adapters.
 * Server replies are parsed from JSON in which the user list is nested under "userlist".
 */
package com.obdatro.englishcity.friend;

import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendManager {

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static FriendManager _inst=null;
	/**
	 * Keyed by userId, so a repeated init replaces existing entries instead of duplicating them.
	 */
	private HashMap<Integer,Friend > friends = new HashMap<Integer,Friend>();
	/**
	 * Cached top-user list for recUser; stays null until the first call.
	 */
	ArrayList<Friend> topusers=null;
	private FriendManager(){
		
	}
	public static FriendManager getInstance(){
		if(_inst==null)
			_inst=new FriendManager();
		return _inst;
	}
	private void addFriend(Friend fri){
		friends.put(fri.userId, fri);
	}
	public Friend getFriend(int uid){
		return friends.get(uid);
	}
	/**
	 * Returns a new list in HashMap order, so callers may change it without touching the map.
	 */
	public ArrayList<Friend> getFriends(){
		ArrayList<Friend>friends=new ArrayList<Friend >();
		for(Friend fri:this.friends.values()){
			friends.add(fri);
		}
		return friends;
	}
	
	public ArrayList<Friend> getReqs(){
		ArrayList<Friend>reqs=new ArrayList< Friend>();
		return AppActivity.game.getRequestFriend();
		
	}
	
	
	/**
	 * A null reply gives an empty list; a reply whose "result" is "0" toasts the reason and gives
	 * an empty list. If that check itself fails to parse, the reply still goes on to parseResult.
	 */
	public ArrayList<Friend> searchUser(String name){
		ArrayList<Friend> values=new ArrayList<Friend>();
		String result = HttpInterface.searchUser("usname",name);
		if(result==null){
			return values;
		}
		try{
		JSONObject jret = new JSONObject(result);
		if(jret.getString("result").equals("0")){
    		String mErrorMsg = jret.getString("reason");
    		Toast.makeText(FriendActivity.activity, "搜索失败：" + mErrorMsg,
    				Toast.LENGTH_SHORT).show();
    		return values;
    	}
		}catch (JSONException e) {
			e.printStackTrace();
		}

		if(result!=null)
	       values = parseResult(result);
		return values;
	}
	public ArrayList<Friend> recUser(){
		// A non-empty cache is returned as is; an empty one is fetched again on the next call.
		if(topusers!=null&&topusers.size()>0){
			
			return topusers;
		}
		else{
		
			topusers=topUser();
			// Removes the current user, then breaks right away, because changing the list while
			// the for-each continues would throw ConcurrentModificationException.
			for(Friend fri:topusers){
				if(fri.userId ==User.getInstance().getUid()){
					topusers.remove(fri);
					break;
				}
			}
			
			return topusers;
		}
	}
	
	private ArrayList<Friend> topUser(){
		ArrayList<Friend> values=new ArrayList<Friend>();
		String result = new HttpInterface().getTopUsers("Exp");
		if(result==null){
			
			return values;
		}
		values = parseResult(result);
		
		return values;
	}
	
	/**
	 * "userlist" holds a JSON string that itself wraps an array named "userlist", and each element
	 * is parsed from its string form. A bad element is skipped, and the current user is left out.
	 */
	private ArrayList<Friend> parseResult(String result){
		ArrayList<Friend> values=new ArrayList<Friend>();
		try {
			JSONObject jret = new JSONObject( result);
			String userList = jret.getString("userlist");
			JSONArray arr=new JSONObject(userList).getJSONArray("userlist");
			String con=null;
			for(int i=0;i<arr.length();i++){
				con=arr.getString(i);
				jret=new JSONObject(con);
				Friend friendData = null;
				try {
					
				
					friendData=new Friend();
					friendData.userId = Integer.parseInt(jret.getString("userid"));
					friendData.userName = jret.getString("username");
					String pic  = jret.getString("picid");
					if(pic!=null)
						friendData.picid = Integer.parseInt(pic);
					if(friendData.userId !=User.getInstance().getUid()){
						values.add(friendData);
					}
				}catch (Exception e) {
				}
				
		    }
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	/**
	 * Adds server friends without clearing the map first, then always adds the fixed entry 100271,
	 * even when the request returns null or parsing fails.
	 */
	public void init(){
		String result = HttpInterface.getFriends();
        if(result!=null){
		try {
			JSONArray jsonArr = new JSONObject(result).getJSONObject("userlist").getJSONArray("userlist");
			for(int i=0;i<jsonArr.length();i++){
				JSONObject obj=(JSONObject)jsonArr.get(i);
				Friend fri = new Friend();
				fri.parseJson(obj);
				addFriend(fri);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        }
		Friend robut = new Friend();
		robut.userName="William";
		robut.userId=100271;
		robut.picid=2;
		robut.cityName="Youk";
		robut.hp=320;
		robut.gold=1000;
		addFriend(robut);
	}
	public void delFriend(int fid){
		friends.remove(fid);
	}
}
