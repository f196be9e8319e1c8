/*
 * A serializable Sina access token that just hands either a raw result string, or a token and
 * secret pair, to the Token constructors.
 */
package com.obdatro.englishcity.openplatform;

import com.weibo.net.Token;

import java.io.Serializable;

public class SinaAccessToken extends Token implements Serializable{

	private static final long serialVersionUID = -3492075280601395731L;

	public SinaAccessToken(String rlt) {
		super(rlt);
	}
	
	public SinaAccessToken(String token, String secret) {
	    super(token, secret);
	}
}
