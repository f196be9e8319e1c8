/*
 * Shows a portrait grid of two test sections, each a title with its own coloured drawable, through
 * TestTitleAdapter. A static reference to the running instance is set in onCreate and cleared in
 * onDestroy.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.GridView;

import com.obdatro.englishcity.test.TestTitleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TestTitleActivity extends Activity {

	public static TestTitleActivity activity;
	@Override
	public void
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.test_title);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		GridView gridView = (GridView) findViewById(R.id.test_title_grid);
		// Entries are shown in insertion order, so the green one comes first and the blue one
		// second.
		ArrayList<HashMap<String,Object>> values = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> value = new HashMap<String,Object>();
		value.put("resId", R.drawable.test_green);
		value.put("title", "词汇");
		values.add(value);
		
		HashMap<String,Object> value1 = new HashMap<String,Object>();
		value1.put("resId", R.drawable.test_blue);
		value1.put("title", "听力");
		values.add(value1);
		
		TestTitleAdapter adapter= new TestTitleAdapter(this,values);
		
		gridView.setAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		// The check keeps a newer instance's reference if it was created before this one is
		// destroyed.
		if(activity==this)
			activity=null;
		super.onDestroy();
	}
}
