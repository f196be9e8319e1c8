/*
 * Builds the test picker grid with two fixed entries and hands them to TestSelectAdapter, keeping
 * a static reference to the current instance.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.GridView;

import com.obdatro.englishcity.test.TestSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TestCenterActivity extends Activity {

	public static TestCenterActivity  activity = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.test_center);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		// Each entry is a map with id, title, state and a drawable under resId; the two entries
		// differ in title and in id and state, which are 1 and 1 for the first and 0 and 0 for the
		// second.
		ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> value = new HashMap<String, Object>();
		value.put("id", 1);
		value.put("title", "cet-4");
		value.put("state", 1);
		value.put("resId", R.drawable.test_green);
		values.add(value);
		
		HashMap<String, Object> value1 = new HashMap<String, Object>();
		value1.put("id", 0);
		value1.put("state", 0);
		value1.put("title", "cet-6");
		value1.put("resId", R.drawable.test_green);
		values.add(value1);
		TestSelectAdapter adapter = new TestSelectAdapter(this,values);
		gridview.setAdapter(adapter);
	}
}
