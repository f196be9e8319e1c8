/*
 * Holds one user's profile taken from a server JSON object, with parseJson filling the public
 * fields from fixed keys.
 */
package com.obdatro.englishcity.friend;

import org.json.JSONObject;

public class Friend {
public int userId;
public String userName;
public String cityName;
public int cityGrade=1;
public int exp;
public int hp;
public int gold;
public int picid;

/**
 * Reads keys in order, and any exception is swallowed, so fields read before a missing or mistyped
 * key keep their new values and later ones keep their defaults; cityGrade is never read.
 */
public void parseJson(JSONObject jret){
	try {
		userId=jret.getInt("userid");
		userName=jret.getString("username");
		if(userName==null)
			userName="";
		cityName=jret.getString("cityname");
		if(cityName==null) cityName="city";
		exp=jret.getInt("exp");
		hp=jret.getInt("hp");
		gold=jret.getInt("gold");
		picid=jret.getInt("picid");
		
	} catch (Exception e) {
		
	}
	
}
}
