/*
 * Lists the question types of one exam set and tracks how far each is answered. onCreate reads the
 * exam type, set number, title and mode from the intent, opens the set's database through
 * ContentUtil and builds m_Type and the parallel m_Progress array, which TypeAdapter renders as
 * rows. Tapping a row starts the activity for that question type, and onRestart recomputes
 * progress in exam mode when the user comes back. The commit button checks completion, asks for
 * confirmation if needed, then collects per-type rates, marks the exam over and hands off to
 * ExamResultActivity.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;

import java.util.ArrayList;

public class QuestionModule extends Activity {

	private static final String TAG = "QuestionModule";
	/**
	 * Replaced by the "action" extra; TYPE_RESOLVE hides the commit button and the percentage
	 * labels but keeps the progress bars.
	 */
	private int mAction = TYPE_EXAM;
	private int mType;
	private int mID; // 套题
	private String mTitle;
	private ContentUtil mUtil;
	/**
	 * Type codes 0 to 9 in list order: the index is the row position, and the value picks the
	 * target activity and the TYPE_NAME entry.
	 */
	private int[] m_Type; // 当前题型数组
	/**
	 * Same length and order as m_Type; each entry is a whole percentage from 0 to 100 produced by
	 * getProgress.
	 */
	private int[] m_Progress; // 各模块进度条
	
	private static final int TYPE_EXAM = 0; // 考试
	private static final int TYPE_RESOLVE = 1; // 解析
	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	private static final int TYPE_4 = 4;
	private static final int TYPE_5 = 5;
	private static final int TYPE_6 = 6;
	private static final int TYPE_7 = 7;
	private static final int TYPE_8 = 8;
	private static final int TYPE_9 = 9;

	/**
	 * Indexed by type code, so the order here must match TYPE_0 to TYPE_9 and the cases in
	 * onItemClick and getView.
	 */
	public static final String[] TYPE_NAME = { "词	汇", "听	力", "选词填空", "阅	读",
		"完形填空", "翻	译", "写	作","排	序", "数	学", "短	句" };

	/**
	 * goCommit appends one rate per type in m_Type order, so index i of the list belongs to
	 * m_Type[i].
	 */
	private ArrayList<Integer> mRateList = new ArrayList<Integer>();

	// 控件
	ListView m_TypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.question_module);

		Intent intent = getIntent();
		// 获取题型，套题号，标题
		mType = intent.getIntExtra("type", 0);
		mID = intent.getIntExtra("id", 0);
		mTitle = intent.getStringExtra("title");
		// Must be read before initWidget, which hides the commit button when the mode is resolve.
		mAction = intent.getIntExtra("action", TYPE_EXAM);

		initWidget();

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"font/JDJYCU.TTF");
		mTitleView.setTypeface(typeface);
		mTitleView.setText(mTitle);

		// 连接数据库
		mUtil = new ContentUtil(this, mType, mID);

		// On failure the method returns before m_Type and mAdapter are set; onRestart relies on
		// mAdapter still being null to skip its refresh.
		if(!mUtil.openDatabase()) {
			Toast.makeText(this, "数据库打开失败！", Toast.LENGTH_SHORT).show();
			m_TypeList.setVisibility(View.INVISIBLE);
			mCommitBtn.setVisibility(View.INVISIBLE);
			return;
		}
		// 通过套题号，获取此套题的题型
		m_Type = mUtil.getType();
		Log.e(TAG, m_Type.length + "->" + m_Type);
		if (null == m_Type || m_Type.length <= 0) {
			m_TypeList.setVisibility(View.INVISIBLE);
			mCommitBtn.setVisibility(View.INVISIBLE);
			Toast.makeText(this, "数据库查询失败！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 初始化m_Progress
		m_Progress = new int[m_Type.length];
		for (int i = 0; i < m_Type.length; i++) {
			m_Progress[i] = getProgress(mType, mID, m_Type[i]);
		}

		// The adapter is created only after both database checks pass, so a non-null mAdapter
		// means m_Type and m_Progress are filled.
		mAdapter = new TypeAdapter(this);
		m_TypeList.setAdapter(mAdapter);
		m_TypeList.setOnItemClickListener(mOnItemClickListener);

	}

	private void initWidget() {
		mTitleView = (TextView) findViewById(R.id.exam_module_title);
		m_TypeList = (ListView) findViewById(R.id.module_list_view);

		mCommitBtn = (Button) findViewById(R.id.commit_btn);
		mCommitBtn.setOnClickListener(mOnClickListener);
		if(mAction == TYPE_RESOLVE) {
			mCommitBtn.setVisibility(View.GONE);
		}
		
		mBackBtn = (Button) findViewById(R.id.exam_module_back_btn);
		mBackBtn.setOnClickListener(mOnClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The type code at the tapped row chooses the screen, and the "position" extra carries
			// that code rather than the row index. Codes 0, 1, 5, 6, 8 and 9 share MultipleChoice,
			// so they depend on this extra to tell themselves apart. A code outside 0 to 9 starts
			// nothing.
			switch (m_Type[position]) {
			case TYPE_0:
				Intent intent0 = new Intent(QuestionModule.this,
						MultipleChoice.class);
				intent0.putExtra("position", 0);
				intent0.putExtra("type", mType);
				intent0.putExtra("id", mID);
				intent0.putExtra("action", mAction);
				startActivity(intent0);
				break;
			case TYPE_1:
				Intent intent1 = new Intent(QuestionModule.this, MultipleChoice.class);
				intent1.putExtra("position", 1);
				intent1.putExtra("type", mType);
				intent1.putExtra("id", mID);
				intent1.putExtra("action", mAction);
				startActivity(intent1);			
				break;
			case TYPE_2:
				Intent intent2 = new Intent(QuestionModule.this,
						ExamBankedClozeActivity.class);
				intent2.putExtra("position", 2);
				intent2.putExtra("type", mType);
				intent2.putExtra("id", mID);
				intent2.putExtra("action", mAction);
				startActivity(intent2);
				break;
			case TYPE_3:
				Intent intent3 = new Intent(QuestionModule.this,
						ExamReadActivity.class);
				intent3.putExtra("position", 3);
				intent3.putExtra("type", mType);
				intent3.putExtra("id", mID);
				intent3.putExtra("action", mAction);
				startActivity(intent3);
				break;
			case TYPE_4:
				Intent intent4 = new Intent(QuestionModule.this,
						ExamClozeActivity.class);
				intent4.putExtra("position", 4);
				intent4.putExtra("type", mType);
				intent4.putExtra("id", mID);
				intent4.putExtra("action", mAction);
				startActivity(intent4);
				break;
			case TYPE_5:
				Intent intent5 = new Intent(QuestionModule.this, MultipleChoice.class);
				intent5.putExtra("position", 5);
				intent5.putExtra("type", mType);
				intent5.putExtra("id", mID);
				intent5.putExtra("action", mAction);
				startActivity(intent5);	
				break;
			case TYPE_6:
				Intent intent6 = new Intent(QuestionModule.this, MultipleChoice.class);
				intent6.putExtra("position", 6);
				intent6.putExtra("type", mType);
				intent6.putExtra("id", mID);
				intent6.putExtra("action", mAction);
				startActivity(intent6);	
				break;
			case TYPE_7:
				Intent goSort = new Intent(QuestionModule.this,
						PassageSortActivity.class);
				goSort.putExtra("position", 7);
				goSort.putExtra("type", mType);
				goSort.putExtra("id", mID);
				goSort.putExtra("action", mAction);
				startActivity(goSort);
				break;
			case TYPE_8:
				Intent intent8 = new Intent(QuestionModule.this, MultipleChoice.class);
				intent8.putExtra("position", 8);
				intent8.putExtra("type", mType);
				intent8.putExtra("id", mID);
				intent8.putExtra("action", mAction);
				startActivity(intent8);					
				break;
			case TYPE_9:
				Intent intent9 = new Intent(QuestionModule.this, MultipleChoice.class);
				intent9.putExtra("position", 9);
				intent9.putExtra("type", mType);
				intent9.putExtra("id", mID);
				intent9.putExtra("action", mAction);
				startActivity(intent9);	
				break;
			}
		}
	};

	/**
	 * Counts the current user's exam_result rows for this exam type, set and question type twice:
	 * once for answered rows (eanswer not '-1') and once for all rows. The result is answered *
	 * 100 / total in integer division, so 3 answered out of 8 gives 300 / 8 = 37. No rows at all
	 * gives 0.
	 */
	private int getProgress(int t, int ExamID, int qtType) {
		String sName = "exam_result";
		String sSql = "select * from "+ sName +" where etype ="+ t +" and uid ="+ PublicGameDao.u_id 
			+" and  enumber = "+ ExamID +" and eqtype ="+ qtType +" and eanswer != '-1'";
		Cursor cursor;
		cursor = PublicGameDao.sqldb.rawQuery(sSql, null);
		int tmp = 0;
		int count = 0;
		// moveToFirst is false on an empty result, leaving tmp at 0 instead of reading a count.
		if (cursor.moveToFirst()) {
			tmp = cursor.getCount();
		}
		cursor.close();
		
		sSql = "select * from "+ sName +" where etype ="+ t +" and uid ="+ PublicGameDao.u_id 
		+" and  enumber = "+ ExamID +" and eqtype ="+ qtType;
		cursor = PublicGameDao.sqldb.rawQuery(sSql, null);

		if (cursor.moveToFirst()) {
			count = cursor.getCount();
		}
		cursor.close();
		// A question type with no rows would otherwise divide by zero.
		if (count != 0) {
			return tmp * 100 / count;
		}
		return 0;
	}

	@Override
	protected void onRestart() {
		// Runs when returning from a question activity; in resolve mode nothing is answered here,
		// so the progress from onCreate is kept.
		if (mAction == TYPE_EXAM && mAdapter != null) {
			for (int i = 0; i < m_Type.length; i++) {
				m_Progress[i] = getProgress(mType, mID, m_Type[i]);
			}
			mAdapter.notifyDataSetChanged();
		}
		super.onRestart();
	}

	// 控件
	
	private TextView mTitleView;
	private Button mBackBtn;
	private Button mCommitBtn;
	private TypeAdapter mAdapter;
	/**
	 * Shared by the commit and back buttons and dispatched by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commit_btn: // 提交并显示结果
				// 判断是否都完成
				if (checkComplete()) {
					goCommit();
				} else {
					new AlertDialog.Builder(QuestionModule.this)
					.setTitle(R.string.dlg_title)
					.setMessage(
							"有部分试题未完成，确定提交答案？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											goCommit();
										}
									})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											}).show();
				}
				break;
			case R.id.exam_module_back_btn:
				QuestionModule.this.finish();
				break;
			}
		}
	};

	/**
	 * Collects one rate per type from AppActivity.game in m_Type order and passes it with the
	 * title, exam type and set number. The exam is marked over before the result screen starts,
	 * and finish removes this list from the back stack so it cannot be submitted again.
	 */
	private void goCommit() {
		Intent intent = new Intent(QuestionModule.this,
				ExamResultActivity.class);
		intent.putExtra("title", mTitle);
		for (int i = 0; i < m_Type.length; i++) {
			Log.e(TAG,""+m_Type[i]);
			mRateList.add(AppActivity.game.getExamTNQtRate(PublicGameDao.u_id, mType, mID, m_Type[i]));
		}
		for (int j = 0; j < mRateList.size(); j++) {
			Log.e(TAG, mRateList.get(j).toString());
		}
		intent.putIntegerArrayListExtra("rate", mRateList);
		intent.putExtra("type", mType);
		intent.putExtra("id", mID);
		
		AppActivity.game.setExamOver(PublicGameDao.u_id, mType, mID, true);
		
		startActivity(intent);
		finish();
	}

	/**
	 * Stops at the first type below 100, since a single unfinished type is enough to return false.
	 */
	protected boolean checkComplete() {
		boolean m_flag = true;
		for (int i = 0; i < m_Progress.length; i++) {
			if (m_Progress[i] < 100) {
				m_flag = false;
				break;
			}
		}
		return m_flag;
	}

	/**
	 * Reads m_Type and m_Progress straight from the enclosing activity, so the row count and the
	 * values shown follow those arrays; notifyDataSetChanged is needed after they change.
	 */
	class TypeAdapter extends BaseAdapter {
		private Context mContext;

		public TypeAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return m_Type.length;
		}

		@Override
		public Object getItem(int position) {
			return m_Type[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hodler holder;
			// A new row is inflated only when none is recycled; its child views are found once and
			// stored in the tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.question_module_item, null);
				holder = new Hodler();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.btn = (ProgressBar) convertView
						.findViewById(R.id.item_btn);
				holder.text = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.progress = (TextView) convertView
						.findViewById(R.id.item_progress);
				convertView.setTag(holder);
			} else {
				holder = (Hodler) convertView.getTag();
			}

			// Codes 0, 8 and 9 share one icon. A code outside 0 to 9 sets neither icon nor text,
			// so a recycled row would keep its previous content.
			switch (m_Type[position]) {
			case 0:
				holder.icon.setBackgroundResource(R.drawable.word_new_dark);
				holder.text.setText(TYPE_NAME[0]);
				break;
			case 1:
				holder.icon.setBackgroundResource(R.drawable.listen_new_dark);
				holder.text.setText(TYPE_NAME[1]);
				break;
			case 2:
				holder.icon.setBackgroundResource(R.drawable.select_new);
				holder.text.setText(TYPE_NAME[2]);
				break;
			case 3:
				holder.icon.setBackgroundResource(R.drawable.read_new_dark);
				holder.text.setText(TYPE_NAME[3]);
				break;
			case 4:
				holder.icon.setBackgroundResource(R.drawable.cloze_new);
				holder.text.setText(TYPE_NAME[4]);
				break;
			case 5:
				holder.icon.setBackgroundResource(R.drawable.translate_new);
				holder.text.setText(TYPE_NAME[5]);
				break;
			case 6:
				holder.icon.setBackgroundResource(R.drawable.write_new);
				holder.text.setText(TYPE_NAME[6]);
				break;
			case 7:
				holder.icon.setBackgroundResource(R.drawable.kaoyan_5);
				holder.text.setText(TYPE_NAME[7]);
				break;
			case 8:
				holder.icon.setBackgroundResource(R.drawable.word_new_dark);
				holder.text.setText(TYPE_NAME[8]);
				break;
			case 9:
				holder.icon.setBackgroundResource(R.drawable.word_new_dark);
				holder.text.setText(TYPE_NAME[9]);
				break;
			}

			// The bar is filled in both modes; the percentage text is shown only in exam mode and
			// hidden otherwise, which stays consistent because mAction does not change while the
			// activity runs.
			holder.btn.setProgress(m_Progress[position]);
			if (mAction == TYPE_EXAM) {
				holder.progress.setText(m_Progress[position] + "%");
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}


	/**
	 * Holds the four child views of one row so getView looks them up only when the row is first
	 * inflated.
	 */
	class Hodler {
		ImageView icon;
		ProgressBar btn;
		TextView text;
		TextView progress;
	}
}
