/*
 * Runs a timed vocabulary quiz: three hard-coded questions fill a MyGallery through
 * TestWordAdapter while a progress bar fills one step per second. A Timer thread fires every 1000
 * ms after a 1000 ms delay and posts a message to mHandler, which does the UI work on the thread
 * that created it. When the bar is full, the timer is cancelled. onDestroy cancels the timer and
 * removes queued messages.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.obdatro.englishcity.data.MyGallery;
import com.obdatro.englishcity.test.TestWordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TestWordActivity extends Activity {

	public static TestWordActivity activity  = null;
	
	private Handler mHandler;
	ProgressBar progressBar;
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves the progress bar to
	 * the handler.
	 */
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			mHandler.sendMessage(mHandler.obtainMessage());
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.test_word);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// advances the time bar once per timer tick and stops the timer when it is full
		mHandler=new Handler(){ 
	        public void handleMessage(Message msg) 
	        {   
	        	// Once progress reaches max, the next tick cancels the timer; with a max of 60 and
	        	// a start of 0, the 61st tick stops it.
	        	if(progressBar.getProgress() < progressBar.getMax()) { 
	             progressBar.incrementProgressBy(1); 
	        	}
	        	else {
	        		timer.cancel();
	        	}
	             } 
	        };
	        
	     // This is assigned before the timer is scheduled, so the first tick never sees a null
	     // bar.
	     progressBar=(ProgressBar)findViewById(R.id.timeBar);
		MyGallery list = (MyGallery)findViewById(R.id.test_word_list); 
		ArrayList<HashMap<String,Object>> values = new ArrayList<HashMap<String,Object>>();
		// Options are stored under fir, sec, thi and fou, and right holds the key of the correct
		// one; for "hello", right is "thi", which points to the third option.
		HashMap<String,Object> value = new HashMap<String,Object>();
		value.put("word", "ambulance");
		value.put("fir", "救护车");
		value.put("sec", "不知");
		value.put("thi", "蝴蝶");
		value.put("fou", "意思");
		value.put("right", "fir");
		values.add(value);
		
		HashMap<String,Object> value1 = new HashMap<String,Object>();
		value1.put("word", "hello");
		value1.put("fir", "救护车");
		value1.put("sec", "不知");
		value1.put("thi", "你好");
		value1.put("fou", "意思");
		value1.put("right", "thi");
		values.add(value1);
		
	
		HashMap<String,Object> value2 = new HashMap<String,Object>();
		value2.put("word", "COMPUTER");
		value2.put("fir", "救护车");
		value2.put("sec", "计算机");
		value2.put("thi", "蝴蝶");
		value2.put("fou", "意思");
		value2.put("right", "sec");
		values.add(value2);
		
		TestWordAdapter adapter = new TestWordAdapter(this,values);
		list.setAdapter(adapter);
		// Scheduling comes last so mHandler and progressBar exist before the first tick.
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so no new tick is posted, and then any ticks already queued
		// are removed.
		timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		if(activity==this)
			activity=null;
		super.onDestroy();
	}
}
