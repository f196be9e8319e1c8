/*
 * Shows the exam papers of one test type, read from the local questionlist table, as a
 * pull-to-refresh list with a downloaded or not-downloaded icon on each row. onCreate fills the
 * static mListData through getData. When the database has no rows for the type and the network
 * flag is set, it first fetches through HttpInterface. The adapter renders straight from
 * mListData. Tapping a row opens IntroductionActivity with that paper's fields, and the static
 * notifyDataSetChanged lets another screen flag a row and redraw the list while the adapter
 * exists.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷列表
 * 
 *
 */
public class ExamListActivity extends Activity {

	private static final String TAG = "ExamListActivity";
	private static final int TAG_ZERO = 0;
	private static final int TAG_ONE = 1;
	private HttpInterface mInterface;
	private CustomListView mListView;
	/**
	 * Static so the static notifyDataSetChanged can reach it; onDestroy clears it only when it
	 * belongs to the finishing instance.
	 */
	private static CustomAdapter mCustomAdapter;
	/**
	 * Static list shared by getData, the adapter, the click listener and notifyDataSetChanged; it
	 * outlives any one activity instance.
	 */
	public static List<Content> mListData = new ArrayList<Content>();
	private Button mBackBtn;
	private TextView mTitleView;
	private int mType;
	private String mTitleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.exam_list_view);
		// Test type id, with 4 used when the intent carries no type extra; it selects rows in
		// questionlist, the title in testtype and the download check.
		mType = getIntent().getIntExtra("type", 4);
		Log.e(TAG, "mType =" + mType);
		mInterface = new HttpInterface();
		//获取标题并写入到TextView中
		mTitleView = (TextView)findViewById(R.id.list_title);
		mTitleText = getTitleText(mType);
		Typeface type = Typeface.createFromAsset(getAssets(), "font/JDJYCU.TTF");
		mTitleView.setTypeface(type);
		mTitleView.setText(mTitleText);
		
		//设置返回按钮
		mBackBtn = (Button)findViewById(R.id.exam_list_back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		// Local rows win, and the network is used only when the table has no paper for this type.
		// On failure or with no network, mListData keeps whatever it already held.
		if (dataExist(mType)) {
			Log.v(TAG, "数据库中有数据存在...");
			getData(mType);
		} else {
			if(PublicGameDao.isNetConnect) {
				mInterface.getTestType();
				// getData runs only when getTestQuestion reports success.
				if(mInterface.getTestQuestion(mType)) {
				Log.v(TAG, "刷新完成^_^");
				getData(mType);
				} else {
					Log.e(TAG, "刷新失败T_T");
				}
			} else {
				showMessage("网络暂时不可用，请稍后再试...");
			}
		}
		
		// The list is filled before the adapter is attached, so the first layout already shows the
		// loaded rows.
		mListView = (CustomListView)findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItenClickListener);
		mCustomAdapter = new CustomAdapter(this);
		mListView.setAdapter(mCustomAdapter);
		mListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			
			public void onRefresh() {
				// The fetch runs off the UI thread. getData and the adapter notification run in
				// onPostExecute, which runs on the UI thread.
				new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(Void... params) {
						// Yields true only if the network flag is set and both getTestQuestion
						// calls return true, with getTestType between them; any false result
						// yields false.
						if (PublicGameDao.isNetConnect) {
							if (mInterface.getTestQuestion(mType) && PublicGameDao.isNetConnect) {
								mInterface.getTestType();
								if (mInterface.getTestQuestion(mType)) {	
								return true;
								}
							}
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						// The adapter is notified and the refresh is ended whether or not the
						// fetch succeeded.
						if (result) {
							getData(mType);
						}
						if (mCustomAdapter != null) {
							mCustomAdapter.notifyDataSetChanged();
						}
						mListView.onRefreshComplete();
					}
				}.execute();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the static adapter only if this instance created it, so a newer
		// ExamListActivity's adapter is not dropped.
		if (mCustomAdapter != null && mCustomAdapter.mContext == this) {
			mCustomAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * True when questionlist has at least one row for the type.
	 */
	private boolean dataExist(int type) {
		boolean flag = false;
		String sql = "select * from questionlist where testid = " + type;
		Cursor cursor = PublicGameDao.sqldb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}
	
	/**
	 * Reads every matching row and keeps the last name; returns null when testtype has no row for
	 * the id.
	 */
	private String getTitleText(int type) {
		String title = null;
		String sql = "select name from testtype where id = " + type;
		Cursor cursor = PublicGameDao.sqldb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				title = cursor.getString(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return title;
	}
	
	/**
	 * Clears mListData first, so a query with no rows leaves the list empty. The left join yields
	 * 0 in the download column for papers without a questionlist_download row. Titles are numbered
	 * in cursor order, so the third row becomes 试卷 3. Columns 0, 2 and 5 are parsed as integers,
	 * and a non-numeric or null value throws NumberFormatException.
	 */
	private void getData(int type) {
		mListData.clear();
		Content content;
		int i = 1;
		
		String sql = "select a.*,(case when b.download is null then 0 when b.download is not null then b.download end) download from questionlist a left join questionlist_download b on a.id = b.id where a.testid =" + type;
		Cursor cursor = PublicGameDao.sqldb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				content = new Content();
				content.title = "试卷 " + i++;
				content.id = Integer.parseInt(cursor.getString(0));
				content.price = Integer.parseInt(cursor.getString(2));
				content.abstruct = cursor.getString(3);
				content.url = cursor.getString(4);
                content.tag = Integer.parseInt(cursor.getString(5));
                Log.e(TAG, "tag = " + content.tag);
				mListData.add(content);
			} while(cursor.moveToNext());
		}
		cursor.close();
	}
	
	private class CustomAdapter extends BaseAdapter{

		private Context mContext;
		private LayoutInflater mLayoutInflater;
		
		public CustomAdapter(Context context) {
			mContext = context;
		}
		
		public int getCount() {
			return mListData.size();
		}

		public Object getItem(int position) {
			return mListData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
            if(null == convertView)
                {
                    if(null == mLayoutInflater)
                        {
                            mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        }
                    convertView = mLayoutInflater.inflate(R.layout.exam_list_item, null);

                    holder = new Holder();
                    holder.title = (TextView)convertView.findViewById(R.id.list_item_title);
                    holder.iamge = (ImageView)convertView.findViewById(R.id.list_item_btn);
                    convertView.setTag(holder);
                }
            else
                {
                    holder = (Holder)convertView.getTag();
                }

		    holder.title.setText(mListData.get(position).title);
		    int tag = TAG_ZERO;
		    //判断该试卷是否已经下载
		    if (IntroductionActivity.judgeDownFileExit(mType, mListData.get(position).id)) {
		    	tag = TAG_ONE;
		    }
		    
		    switch(tag) {
		    	case TAG_ZERO: {
		    		//未下载
		    		holder.iamge.setBackgroundResource(R.drawable.web_article);

		    	}break;
		    	case TAG_ONE: {
		    		//已下载
		    		holder.iamge.setBackgroundResource(R.drawable.down_complete);
		    	}break;
		    }
		    return convertView;
		}
		
	}
	
	/**
	 * This method is static so another screen can mark a row as downloaded. The position is an
	 * index into mListData, and the adapter is notified only while it exists.
	 */
	public static void notifyDataSetChanged(int position) {
		// Sets only the row's tag, and an out-of-range position throws IndexOutOfBoundsException.
		// onItemClick passes this same zero-based index as the position extra.
		mListData.get(position).tag = TAG_ONE;
		if (mCustomAdapter != null) {
			mCustomAdapter.notifyDataSetChanged();
		}
	}
	
	private AdapterView.OnItemClickListener mOnItenClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(ExamListActivity.this, IntroductionActivity.class);
			// Click positions are one ahead of mListData indices here: position 1 reads
			// mListData.get(0). The zero-based index is what goes into the position extra.
			intent.putExtra("title", mTitleText + "-"+ mListData.get(position - 1).title);
			intent.putExtra("price", mListData.get(position - 1).price);
			intent.putExtra("abstruct", mListData.get(position -1).abstruct);
			intent.putExtra("url", mListData.get(position - 1).url);
			intent.putExtra("type", mType);
			intent.putExtra("id", mListData.get(position -1).id);
			intent.putExtra("position", position -1);
			startActivity(intent);
		}
	};
	
	private void showMessage(String str) {
	    Toast toast=Toast.makeText(getApplicationContext(), str, 10); 
	    toast.show(); 
	}
}
