/*
 * Callback with a single method that receives a size as an int.
 */
package com.obdatro.englishcity.util;

public interface DownloadProgressListener {
	   /**
	    * 该方法被调用执行， 返回参数为已下载文件的大小
	    *
	    */
       public abstract void onDownloadSize(int size);
}
