// Stand-in for the Sina Weibo SDK's WeiboException (a plain stand-in for a sign-in service): a refused request.
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
