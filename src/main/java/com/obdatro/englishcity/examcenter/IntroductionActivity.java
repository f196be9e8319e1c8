/*
 * Shows one exam paper's title and abstract and drives its lifecycle: buying and downloading it,
 * starting or reviewing it, and viewing or clearing its results. onCreate reads the intent extras,
 * then chooses which buttons to show from the DAO's finished check and whether the unpacked
 * test.db exists; onRestart repeats that choice but uses the DAO's downloaded flag. A worker
 * thread downloads and unpacks the archive, marks it downloaded and posts messages to handler,
 * which swaps buttons, charges diamonds and hides the progress bar on the UI thread. Starting
 * study first seeds one unanswered result row per question, then opens QuestionModule.
 */
package com.obdatro.englishcity.examcenter;

import SQLite3.TableResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.tools.Utilities;
import com.obdatro.englishcity.util.DownloadListenr;
import com.obdatro.englishcity.util.HttpUtil;
import com.obdatro.englishcity.util.ZipFileUncompress;

import java.io.File;
import java.util.ArrayList;

/**
 * 考试中心介绍页面
 */
public class IntroductionActivity extends Activity {

	private static final String TAG = "IntroductionActivity";
	private Button find_test_btn;
	private Button qingkong_jieguo_btn;
	private TextView mTitleView;
	private TextView mAbstructView;
	private Button mDownloadBtn;
	private Button mBackBtn;
	private Button mStudyBtn;
	private Button mGoResultBtn;
	private LinearLayout mLayout;
	private Context mContext;
	/**
	 * Question-type codes read from the paper's database; filled only when the result button is
	 * pressed.
	 */
	private int[] m_Type = null;
	private ContentUtil mUtil;
	/**
	 * Per-type rates passed to ExamResultActivity; cleared before each refill so repeated presses
	 * don't pile up entries.
	 */
	private ArrayList<Integer> mRateList = new ArrayList<Integer>();
	private String mTitleText;
	private String mAbstructText;
	private String mUrl;
	private ProgressBar bar;
	private PublicGameDao dao;
	/**
	 * Price unit from the extras; the diamond cost is always this times 10, so a price of 3 costs
	 * 30 diamonds.
	 */
	private int mPrice;
	/**
	 * Row in ExamListActivity that is refreshed after a successful download.
	 */
	private int mPosition;
	
	private int mID;
	private int mType;
	public static final String[] TYPE_NAME = {"词\t汇","听\t力","选词填空","阅\t读","完型填空","翻\t译","写\t作","排\t序","数\t学","短\t句"};

