// Stand-in for cocos2d-android's ccMacros: the logging macros, on android.util.Log.
package org.cocos2d.config;

import android.util.Log;

public class ccMacros {
	public static void CCLOG(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void CCLOGERROR(String tag, String msg) {
		Log.e(tag, msg);
	}
}
