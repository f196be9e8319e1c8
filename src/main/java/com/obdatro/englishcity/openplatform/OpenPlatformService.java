package com.obdatro.englishcity.openplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.tools.DataStorage;
import com.weibo.net.Token;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合开放平台服务: Sina Weibo sign-in, posts and user info, and the game login by a Sina account.
 */
public class OpenPlatformService implements OpenPlatformConstants {
	private static final String TAG = "OpenPlatformService";
	private static final String SINA_API_URL = "https://api.weibo.com/2/";

	public static OpenPlatformService newInstance(Context context) {
		return new OpenPlatformService();
	}

	/**
	 * True when a Sina token is held and not expired; a token saved earlier is loaded first.
	 */
	public boolean checkSinaAccessTokenValid(Context context) {
		SinaWeibo weibo = SinaWeibo.getInstance();
		if (weibo.getAccessToken() == null) {
			weibo.setAccessToken(DataStorage.readSinaAccessToken(context));
		}
		Token token = weibo.getAccessToken();
		return token != null && token.isValid();
	}

	/**
	 * Opens the Sina sign-in; AuthDialogListener saves the token, then logs in (SINA_API_OAUTH,
	 * handler needed) or calls listener.onOAuthComplete(handler, apiId).
	 */
	public void authorizeSinaWeibo(Activity activity, Handler handler, int apiId,
			OAuthCompleteListener listener) {
		SinaWeibo.getInstance().authorize(activity,
				new AuthDialogListener(activity, handler, apiId, listener));
	}

	/**
	 * 发表新浪微博, with the picture at picPath when it is given. lat and lon may be null.
	 */
	public boolean updateStatus2SinaWeibo(Context context, String content, String picPath,
			String lat, String lon) {
		if (!checkSinaAccessTokenValid(context)) {
			return false;
		}
		WeiboParameters params = new WeiboParameters();
		params.add("status", content);
		if (lat != null && lon != null) {
			params.add("lat", lat);
			params.add("long", lon);
		}
		String api = "statuses/update.json";
		if (!TextUtils.isEmpty(picPath)) {
			params.add("pic", picPath);
			api = "statuses/upload.json";
		}
		JSONObject status = requestSina(context, api, params, "POST");
		return status != null && status.has("id");
	}

	/**
	 * 发表腾讯微博. It needs a QQ Weibo sign-in, which nothing in the app performs (no OAuthV1 is
	 * ever saved) and whose SDK is not part of this build, so the post is refused.
	 */
	public boolean updateStatus2QQWeibo(Context context, String content, String picPath,
			String lat, String lon) {
		Log.w(TAG, "QQ Weibo: not signed in");
		return false;
	}

	/**
	 * 新浪微博的用户ID, null when not signed in or refused.
	 */
	public String getSinaUID(Context context) {
		if (!checkSinaAccessTokenValid(context)) {
			return null;
		}
		JSONObject rlt = requestSina(context, "account/get_uid.json", new WeiboParameters(), "GET");
		return rlt == null ? null : rlt.optString("uid", null);
	}

	/**
	 * 新浪微博的用户信息, null when not signed in or refused.
	 */
	public OpenPlatformUserInfo getSinaUserInfo(Context context) {
		String uid = getSinaUID(context);
		if (TextUtils.isEmpty(uid)) {
			return null;
		}
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		JSONObject rlt = requestSina(context, "users/show.json", params, "GET");
		if (rlt == null) {
			return null;
		}
		OpenPlatformUserInfo user = new OpenPlatformUserInfo();
		user.setUid(rlt.optString("idstr", uid));
		user.setName(rlt.optString("screen_name"));
		user.setGender("m".equals(rlt.optString("gender")) ? 1 : 0);
		user.setPhoto(rlt.optString("profile_image_url"));
		user.setLocation(rlt.optString("location"));
		return user;
	}

	/**
	 * 用新浪微博账号登录无敌英语: the Sina uid becomes the game account; the user info and the
	 * current platform are saved when it succeeds.
	 */
	public boolean loginECBySinaWeibo(Context context) {
		OpenPlatformUserInfo user = getSinaUserInfo(context);
		if (user == null || AppActivity.game == null) {
			return false;
		}
		if (!AppActivity.game.loginByOpenPlatform(user.getUid(), user.getGender(), STRING_SINA)) {
			return false;
		}
		DataStorage.saveUnionPlatformUserInfo(context, STRING_SINA, user);
		DataStorage.saveCurrentPlatform(context, SINA);
		return true;
	}

	private JSONObject requestSina(Context context, String api, WeiboParameters params, String method) {
		SinaWeibo weibo = SinaWeibo.getInstance();
		try {
			return new JSONObject(weibo.request(context, SINA_API_URL + api, params, method,
					weibo.getAccessToken()));
		} catch (WeiboException e) {
			Log.w(TAG, api + ": " + e.getMessage());
		} catch (JSONException e) {
			Log.w(TAG, api + ": " + e.getMessage());
		}
		return null;
	}
}