	/**
	 * Created on the activity's thread, so the download thread reports success (1911) and
	 * progress-bar hiding (546) through it rather than changing those views itself.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 下载并解压完成
			if (msg.what == 1911) {
				mDownloadBtn.setVisibility(View.GONE);
				mStudyBtn.setVisibility(View.VISIBLE);
				ExamListActivity.notifyDataSetChanged(mPosition);
				// Charged only after download and unpack succeed; a price of 2 deducts 20
				// diamonds.
				User.getInstance().changeCash(-mPrice * 10);
			}
			// 隐藏进度条
			if (msg.what == 546) {
				// Sent on both the success and failure paths of the download.
				bar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.exam_item_introduction);
		initWidget();
		dao = new PublicGameDao(this);
		mContext = this;
		Bundle bundle = this.getIntent().getExtras();
		mTitleText = bundle.getString("title");
		Typeface typeface = Typeface.createFromAsset(this.getAssets(),"font/JDJYCU.TTF");
		mTitleView.setTypeface(typeface);
		mTitleView.setText(mTitleText);
		mAbstructText = bundle.getString("abstruct");
		// Leading spaces indent the first line of the abstract.
		mAbstructView.setText("    " + mAbstructText);
		mUrl = bundle.getString("url");
		// Falls back to 1 when the extra is absent, so the cost is then 10 diamonds.
		mPrice = bundle.getInt("price", 1);
		mID = bundle.getInt("id");
		mType = bundle.getInt("type");
		mPosition = bundle.getInt("position");
		// Guard that lets result rows be seeded at most once per activity instance.
		isClickable = true;
		// A finished exam keeps the result layout visible; otherwise it is hidden and study or
		// download is offered depending on whether test.db is present on external storage.
		if (!dao.checkExamIfIsOver(PublicGameDao.u_id, mType, mID)) {
			mLayout.setVisibility(View.GONE);
			if (judgeDownFileExit(mType, mID)) {
				mStudyBtn.setVisibility(View.VISIBLE);
			} else {
				mDownloadBtn.setVisibility(View.VISIBLE);
			}
		}
		mUtil = new ContentUtil(this, mType, mID);
	}
	@Override
	protected void onRestart() {
		// Re-evaluated on return from QuestionModule or the results screen, since finishing or
		// clearing changes which buttons apply.
		if (dao.checkExamIfIsOver(PublicGameDao.u_id, mType, mID)) {
			mLayout.setVisibility(View.VISIBLE);
			mStudyBtn.setVisibility(View.GONE);
			mDownloadBtn.setVisibility(View.GONE);
		} else {
			mLayout.setVisibility(View.GONE);
			if (dao.checkIsDownloaded(mID, mType)) {
				mStudyBtn.setVisibility(View.VISIBLE);
			} else {
				mDownloadBtn.setVisibility(View.VISIBLE);
			}
		}
		super.onRestart();
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exam_intro_back_btn:
				IntroductionActivity.this.finish();
				break;
			case R.id.start_study:
				// 如果点击了开始学习，就把用户-试卷-题型 存入数据库
				Toast.makeText(IntroductionActivity.this, "正在为你初始化试卷中，请稍后...", Toast.LENGTH_SHORT).show();
				// Rows are seeded only when the guard is set, the database opens and no record
				// exists yet for this user, type and paper; QuestionModule is started in every
				// case.
				if (isClickable && mUtil.openDatabase()) {
					if(!dao.isExitRecord(PublicGameDao.u_id, mType, mID)){
						isClickable = false;
						TableResult t = mUtil.initExamReault();
						int rows = t.nrows;
						Log.e(TAG, "rows = " +rows);
						// Each row of the init query is one question; answer "-1" and right flag 0
						// mark it as unanswered.
						for (int i=0;i<t.nrows;i++){
							ExamResultEntity entity = new ExamResultEntity();
							entity.setUid(PublicGameDao.u_id);
							entity.seteType(mType);
							entity.seteNumber(mID);
							entity.seteQType(Integer.parseInt(t.rows.elementAt(i)[t.getColumnIndex("qtype")]));
							entity.seteQNumber(Integer.parseInt(t.rows.elementAt(i)[t.getColumnIndex("qid")]));
							entity.seteAnswer("-1");
							entity.seteRightOrNot(0);
							dao.setExamResult(entity);
						}
					}
				}
				Intent intent = new Intent(IntroductionActivity.this, QuestionModule.class);
				intent.putExtra("type", mType);
				intent.putExtra("id", mID);
				intent.putExtra("title", mTitleText);
				// Action 0 here and 1 from find_test tell QuestionModule which button opened it.
				intent.putExtra("action", 0);
				startActivity(intent);
				break;
			case R.id.start_down_load:
				LayoutInflater mLayoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup layoutView = (ViewGroup) mLayoutInflater.inflate(
						R.layout.examcenter_pay, null, true);
				final PopupWindow popupWindow = new PopupWindow(layoutView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				popupWindow.showAtLocation(IntroductionActivity.this.getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
				popupWindow.update();

				TextView exam_price = (TextView) layoutView.findViewById(R.id.exam_price);
				exam_price.setText("购买试卷需要花费"+mPrice*10+"颗钻石，是否确定购买？");
				// The balance is checked after the popup is shown; when it is too low the popup is
				// dismissed before its buttons get listeners.
				if(User.getInstance().getCash() < mPrice*10) {
					Utilities.showToast(getApplicationContext(), "钻石数量不足无法购买！");
					popupWindow.dismiss();
					return;
				}
				Button exam_center_ok = (Button) layoutView.findViewById(R.id.exam_center_ok);
				exam_center_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						bar.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// Fetches the base from the "englishcity.files" system property,
								// or a fixed default host, plus mUrl into /mnt/sdcard/; for mUrl
								// "/exam/a.tar" the saved name is "/a.tar", keeping the slash.
								Boolean flag = HttpUtil.getRequestFile(System.getProperty("englishcity.files", "http://203.0.113.10") + mUrl, "/mnt/sdcard/", mUrl.substring(mUrl.lastIndexOf("/")), new DownloadListenr() {
									
									@Override
									public void onDownload() {
										// While the max is still 100, the first callback replaces
										// it with the file length, so progress counts bytes.
										if (bar.getMax() == 100) {
											bar.setMax(HttpUtil.file_length);
										}
										bar.setProgress(HttpUtil.getDownloadLength());
									}
								});
								if (flag) {
									// Order: unpack, switch buttons and charge, persist the
									// downloaded flag, hide the bar, then delete the archive.
									ZipFileUncompress.uncompressTarFile("/mnt/sdcard/" + mUrl.substring(mUrl.lastIndexOf("/")));
									handler.sendEmptyMessage(1911);
									updateTag();
									handler.sendEmptyMessage(546);
									File flie = new File("/mnt/sdcard/" + mUrl.substring(mUrl.lastIndexOf("/")));
									if (flie != null && flie.isFile()) {
										flie.delete();
									}
								} else {
									handler.sendEmptyMessage(546);
									// Posted to handler so the toast is shown from the UI thread
									// instead of the worker.
									handler.post(new Runnable() {
										@Override
										public void run() {
											Utilities.showToast(getApplicationContext(), "试卷下载失败，请稍后重试！");
										}
									});
								}
							}
						}).start();
						
					}
				});
				Button exam_center_cancel = (Button) layoutView.findViewById(R.id.exam_center_cancel);
				exam_center_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				break;
			case R.id.go_exam_result:
				Intent commit = new Intent(IntroductionActivity.this,ExamResultActivity.class);
				// One rate per question type, in the order getType returns them.
				if(mUtil.openDatabase()) {
					m_Type = mUtil.getType();
					commit.putExtra("title",mTitleText);
					mRateList.clear();
					for(int i = 0 ; i<m_Type.length;i++) {
						mRateList.add(AppActivity.game.getExamTNQtRate(PublicGameDao.u_id, mType, mID, m_Type[i]));
					}
					commit.putIntegerArrayListExtra("rate", mRateList);
					commit.putExtra("type", mType);
					commit.putExtra("id", mID);
					startActivity(commit);
				}
				break;
			case R.id.qingkong_jieguo:
				// Deletes this user's results for the paper and offers study again so it can be
				// retaken.
				dao.clearExamResult(PublicGameDao.u_id, mType, mID);
				mLayout.setVisibility(View.GONE);
				mStudyBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.find_test:
				Intent intent1 = new Intent(IntroductionActivity.this, QuestionModule.class);
				intent1.putExtra("type", mType);
				intent1.putExtra("id", mID);
				intent1.putExtra("title", mTitleText);
				intent1.putExtra("action", 1);
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set to true in onCreate and to false once seeding starts.
	 */
	private boolean isClickable;

