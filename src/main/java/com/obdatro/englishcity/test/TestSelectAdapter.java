/*
 * Turns a list of maps into rows with a title and an icon. A map whose "state" is 0 shows a lock
 * image that ignores taps. Any other state shows the drawable in "resId", and tapping it starts
 * TestTitleActivity from the activity held in TestCenterActivity.activity.
 */
package com.obdatro.englishcity.test;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.TestCenterActivity;
import com.obdatro.englishcity.TestTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TestSelectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mData;
	private Context context ;
	public TestSelectAdapter(Context context,
			ArrayList<HashMap<String, Object>> mData) {
		mInflater = LayoutInflater.from(context);
		this.mData = mData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.test_select, null);
		}

			HashMap<String, Object> value = (HashMap<String, Object>) getItem(position);
			// Each map must hold "state" as an Integer; if the key is missing, unboxing null
			// throws NullPointerException.
			final int state = (Integer)value.get("state");
			final String title =(String) value.get("title");
			TextView tv = (TextView)convertView.findViewById(R.id.testTitle);
			tv.setText(title);
			ImageView iv = (ImageView)convertView.findViewById(R.id.testIcon);
			
			if(state == 0 ){
				iv.setImageResource(R.drawable.test_lock);
				// Rows are reused, so a locked row must drop any listener left on it by an
				// unlocked item. setOnClickListener also marks the view clickable, so clickable is
				// turned off afterwards.
				iv.setOnClickListener(null);
				iv.setClickable(false);
			}else{
				// Only read for unlocked items, so a locked map may leave "resId" out.
				final Integer resId = (Integer)value.get("resId");
				iv.setImageResource(resId);
				iv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Built and started from the static TestCenterActivity.activity, which
						// must be set by the time the icon is tapped.
						Intent intent = new Intent(TestCenterActivity.activity, TestTitleActivity.class);
					
						TestCenterActivity.activity.startActivity(intent);
					}	
				});
			}
			

		return convertView;
	}
}
