/*
 * Shared constants for the third-party login and sharing code: platform ids and string keys, OAuth
 * callback URLs, QQ endpoints, app keys and secrets, result codes and per-platform API ids.
 * Implementing classes read them unqualified. AuthDialogListener uses SINA_APP_SECRET and
 * SINA_API_OAUTH.
 */
package com.obdatro.englishcity.openplatform;

public interface OpenPlatformConstants {
	/**
	 * Numeric platform ids run 0 to 6, with the app's own account at 0.
	 */
	public static final int ENGLISHCITY = 0; //无敌英语
	public static final int SINA = 1; // 新浪微博
	public static final int SOHU = 2; // 搜狐  
	public static final int QQ = 3; // 腾讯
	public static final int QQ_WEIBO = 4; // QQ微博
	public static final int RENREN = 5; // 人人
	public static final int KAIXIN = 6; //开心网
	
	/**
	 * String keys for the same platforms; there is no key for the app's own account.
	 */
	public static final String STRING_QQ_WEIBO = "open_qq_weibo"; // QQ微博

	public static final String STRING_SINA = "open_sina"; // 新浪微博
	public static final String STRING_SOHU = "open_sohu"; // 搜狐
	public static final String STRING_QQ = "open_qq"; // 腾讯
	public static final String STRING_KX = "open_kaixin"; //开心网
	public static final String STRING_RENREN = "open_renren"; //人人
	
	public static final String ENCODING = "UTF-8";
	
	public static final String OAUTH_CALLBACK_SCHEME = "englishcity";
	public static final String OAUTH_CALLBACK_URL = "englishcity://QQ_Oauth";
	public static final String QQ_OAUTH_CALLBACK_HOST = "QQ_Oauth";
	
	public static final String RR_OAUTH_CALLBACK_URL = "englishcity://RR_Oauth";
	public static final String RR_OAUTH_CALLBACK_HOST = "RR_Oauth";
	
	public static final String KX_OAUTH_CALLBACK_URL = "englishcity://KX_Oauth";
	public static final String KX_OAUTH_CALLBACK_HOST = "KX_Oauth";

	public static final String LOGIN_STATUS = "status";
	
	/**
	 * OAuth 1.0 steps: a request token is obtained, the user authorizes it, and then it is
	 * exchanged for an access token.
	 */
	public static final String QQ_REQUEST_URL = "https://open.t.qq.com/cgi-bin/request_token";
	public static final String QQ_ACCESS_URL = "https://open.t.qq.com/cgi-bin/access_token";
	public static final String QQ_AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/authorize";
	
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	
	public static final String SOHU_APP_KEY = "YOUR_SOHU_APP_KEY";
	public static final String SOHU_APP_SECRET = "YOUR_SOHU_APP_SECRET";
	
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
	
	public static final String QQ_WEIBO_APP_KEY = "YOUR_QQ_WEIBO_APP_KEY";
	public static final String QQ_WEIBO_APP_SECRET = "YOUR_QQ_WEIBO_APP_SECRET";
	
	public static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";
    public static final String RENREN_APP_SECRET = "YOUR_RENREN_APP_SECRET";
    
    public static final String KAIXIN_APP_KEY = "YOUR_KAIXIN_APP_KEY";
    public static final String KAIXIN_APP_SECRET = "YOUR_KAIXIN_APP_SECRET";
    
	// a result
	public static final int RESULT_OK = 1; // OK
	/**
	 * Zero and negative values are failures, with each negative naming one cause. Positive values
	 * are successes.
	 */
	public static final int RESULT_FAILED = 0; // Error
	public static final int RESULT_FAILED_NETWORK_ERR = -1; // Error
	public static final int RESULT_FAILED_ARG_ERR = -2; // Error
	public static final int RESULT_FAILED_JSON_PARSE_ERR = -3; // Error
	public static final int RESULT_FAILED_MALFORMEDURL_ERR = -4; // Error
	public static final int RESULT_CLASS_CAST_ERR = -5; // Error
	public static final int RESULT_FAILED_ENCODER_ERR = -6; // Error
	public static final int RESULT_FAILED_REQUEST_ERR = -7; // Error
	
	/**
	 * Successes that carry friends or user info, alongside plain RESULT_OK.
	 */
	public static final int RESULT_GET_FRIENDS_OK = 2; // OK
	public static final int RESULT_GET_USERINFO_OK = 3; // OK
	
	// apiID for updatestatus
	public static final int SINA_API_OAUTH= 21; // SINA Weibo
	/**
	 * Sina ids run 21 to 25 and QQ Weibo ids 41 to 44, so each platform owns its own range.
	 * AuthDialogListener treats 21 as a login and hands any other id to its listener.
	 */
	public static final int SINA_API_UPDATE_STATUS = 22; // SINA Weibo
	public static final int SINA_API_UPDATE_STATUS_WITH_PIC = 23; // SINA Weibo
	public static final int SINA_API_GET_USERINFO = 24; // SINA Weibo
	public static final int SINA_API_GET_UID = 25; // SINA Weibo
	/*
	 * QQ Weibo API
	 */
	public static final int QQ_WEIBO_API_OAUTH = 41; // QQ Weibo
	public static final int QQ_WEIBO_API_GET_USERINFO = 42; // QQ Weibo
	public static final int QQ_WEIBO_API_UPDATE_STATUS = 43; // QQ Weibo
	public static final int QQ_WEIBO_API_UPDATE_STATUS_WITH_PIC = 44; // QQ Weibo
	
	public static final String TEST_STATUS_CONENT = "Android客户端--<无敌英语>--<开心玩游戏，轻松学英语>--发布微博测试...";
}
