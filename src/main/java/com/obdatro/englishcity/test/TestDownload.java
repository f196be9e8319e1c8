/*
 * Calls HttpInterface.downLoad with the arguments 5 and 1 and a listener that prints "Hello" when
 * onDownload runs; no result is asserted.
 */
package com.obdatro.englishcity.test;

import android.os.Message;
import android.test.AndroidTestCase;

import com.obdatro.englishcity.util.DownloadListenr;
import com.obdatro.englishcity.util.HttpInterface;

public class TestDownload extends AndroidTestCase {
	public void download() {
		HttpInterface.downLoad(5 ,1, new DownloadListenr(){
			@Override
			public void onDownload() {
				new Message();
				
				System.out.println("Hello");
			}
			
		});
	}
	public void testDownload() {
		download();
	}
	public void TestExamType() {

	}
}
