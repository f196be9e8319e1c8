// Stand-in for the Sina Weibo SDK's WeiboParameters (a plain stand-in for a sign-in service): the named values of a request.
package com.weibo.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> mValues = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		mValues.put(key, value);
	}

	public String getValue(String key) {
		return mValues.get(key);
	}
}