	private void initWidget() {
		mTitleView = (TextView) findViewById(R.id.introduce_title);
		mAbstructView = (TextView) findViewById(R.id.intro_abstruct_text);
		mDownloadBtn = (Button) findViewById(R.id.start_down_load);
		mDownloadBtn.setOnClickListener(mOnClickListener);
		mStudyBtn = (Button) findViewById(R.id.start_study);
		mStudyBtn.setOnClickListener(mOnClickListener);
		mLayout = (LinearLayout) findViewById(R.id.btn_layout_3);
		mGoResultBtn = (Button) findViewById(R.id.go_exam_result);
		mGoResultBtn.setOnClickListener(mOnClickListener);
		bar = (ProgressBar) findViewById(R.id.down_progress);
		find_test_btn = (Button) findViewById(R.id.find_test);
		qingkong_jieguo_btn = (Button) findViewById(R.id.qingkong_jieguo);
		find_test_btn.setOnClickListener(mOnClickListener);
		qingkong_jieguo_btn.setOnClickListener(mOnClickListener);
		mBackBtn = (Button) findViewById(R.id.exam_intro_back_btn);
		mBackBtn.setOnClickListener(mOnClickListener);
	}
	
	protected void updateTag() {
		
		// Persistent flag that onRestart reads back through checkIsDownloaded.
		dao.setExamDownloaded(mType, mID);
		
	}
	
	/**
	 * 判断试卷是否存在
	 */
	public static boolean judgeDownFileExit(int type, int id) {

		// Type 2 and id 15 give ".../examCenter/2_15/test.db" under the external storage root;
		// only a regular file counts.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/obdatro/englishcity/data/examCenter/" + type + "_" + id + "/test.db");
		System.out.println(file.getAbsolutePath());
		return file.isFile();
	}

}
