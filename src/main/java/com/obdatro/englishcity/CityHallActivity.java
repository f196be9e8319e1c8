/*
 * Shows help for the city hall as a list of eight category buttons and a second list of help
 * entries for the chosen category. onCreate loads every category's title and content rows from the
 * help table of an SQLite database into m_List before either adapter reads them. Tapping a button
 * hides the button list, shows the entry list for that position, and sets m_state to 1. The prev
 * and next buttons then step m_position through the categories, and back returns to the button
 * list.
 */
package com.obdatro.englishcity;

import SQLite3.Database;
import SQLite3.TableResult;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CityHallActivity extends Activity {

	private static final String TAG = "CityHallActivity";
	/**
	 * Kept in the same order as TITLE and as help types 1 to 8, so position p shows TITLE[p] and
	 * rows of type p+1. BTN_ID.length bounds the prev/next navigation.
	 */
	private static final int[] BTN_ID = {
		R.drawable.basic_btn,R.drawable.person_btn,
		R.drawable.coin_btn,R.drawable.friend_btn,
		R.drawable.build_btn,R.drawable.task_btn,
		R.drawable.shop_btn,R.drawable.pk_btn};
	
	private static final String[] TITLE = {
		"基本操作", "人物属性", "虚拟货币", 
		"好友与信息","建筑物与知识","任务功能",
		"道具与商店","PK功能"
	};
	
	RelativeLayout m_BtnLayout;
	ListView m_BtnList;
	ImageView m_MasterImage;
	
	// intro
	RelativeLayout m_IntroLayout;
	TextView m_TitleText;
	Button m_BtnPrev, m_BtnNext, m_BtnBack;
	ListView m_IntroList;
	/**
	 * One inner list per help type, where index 0 holds type 1. It is filled once in initData.
	 */
	ArrayList<ArrayList<Content>> m_List = new ArrayList<ArrayList<Content>>();

	BtnAdapter mBtnAdapter;
	IntroAdapter mIntroAdapter;

	/**
	 * 0 while the button list shows and 1 while a category's entries show. onBackPressed uses it
	 * to decide between leaving the activity and returning to the buttons.
	 */
	int m_state = 0;
	/**
	 * Index of the category shown. IntroAdapter reads it on every call, so after changing it the
	 * code calls notifyDataSetChanged.
	 */
	int m_position;
	Database mDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_hall_layer);
		initWidget();
		mBtnAdapter = new BtnAdapter(this);
		m_BtnList.setAdapter(mBtnAdapter);
		m_BtnList.setOnItemClickListener(mOnItemClickListener);

		mDB = new Database();
		// initData runs before the IntroAdapter is attached because the adapter reads
		// m_List.get(m_position), and m_position starts at 0.
		initData();
		mIntroAdapter = new IntroAdapter(this);
		m_IntroList.setAdapter(mIntroAdapter);
	}

	/**
	 * Scales a size given on a 480-unit base, so 200 on a 960-pixel-wide screen gives 400.
	 */
	private float getWidth(float currentScreenWidth,int width){
		return (width*currentScreenWidth)/480f;
	}
	private float getTopMargin(float currentScreenHeight,int margin){
		return margin*currentScreenHeight/480f;
	}
	/**
	 * Scales an offset from the 800-wide design, so 80 on a 1280-pixel-wide screen gives 128.
	 */
	private float getLeftMargin(float currentScreenWidth,int left){
		return left*currentScreenWidth/800f;
	}
	private void initData(){
		try{
			mDB.open(AppActivity.sPath, 6);
			String sql;
			// Queries types 1 to 8 in order, so each inner list lands at index type minus one.
			for(int i = 1 ; i <= 8 ; i ++){
				ArrayList<Content> temp = new ArrayList<CityHallActivity.Content>();
				sql = "select * from help where type =" + i;
				
				TableResult table = mDB.get_table(sql);
				
				int count = table.ncolumns;
				Log.e(TAG ,"count = " + count);
				
				int rows = table.nrows;
				Log.e(TAG ,"rows = " + rows);
				
				for(int j = 0 ; j < rows ; j ++ ){
					Content content = new Content();
					// Columns are looked up by name, so the query stays correct whatever column
					// order the table has.
					content.title= (String)table.rows.elementAt(j)[table.getColumnIndex("title")];
					content.content= (String)table.rows.elementAt(j)[table.getColumnIndex("content")];
					temp.add(content);
				}
				m_List.add(temp);
			}
		}catch(SQLite3.Exception e){
			Log.e(TAG ,e.getMessage());
		}finally{
			try{
				mDB.close();
			}catch(SQLite3.Exception e){
				Log.e(TAG ,e.getMessage());
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (m_state == 0) {
			super.onBackPressed();
		} else {
			m_BtnLayout.setVisibility(View.VISIBLE);
			m_MasterImage.setVisibility(View.VISIBLE);
			m_state = 0;
			m_IntroLayout.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			m_position = position;
			m_BtnLayout.setVisibility(View.GONE);
			m_MasterImage.setVisibility(View.GONE);
			m_state = 1;
			m_IntroLayout.setVisibility(View.VISIBLE);
			mIntroAdapter.notifyDataSetChanged();

			m_BtnPrev.setVisibility(View.VISIBLE);
			// The arrows are hidden at the ends: prev at position 0 and next at position 7.
			if (position == 0) {
				m_BtnPrev.setVisibility(View.INVISIBLE);
			}
			m_BtnNext.setVisibility(View.VISIBLE);
			if (position == BTN_ID.length - 1) {
				m_BtnNext.setVisibility(View.INVISIBLE);
			}
			m_TitleText.setText(TITLE[position]);
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.city_hall_back_btn:
				CityHallActivity.this.onBackPressed();
				break;
			case R.id.intro_prev_btn:
				// The else branch only hides the arrow, so taps at either end do nothing else.
				if (m_position > 0) {
					m_BtnNext.setVisibility(View.VISIBLE);
					m_position--;
					if (m_position == 0) {
						m_BtnPrev.setVisibility(View.INVISIBLE);
					}
					mIntroAdapter.notifyDataSetChanged();
					m_TitleText.setText(TITLE[m_position]);
				}else{
					m_BtnPrev.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.intro_next_btn:
				if (m_position < BTN_ID.length - 1) {
					m_BtnPrev.setVisibility(View.VISIBLE);
					m_position++;
					if (m_position == BTN_ID.length - 1) {
						m_BtnNext.setVisibility(View.INVISIBLE);
					}
					mIntroAdapter.notifyDataSetChanged();
					m_TitleText.setText(TITLE[m_position]);
				}else{
					m_BtnNext.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};

	private void initWidget() {
		m_BtnLayout = (RelativeLayout) findViewById(R.id.btn_layout);
		// On an 800x480 screen this gives a width of 333 and a left margin of 80. The top and
		// bottom margins are 40 each.
		int width = (int)(getWidth(AppActivity.mWidth, 200));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.leftMargin = (int)(getLeftMargin(AppActivity.mWidth, 80));
		layout.topMargin = (int)(getTopMargin(AppActivity.mHeight, 40));
		layout.bottomMargin = (int)(getTopMargin(AppActivity.mHeight, 40));
		m_BtnLayout.setLayoutParams(layout);
		m_MasterImage = (ImageView) findViewById(R.id.city_manager);
		m_BtnList = (ListView) findViewById(R.id.city_hall_list);

		m_IntroLayout = (RelativeLayout) findViewById(R.id.intro_layout);
		m_TitleText = (TextView) findViewById(R.id.intro_title);

		m_BtnPrev = (Button) findViewById(R.id.intro_prev_btn);
		m_BtnPrev.setOnClickListener(mOnClickListener);

		m_BtnNext = (Button) findViewById(R.id.intro_next_btn);
		m_BtnNext.setOnClickListener(mOnClickListener);

		m_IntroList = (ListView) findViewById(R.id.intro_list);

		m_BtnBack = (Button)findViewById(R.id.city_hall_back_btn);
		m_BtnBack.setOnClickListener(mOnClickListener);
	}
	
	class BtnAdapter extends BaseAdapter {

		Context m_context;

		public BtnAdapter(Context context) {
			m_context = context;
		}

		public int getCount() {
			return BTN_ID.length;
		}

		public Object getItem(int position) {
			return BTN_ID[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder hold;
			// Inflates a row only when there is none to reuse, and keeps its ImageView in a Holder
			// tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_btn,null);
				hold = new Holder();
				hold.item = (ImageView) convertView.findViewById(R.id.item_iamge);
				convertView.setTag(hold);
			} else {
				hold = (Holder) convertView.getTag();
			}
			hold.item.setBackgroundResource(BTN_ID[position]);
			return convertView;
		}
	}

	class IntroAdapter extends BaseAdapter {

		Context m_context;

		public IntroAdapter(Context context) {
			m_context = context;
		}

		public int getCount() {
			// Counts the entries of the current category, not of all categories.
			return m_List.get(m_position).size();
		}

		public Object getItem(int position) {
			return m_List.get(m_position).get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holders;
			if (convertView == null) {
				convertView = LayoutInflater.from(m_context).inflate(R.layout.list_intro_item,null);
				holders = new ViewHolder();
				holders.title = (TextView) convertView.findViewById(R.id.intro_item_title);
				holders.content = (TextView) convertView.findViewById(R.id.intro_item_context);
				convertView.setTag(holders);
			} else {
				holders = (ViewHolder) convertView.getTag();
			}

			holders.title.setText(m_List.get(m_position).get(position).title);
			holders.content.setText(m_List.get(m_position).get(position).content);
			return convertView;
		}
	}

	class ViewHolder {
		TextView title;
		TextView content;
	}

	class Holder {
		ImageView item;
	}
	
	class Content{
		String title;
		String content;
	}
}
