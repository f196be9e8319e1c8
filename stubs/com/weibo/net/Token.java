// Stand-in for the Sina Weibo SDK's Token (a plain stand-in for a sign-in service, no network):
// keeps the access token, its secret and the time it expires. Serializable, so a saved token keeps its fields.
package com.weibo.net;

import java.io.Serializable;

public class Token implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mToken;
	private String mSecret;
	// Time of expiry in ms, 0 when not known.
	private long mExpiresIn;

	// rltString: a form answer such as "access_token=...&expires_in=86400".
	public Token(String rltString) {
		for (String pair : rltString.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (name.equals("access_token") || name.equals("oauth_token")) {
				mToken = value;
			} else if (name.equals("oauth_token_secret")) {
				mSecret = value;
			} else if (name.equals("expires_in")) {
				setExpiresIn(value);
			}
		}
	}

	public Token(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}

	public long getExpiresIn() {
		return mExpiresIn;
	}

	// expiresIn: seconds from now; null, empty, "0" or not a number leaves the expiry unknown.
	public void setExpiresIn(String expiresIn) {
		mExpiresIn = 0;
		try {
			long seconds = Long.parseLong(expiresIn == null ? "0" : expiresIn.trim());
			if (seconds > 0) {
				mExpiresIn = System.currentTimeMillis() + seconds * 1000;
			}
		} catch (NumberFormatException e) {
		}
	}

	// True while the token is set and not past its expiry.
	public boolean isValid() {
		return mToken != null && mToken.length() > 0
				&& (mExpiresIn == 0 || System.currentTimeMillis() < mExpiresIn);
	}
}
