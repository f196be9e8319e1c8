// Stand-in for the Sina Weibo SDK's Weibo entry point: a plain, local stand-in for the sign-in
// service, no network. authorize() answers as a signed-in account would; request() answers the
// status, user and uid calls for that one local account and counts its posts.
package com.weibo.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.UUID;

public class Weibo {
	private static final String UID = "1000000001";
	private static Weibo sInstance;

	private int mStatusCount;

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	// The sign-in completes on the main thread with a fresh token, valid for a day.
	public void authorize(Context context, final WeiboDialogListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		values.putString("uid", UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	// url ends with statuses/update.json, statuses/upload.json (a "pic" file), users/show.json or account/get_uid.json.
	public synchronized String request(Context context, String url, WeiboParameters params,
			String httpMethod, Token token) throws WeiboException {
		if (token == null || !token.isValid()) {
			throw new WeiboException("21332: invalid_access_token");
		}
		if (params == null) {
			params = new WeiboParameters();
		}
		try {
			if (url.endsWith("statuses/update.json") || url.endsWith("statuses/upload.json")) {
				return post(params, url.endsWith("upload.json")).toString();
			}
			if (url.endsWith("users/show.json")) {
				String uid = params.getValue("uid");
				if (uid != null && !uid.equals(UID)) {
					throw new WeiboException("20003: user does not exist");
				}
				return user().toString();
			}
			if (url.endsWith("account/get_uid.json")) {
				return new JSONObject().put("uid", Long.parseLong(UID)).toString();
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		throw new WeiboException("10014: unknown request " + url);
	}

	private JSONObject post(WeiboParameters params, boolean withPic) throws JSONException, WeiboException {
		String text = params.getValue("status");
		if (text == null || text.trim().length() == 0) {
			throw new WeiboException("20008: content is null");
		}
		String pic = params.getValue("pic");
		if (withPic && (pic == null || !new File(pic).isFile())) {
			throw new WeiboException("20006: image missing " + pic);
		}
		mStatusCount++;
		JSONObject status = new JSONObject();
		status.put("id", mStatusCount);
		status.put("text", text);
		status.put("created_at", new Date().toString());
		status.put("user", user());
		return status;
	}

	private JSONObject user() throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", Long.parseLong(UID));
		user.put("idstr", UID);
		user.put("screen_name", "微博用户" + UID);
		user.put("gender", "m");
		user.put("location", "北京");
		user.put("profile_image_url", "");
		user.put("statuses_count", mStatusCount);
		return user;
	}
}
