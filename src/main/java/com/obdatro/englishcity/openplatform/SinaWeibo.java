/*
 * A lazily created singleton that holds the Sina token in memory only. Sign-in and requests go to
 * the SDK's Weibo singleton.
 */
package com.obdatro.englishcity.openplatform;

import android.app.Activity;
import android.content.Context;

import com.weibo.net.Token;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

/**
 * 新浪微博: keeps the signed-in token for the whole app and hands sign-in and requests to the SDK.
 */
public class SinaWeibo {
	private static SinaWeibo sInstance;

	/**
	 * Null until a caller sets it.
	 */
	private Token mAccessToken;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized SinaWeibo getInstance() {
		if (sInstance == null) {
			sInstance = new SinaWeibo();
		}
		return sInstance;
	}

	public void setAccessToken(Token accessToken) {
		mAccessToken = accessToken;
	}

	public Token getAccessToken() {
		return mAccessToken;
	}

	public void authorize(Activity activity, WeiboDialogListener listener) {
		Weibo.getInstance().authorize(activity, listener);
	}

	/**
	 * The token is passed through as given, so the caller chooses which one to send.
	 */
	public String request(Context context, String url, WeiboParameters params,
			String httpMethod, Token token) throws WeiboException {
		return Weibo.getInstance().request(context, url, params, httpMethod, token);
	}
}
