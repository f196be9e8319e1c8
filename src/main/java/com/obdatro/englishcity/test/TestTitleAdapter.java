/*
 * Binds a list of row maps to test_select rows, each showing a title and an icon. A tap on any
 * icon starts TestWordActivity from TestTitleActivity.activity, so that field must be set before
 * the first tap.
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
import com.obdatro.englishcity.TestTitleActivity;
import com.obdatro.englishcity.TestWordActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each row map holds "resId" (Integer drawable id) and "title" (String). Tapping the icon opens
 * the word test.
 */
public class TestTitleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mData;

	public TestTitleAdapter(Context context,
			ArrayList<HashMap<String, Object>> mData) {
		mInflater = LayoutInflater.from(context);
		// The list is kept by reference, so getCount and getView read whatever it holds when they
		// run.
		this.mData = mData;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; every field below is set again so it shows this
			// position's row.
			convertView = mInflater.inflate(R.layout.test_select, null);
		}
		HashMap<String, Object> value = mData.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.testTitle);
		tv.setText((String) value.get("title"));
		ImageView iv = (ImageView) convertView.findViewById(R.id.testIcon);
		// Unboxing throws NullPointerException when a row has no resId.
		iv.setImageResource((Integer) value.get("resId"));
		// A new listener replaces the one from the row's last use. It ignores position, so every
		// icon starts the same activity with no extras.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestTitleActivity.activity, TestWordActivity.class);
				TestTitleActivity.activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
