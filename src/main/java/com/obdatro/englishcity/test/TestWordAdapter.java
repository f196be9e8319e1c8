/*
 * Fills quiz rows from a list of maps: "word" goes in a text view, and "fir", "sec", "thi" and
 * "fou" label four buttons. Each call to getView gives every button a new listener that compares
 * the button's text with the map's "right" value, so a reused row always checks against its
 * current item.
 */
package com.obdatro.englishcity.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obdatro.englishcity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TestWordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mData;
	private Context context ;

	public TestWordAdapter(Context context,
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
			// Inflating with a null parent means layout parameters on the root of test_word_detail
			// are not applied.
			convertView = mInflater.inflate(R.layout.test_word_detail, null);
		}
			// A recycled row gets this position's word and choices too.
			HashMap<String, Object> value = (HashMap<String, Object>) getItem(position);
			// Each map needs String values under these keys; a value of another type throws
			// ClassCastException on the cast.
			String wd = (String) value.get("word");
			TextView word = (TextView) convertView.findViewById(R.id.test_word_txt);
			word.setText(wd);
			// Captured as final so the four listeners created below for this position compare
			// against this row's answer.
			final String right = (String) value.get("right");
			String fir = (String) value.get("fir");
			final Button firBtn = (Button) convertView.findViewById(R.id.word_fir_btn);
			firBtn.setText(fir);
			firBtn.setOnClickListener(new View.OnClickListener( ){

				@Override
				public void onClick(View v) {
					
					if(firBtn.getText().equals(right)){
					}else{
					}
				
				}
				
			});
			// The second, third and fourth buttons repeat the first button's setup with their own
			// keys and view ids.
			String sec = (String) value.get("sec");
			final Button secBtn = (Button) convertView.findViewById(R.id.word_sec_btn);
			secBtn.setText(sec);
			secBtn.setOnClickListener(new View.OnClickListener( ){

				@Override
				public void onClick(View v) {
					
					if(secBtn.getText().equals(right)){
					}else{
					}
				
				}
				
			});
			String thi = (String) value.get("thi");
			final Button thiBtn = (Button) convertView.findViewById(R.id.word_thr_btn);
			thiBtn.setText(thi);
			thiBtn.setOnClickListener(new View.OnClickListener( ){

				@Override
				public void onClick(View v) {
					
					if(thiBtn.getText().equals(right)){
					}else{
					}
				
				}
				
			});
			String fou = (String) value.get("fou");
			final Button fouBtn = (Button) convertView.findViewById(R.id.word_fou_btn);
			fouBtn.setText(fou);
			fouBtn.setOnClickListener(new View.OnClickListener( ){

				@Override
				public void onClick(View v) {
					
					if(fouBtn.getText().equals(right)){
					}else{
					}
				}
				
			});

		return convertView;
	}


}
