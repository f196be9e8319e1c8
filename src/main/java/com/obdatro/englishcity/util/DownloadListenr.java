/*
 * No-argument callback; getRequestFile calls it once per chunk read.
 */
package com.obdatro.englishcity.util;

public interface DownloadListenr {
	public void onDownload();
}
