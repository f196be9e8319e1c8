// Stand-in for the Sina Weibo SDK's WeiboDialogListener (a plain stand-in for a sign-in service):
// what the sign-in step reports to.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(DialogError e);

	void onCancel();
}
