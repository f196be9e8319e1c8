/*
 * Callback that receives the handler and api id once a non-login Sina authorization completes.
 */
package com.obdatro.englishcity.openplatform;

import android.os.Handler;

public interface OAuthCompleteListener {
	void onOAuthComplete(Handler handler, int apiId);
}
