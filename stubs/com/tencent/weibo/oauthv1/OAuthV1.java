// Stand-in for the Tencent Weibo SDK's OAuthV1 (a plain stand-in for a sign-in service): only a
// serializable type, as the project only stores and casts it.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {
	private static final long serialVersionUID = 1L;

	public OAuthV1() {
	}
}
