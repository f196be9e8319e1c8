/*
 * Runs a Sina Weibo request on a new thread for each call, using the access token held by the
 * given SinaWeibo. It reports the response string or the WeiboException to a listener.
 */
package com.obdatro.englishcity.openplatform;

import android.content.Context;

import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;

/**
 * sina weibo runner
 *
 */
public class AsyncSinaWeiboRunner {

    private SinaWeibo mWeibo;

    public AsyncSinaWeiboRunner(SinaWeibo weibo) {
        mWeibo = weibo;
    }

    public void request(final Context context, final String url,
            final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String resp = mWeibo.request(context, url, params,
                            httpMethod, mWeibo.getAccessToken());
                    // Both callbacks run on this worker thread, so a listener that touches views
                    // must post its work back to the UI thread.
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
        }.start();
    }

    public interface RequestListener {
        public void onComplete(String response);
        public void onIOException(IOException e);
        public void onError(WeiboException e);
    }
}
