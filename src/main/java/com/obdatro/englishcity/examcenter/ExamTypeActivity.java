/*
 * Builds the exam center screen, a swipeable layout with two pages, each holding a two-column grid
 * of exam types. When a network is available, initData first asks HttpInterface for new exam
 * types. It then reads two exam type lists and the current user's exam plans from PublicGameDao.
 * init uses those lists to fill one grid per page. Tab buttons snap to a page, and the fling
 * callback updates the tab images to match the page shown. Touches that no child view consumes are
 * forwarded to the scroll layout.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.TestHelpActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.domain.ExamType;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.List;

public class ExamTypeActivity extends Activity {

	private List<ExamType> examListIn = null;
	private List<ExamType> examListOut = null;
	private List<ExamPlanEntity> examPlanTime = null;
	private MyScrollLayout mScrollLayout;    //滑动控件
	private Button mBackBtn;   //返回按钮
	private Button mHelpBtn;   //帮助按钮
	private View  guoneiBtn;
	private View  guowaiBtn;
	private Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.exam_type);

		// initData must run before init, because the grid adapters built in init read examListIn,
		// examListOut and examPlanTime.
		initData();
		init();
		// mToast is only assigned at the end of init, so both branches below depend on init having
		// run.
		Preferences pre = new Preferences(this);
		// on first visit the hint stays visible for two seconds before the exam list is shown
		if (!pre.getFirst(PublicGameDao.u_id)) {
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mToast.setVisibility(View.GONE);
					mScrollLayout.setVisibility(View.VISIBLE);
				}

			}, 2000);
			// The flag is stored per user id, so each user sees the delayed hint only once and
			// later launches reveal the grids at once.
			pre.setFirst(PublicGameDao.u_id, true);
		} else {
			mToast.setVisibility(View.GONE);
			mScrollLayout.setVisibility(View.VISIBLE);
		}

		TextView title = (TextView) findViewById(R.id.exam_type_text);
		Typeface font_all = Typeface.createFromAsset(getAssets(),
				"font/JDJYCU.TTF");
		title.setTypeface(font_all);
		title.setText("考试中心");

		View to_guihua=findViewById(R.id.to_guihua_btn);
		to_guihua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExamTypeActivity.this,
						ExamPlanActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.down_up_in, R.anim.down_up_out);
				// finish removes this screen from the back stack, so backing out of the plan
				// screen does not return here.
				finish();
			}
		});
		mBackBtn = (Button)findViewById(R.id.examcenter_back_btn);
		mBackBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}});

		mHelpBtn = (Button)findViewById(R.id.test_help_id);
		mHelpBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExamTypeActivity.this, TestHelpActivity.class);
				i.putExtra("back", 1);
				startActivity(i);
				finish();
			}
		});
		mScrollLayout.setOnFlingListener(new FlingListener() {

			@Override
			public void onFing() {
                // Page 0 holds the examListIn grid and page 1 the examListOut grid. The current
                // page's button gets its _down image and the other button its _up image.
                switch (mScrollLayout.getCurrentScreen()) {
				case 0:
					guoneiBtn.setBackgroundResource(R.drawable.guonei_down);
					guowaiBtn.setBackgroundResource(R.drawable.guowai_up);
					break;
				case 1:
					guoneiBtn.setBackgroundResource(R.drawable.guonei_up);
					guowaiBtn.setBackgroundResource(R.drawable.guowai_down);
					break;
				default:
					break;
				}

			}

		});
		// These fields are assigned after the fling listener is registered. The listener reads
		// them only when it fires, not during registration.
		guoneiBtn = findViewById(R.id.guonei_btn);
		guowaiBtn = findViewById(R.id.guowai_btn);
		guoneiBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mScrollLayout.snapToScreen(0);
			}
		});
		guowaiBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mScrollLayout.snapToScreen(1);
			}
		});
	}

	/**
	 * A failed or missing network fetch is only reported. Local data is loaded afterwards either
	 * way, so the grids still show whatever the database already holds.
	 */
	private void initData() {
		Boolean hasNet = judgeNet();
		try {
			if(hasNet) {
				HttpInterface hi = new HttpInterface();
				hi.getTestType();
			} else {
				Toast.makeText(this, "没有检测到网络连接，请检查网络", 500).show();
			}
		} catch (Exception e) {
			System.out.println("没有得到新的考试种类");
		}
		PublicGameDao pgd = new PublicGameDao(this);
		// Argument 0 fills the first page's list and 1 the second.
		examListIn = pgd.getExamType(0);
		examListOut = pgd.getExamType(1);
		// The same plan list is handed to both adapters, which look up countdowns in it by exam
		// id.
		examPlanTime = pgd.queryTotalExamPlans(PublicGameDao.u_id);

	}

	/**
	 * Hint text shown before the grids. It is hidden after a two-second delay on the first visit,
	 * and at once on later visits.
	 */
	TextView mToast;
	private void init() {
		mScrollLayout  = (MyScrollLayout) findViewById(R.id.exam_scroll);
		LinearLayout mlayout1 = (LinearLayout) findViewById(R.id.exam_layout1);
		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		};

		// Item selection is drawn transparent, because taps are handled by the image listener each
		// GridAdapter cell sets.
		MyGridView grid = new MyGridView(this);
		grid.setNumColumns(2);
		grid.setVerticalSpacing(30);
		grid.setPadding(20, 20, 20, 20);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));


		grid.setAdapter(new GridAdapter(this, examListIn, examPlanTime));
		grid.setOnItemClickListener(listener);

		mlayout1.addView(grid);

		LinearLayout mlayout2 = (LinearLayout) findViewById(R.id.exam_layout2);
		MyGridView oGrid = new MyGridView(this);
		oGrid.setNumColumns(2);
		oGrid.setVerticalSpacing(30);
		oGrid.setPadding(20, 20, 20, 20);
		oGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		oGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		oGrid.setAdapter(new GridAdapter(this, examListOut, examPlanTime));
		oGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		oGrid.setOnItemClickListener(listener);

		mlayout2.addView(oGrid);
		mToast = (TextView)findViewById(R.id.toast_view);
	}

	/**
	 * Returns true only when an active network exists and reports itself available. With no active
	 * network the result is false.
	 */
	public Boolean judgeNet(){
		boolean hasConnect = false;
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if(info!=null && info.isAvailable()) {
			hasConnect = true;
		}
		return hasConnect;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mScrollLayout.onTouchEvent(event);
	}

}
