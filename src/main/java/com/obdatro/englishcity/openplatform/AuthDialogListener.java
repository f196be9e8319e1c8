/*
 * Handles the result of the Sina Weibo authorization dialog. A completed authorization's token and
 * expiry are set on the shared SinaWeibo and saved. Then the Sina login id logs into the app and
 * reports to the handler, while any other id is passed to the OAuthCompleteListener. Errors,
 * cancel and exceptions only show a long toast.
 */
package com.obdatro.englishcity.openplatform;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obdatro.englishcity.learn.ECLError;
import com.obdatro.englishcity.tools.DataStorage;
import com.weibo.net.DialogError;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

public class AuthDialogListener implements WeiboDialogListener {
	private Activity mContext;
	private Handler mHandler;
	private OAuthCompleteListener oauthListener;
	private int apiID;
	private OpenPlatformService mOpenService;

	public AuthDialogListener(Activity context, Handler handler, int apiId,
			OAuthCompleteListener listener) {
		this.mContext = context;
		this.mHandler = handler;
		this.apiID = apiId;
		this.oauthListener = listener;

		mOpenService = OpenPlatformService.newInstance(context);
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");

		// save accesstoken and secret.
		SinaAccessToken accessToken = new SinaAccessToken(token,
				OpenPlatformConstants.SINA_APP_SECRET);
		accessToken.setExpiresIn(expires_in);
		SinaWeibo.getInstance().setAccessToken(accessToken);
		DataStorage.saveSinaWeiboAccessToken(mContext, accessToken);
        
        if (apiID == OpenPlatformConstants.SINA_API_OAUTH) {
        	boolean loginSuccess = mOpenService
					.loginECBySinaWeibo(mContext);
			
        	Message msg = mHandler.obtainMessage();
			// Both outcomes send message 12 with an ECLError as obj, so only errNo tells them
			// apart: 1 for success, 2 for failure.
			msg.what = 12;
			

			ECLError err = new ECLError();
			if (loginSuccess) {
				err.setErrNo(1);
				err.setErrMsg("登录无敌英语成功！");

				msg.obj = err;
				mHandler.sendMessage(msg);
			} else {
				// 登录无敌英语失败
                err.setErrNo(2);
                err.setErrMsg("登录无敌英语失败！");
                
				msg.obj = err;
				mHandler.sendMessage(msg);
				Log.i("Login EnglishCity", "登录无敌英语失败！");
			}
        } else {
        	// Forwards the same handler and api id unchanged.
        	oauthListener.onOAuthComplete(mHandler, apiID);
        }
	}

	@Override
	public void onError(DialogError e) {
		Toast.makeText(mContext.getApplicationContext(),
				"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(mContext.getApplicationContext(), "Auth cancel",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(mContext.getApplicationContext(),
				"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
