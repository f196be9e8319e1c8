// Stand-in for the Sina Weibo SDK's DialogError (a plain stand-in for a sign-in service): a failed sign-in page.
package com.weibo.net;

public class DialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
