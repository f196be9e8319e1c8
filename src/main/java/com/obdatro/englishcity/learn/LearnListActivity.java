/*
 * Shows one lesson of a building's word or sentence list. onCreate turns the lesson number into a
 * lesson type, grade and slice, loads the building's list once into the shared EgApplication and
 * copies one fifth of it as the current lesson. Word lessons, and sentence lessons of building 1,
 * use a ListView adapter whose rows open LearnDetailActivity; that screen's result comes back as
 * an updated array through EgApplication. Sentence lessons of other buildings use a fixed four-row
 * view, with sound and review buttons handled by onClick. The first visit to a lesson each day,
 * tracked in learn_record, grants stamina at once and wealth and building skill after ten seconds,
 * with a popup that blocks Back while it is shown.
 */
package com.obdatro.englishcity.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.EgApplication;
import com.obdatro.englishcity.PageSwitchActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.LearnDao;
import com.obdatro.englishcity.dao.LearnDao.WordInfo;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.EverydayLearnedTotal;
import com.obdatro.englishcity.tools.Utilities;
import com.obdatro.englishcity.util.ReleaseConfig;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;

/**
 * @Des 学单词、句子的列表展示界面
 */
public class LearnListActivity extends Activity implements IConstants {
	private ListView mListView;
	private MediaPlayer mMediaPlayer;
	private ECLError err;
	private TextView tvTitle;
	private int mLsn = -1;                 			// 对应的课序号，单词为单数，句子为双数
	private int mState = -1;               			// 对应的状态，0-单词，1-句子
	private int grade = -1;		    	   			// 建筑等级
	private int buildID = -1;             			// 大楼ID
	private Typeface mFontText;                     // 字库引用
	private TextView[][] sentences = null;          // 句子控件引用矩阵
	private View mNotboneSenlistView;  				// 非B1句库的句子展示界面
	private boolean isShowZh = false;  				// 当前列表单词是否显示中文翻译
	private ImageButton mImgBtnShowEn; 			    // 显示英文的按钮
	private ImageButton mImgBtnShowZh; 			 	// 显示中文的按钮
	private int gradeLesson = 0; 					// 一个等级中的第几课
	private String mBasePath;
	private EgApplication eg;		      	        // 程序全局变量引用
	private LearnDao.WordInfo[] listArr; 	  	    // 单词列表数组
	private LearnDao.WordInfo[] currentLsnWords;    // 当前课的单词列表数组
	private Handler mHandler;                       // 主线程Handler
	private View mRootView = null;                  // 根布局，也作为浮动层的锚点
	/**
	 * Also blocks the Back key and the back button until the popup's dismiss listener clears it.
	 */
	private boolean isPopopAnimStarted = false;                // 体力提示浮动层是否正在显示
	private PopupWindow popupWindow;
	private ImageView mStar1;                       // 第一颗星的引用
	private ImageView mStar2;                       // 第二颗星的引用
	private ImageView mStar3;                       // 第三颗星的引用
	private ImageView mStar4;                       // 第四颗星的引用
	/**
	 * Result of LearnDao.getLearnWords: key true holds the WordInfo array, key false holds the
	 * ECLError.
	 */
	private HashMap<Boolean,Object> result;
	int mExperence = 0;//经验点数
	float mSkillRate = 0;//熟练度
	int mClipLevel = 0;//Imageview背景图片的的级别
	/**
	 * Static, so the last rate computed by any instance stays readable from other classes.
	 */
	public static int mIntRate = 0; //熟练度百分比
	private int mFirstVisiblePosition; //当前列表可见的第一个Item
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题栏和全屏设置
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Together with requestWindowFeature above, this runs before initContentView sets the
		// content view; window features must be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//全局变量验证
		if(AppActivity.game == null){
			// Returning right after finish stops the rest of onCreate; eg is still null at this
			// point, which onDestroy handles.
			Log.v("Load", "EgActivity.game is null");
			finish();
			return;
		}
		
		//上下文引用初始化
		mHandler = new Handler();
		eg = (EgApplication) getApplicationContext();		
		buildID = eg.getBuildid();	
		
		//从上一Activity中获取到建筑等级grade，没有，提示错误，结束当前Activity
		grade = getIntent().getIntExtra("grade", -1);
		// The intent's grade is only checked here; when a lesson is given, grade is recomputed
		// from the lesson number below.
		if(grade==-1) {
			Utilities.showToast(this, "建筑级别参数传递错误！");
			finish();
			return;
		}		

		//初始化默认界面
		initContentView();
		
		//设置上方建筑图标
		initBuidingIcon();
		
		//设置上方等级星等
		initGradeStar();
		
		//设置主列表界面
		mFontText = Typeface.createFromAsset(this.getAssets(), "font/mnjpw.ttf");
		// Lesson numbers run on across grades, ten per grade; odd numbers are word lessons and
		// even numbers are sentence lessons.
		mLsn = getIntent().getIntExtra("lesson",-1);
		if(mLsn != -1) {
			//mLsn单数为单词课，双数为句子课
			if(mLsn%2==0)
				mState = 1;
			else
				mState = 0;
			// Example: lesson 14 gives mState 1, grade 13/10+1 = 2 and gradeLesson 13%10+1 = 4.
			grade = (mLsn-1)/10 + 1;
			gradeLesson = (mLsn-1)%10 + 1;
			//在eg中保存当前课信息
			eg.setCurrentLearnType(mState);
			eg.setLesson(mLsn);
			
			//获取数据
			listArr = eg.getWords();
			// The list is cached in EgApplication and reused while it is non-null; onDestroy
			// clears it, so each new visit reads the database again.
			if(listArr == null){
				result = LearnDao.getLearnWords(buildID,grade,mState);
				// A true key means the read ran; a null array under it still ends the activity.
				if (result.containsKey(true)){
					listArr = (LearnDao.WordInfo[])result.get(true);
					if(listArr==null){
						Utilities.showToast(this, "数据库读取失败！");
						finish();
						return;
					}
					eg.setWords(listArr);
				}
				else{
					err = (ECLError)result.get(false);
					Utilities.showErrToast(this, err);
					// Setup stops here in either case, so the title, buttons and list are left
					// unset.
					Utilities.checkIfNeedFinish(this, err);
					return;
				}
			}
			
			//收集当前课的单词数组
			initCurrentShowWords();
		}
		else {
			Toast.makeText(this, "mLsn参数传递不正确...", Toast.LENGTH_SHORT).show(); 
			finish();
			return;
		}
		
		//设置课标题
		tvTitle = (TextView) findViewById(R.id.list_title_tv);
		if(mState == 0){
			tvTitle.setText("学单词-"+mLsn);
		}
		if(mState == 1){
			tvTitle.setText("学句子-"+mLsn);
		}
		
		//显示中文按钮
		mImgBtnShowZh = (ImageButton) findViewById(R.id.list_show_zh_btn);
		// The listener reads mImgBtnShowEn and mListView, which are assigned further down; both
		// are set before any click can arrive, because onCreate finishes first.
		mImgBtnShowZh.setOnClickListener(new View.OnClickListener() {// 对点击事件进行监听
			@Override
			public void onClick(View v) {
				if (!isShowZh) {
					isShowZh = true;
					mImgBtnShowZh.setVisibility(View.GONE);
					mImgBtnShowEn.setVisibility(View.VISIBLE);
					// Non-B1 sentence lessons use the fixed four-row view, so only its translation
					// rows change. Every other case builds a new adapter, because
					// ContentListAdapter copies showZh when it is constructed.
					if (mState==1 && buildID != 1) {
						setTranslationViewVisible();
						initTranslations();
					} else{
				        // Saving the first visible row and selecting it again keeps the scroll
				        // position after setAdapter replaces the list contents.
				        mFirstVisiblePosition = mListView.getFirstVisiblePosition();      
				        mListView.setAdapter(new ContentListAdapter(LearnListActivity.this, isShowZh, currentLsnWords));
				        if(mFirstVisiblePosition==0)
				    	  mListView.setSelection(mFirstVisiblePosition); 
				        else
				    	  mListView.setSelection(mFirstVisiblePosition); 
				    }				
				}
			}
		});
		
		//隐藏中文按钮（即显示英文按钮）
		mImgBtnShowEn =(ImageButton) findViewById(R.id.list_show_en_btn);
		mImgBtnShowEn.setOnClickListener(new View.OnClickListener() {// 点击事件进行监听
			@Override
			public void onClick(View v) {
				// Mirror of the Chinese button: restores the English-only state.
				if (isShowZh) {
					isShowZh = false;
					mImgBtnShowEn.setVisibility(View.GONE);
					mImgBtnShowZh.setVisibility(View.VISIBLE);
					// Only the translation rows are hidden; their text stays set for the next time
					// they are shown.
					if (mState==1 && buildID != 1 ) {
						setTranslationViewGone();
					} else {
				        mFirstVisiblePosition = mListView.getFirstVisiblePosition(); 
						mListView.setAdapter(new ContentListAdapter(LearnListActivity.this, isShowZh,currentLsnWords));
						if(mFirstVisiblePosition==0)
					    	  mListView.setSelection(mFirstVisiblePosition); 
					    else
					    	  mListView.setSelection(mFirstVisiblePosition); 
					}
				}
			}
		});
		
		mListView = (ListView) findViewById(R.id.list_listView);
		mNotboneSenlistView = findViewById(R.id.notbone_sentencelist);

		//一天当中只有第一次学该课才计算体力、经验值、熟练度
		boolean islened = this.getTodayIsLearned(buildID, mLsn);
		if(!islened){
			handleSkillAdd();
			handleHpAdd();
		}
		
		//非B1句库情况下，直接将当前课句子标记为已学习
		addNonB1Sentence2Learned();
	}
	
	/**收集当前课学习单词数组*/
	private void initCurrentShowWords() {
		//每课显示总数的五分之一
		int curShowLength = listArr.length/5;
		// Two lesson numbers share each fifth: gradeLesson 1..10 maps to slices 0..4, so 3 and 4
		// both give 1. Word and sentence lists are loaded separately by mState, so the two lessons
		// of a pair read the same slice of different lists.
		gradeLesson = (gradeLesson-1)/2;
		
		if(buildID==1 || mState==0) {
			currentLsnWords = new WordInfo[curShowLength];
			// from starts one before the slice and is incremented before each read. With 40
			// entries and slice 1, the slice is 8 long and indices 8 to 15 are copied. A list
			// shorter than five gives an empty lesson.
			int from = gradeLesson * curShowLength -1; // 获取当前课单词的起始数组下标
			for (int i = 0; i < curShowLength; i++) {
				from = from + 1;
				currentLsnWords[i] = new WordInfo();
				currentLsnWords[i]= listArr[from];
			}
		} else {
			// Same slicing as the branch above.
			currentLsnWords = new WordInfo[curShowLength];
			int from = gradeLesson * curShowLength -1; // 获取当前课单词的起始数组下标
			for (int i = 0; i < curShowLength; i++) {
				from = from + 1;
				currentLsnWords[i] = new WordInfo();
				currentLsnWords[i]= listArr[from];
			}
		}
		//当前课的单词数组存入eg中，以备给LearnDetailActivity使用
		eg.setCurrentShowWords(currentLsnWords);
	}
		
	/**非B1句库中，默认将所有句子标记为学习已完成*/
	private void addNonB1Sentence2Learned() {
		// Runs on every opening, not only the first of the day.
		if(buildID != 1 && mState==1){
			for(int i=0; i<currentLsnWords.length; i++){
				LearnDao.recordLearned(this, this.currentLsnWords[i], 1);
				// Today's learned count rises only for sentences whose loaded flag was not yet 1;
				// setting the flag afterwards keeps a later pass over the same objects from
				// counting them again.
				if(currentLsnWords[i].mLearned!=1){
					EverydayLearnedTotal.setTodayLearnedNum(1, 1);
				}
				currentLsnWords[i].mLearned=1;
			}
		}
	}

	/**设置体力加1*/
   private void handleHpAdd(){
		// Stamina is granted at once through the second argument of changeWealthNum, while
		// handleSkillAdd uses the first argument.
		AppActivity.game.changeWealthNum(0, 1, 0, 0);
		//启动浮动层提示体力+1
		isPopopAnimStarted = true;
		mHandler.postDelayed(new Runnable(){
			public void run(){
				// The delayed run may fire after the user has left; the isFinishing check keeps a
				// popup off a closing activity.
				if(LearnListActivity.this !=null && !LearnListActivity.this.isFinishing()){
					showAddTiliPopupToast(LearnListActivity.this);
				}
			}
		}, 1000);
    }
    
    /**通过浮动层显示体力值加1*/
	private void showAddTiliPopupToast(Activity context){
    	try {
    		//布局处理
        	ImageView heart = new ImageView(context);
        	// Each asset load can throw IOException, which is caught below, and then no popup is
        	// shown.
        	heart.setImageDrawable(Utilities.loadAssetDrawable(context, "work/heart.png"));
        	ImageView plus = new ImageView(context);
        	plus.setImageDrawable(Utilities.loadAssetDrawable(context, "work/plus.png"));
        	ImageView one = new ImageView(context);
        	one.setImageDrawable(Utilities.loadAssetDrawable(context, "work/1.png"));
        	LinearLayout linearLayout = new LinearLayout(context);
        	linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        	linearLayout.setGravity(Gravity.CENTER);
        	// Widths 40+30+30 pixels fill the popup's 100-pixel width.
        	linearLayout.addView(heart, new LinearLayout.LayoutParams(40, 45));
        	linearLayout.addView(plus, new LinearLayout.LayoutParams(30, 45));
        	linearLayout.addView(one, new LinearLayout.LayoutParams(30, 45));
        	
        	//浮动层定制
        	popupWindow = new PopupWindow(linearLayout.getRootView(), 100, 135, false);
    		popupWindow.setBackgroundDrawable(new BitmapDrawable());
    		popupWindow.setAnimationStyle(R.style.PopupToastAnimation);
    		// Clearing the field and the flag here re-enables Back and tells the dismiss runnable
    		// that nothing is left to close.
    		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
					isPopopAnimStarted = false;
				}
			});

    		//启动浮动层
    		popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
            
            //1秒后取消
            mHandler.postDelayed(new Runnable(){
    			public void run(){
    				// When this runs one second later, the popup may already be gone or the
    				// activity may be closing.
    				if(popupWindow != null && popupWindow.isShowing()){
    					if(!LearnListActivity.this.isFinishing()){
    						popupWindow.dismiss();
    					}
    				}
    			}
    		}, 1000);
        }
        catch(IOException ex) {
        	ex.printStackTrace();
        }
    }
	
	/**用Toast显示体力+1*/
    void showAddTiliToast(Context context){
    	// Builds the same heart, plus and one images at twice the size and shows them as a
    	// custom-view Toast 100 pixels above centre; unlike the popup, it does not touch the Back
    	// flag.
    	try {
	    	ImageView heart = new ImageView(context.getApplicationContext());
	    	heart.setImageDrawable(Utilities.loadAssetDrawable(context, "work/heart.png"));
	    	ImageView plus = new ImageView(context.getApplicationContext());
	    	plus.setImageDrawable(Utilities.loadAssetDrawable(context, "work/plus.png"));
	    	ImageView one = new ImageView(context.getApplicationContext());
	    	one.setImageDrawable(Utilities.loadAssetDrawable(context, "work/1.png"));
	    	LinearLayout linearLayout = new LinearLayout(context);
	    	linearLayout.setOrientation(LinearLayout.HORIZONTAL);
	    	linearLayout.setGravity(Gravity.CENTER);
	    	linearLayout.addView(heart, new LinearLayout.LayoutParams(80, 90));
	    	linearLayout.addView(plus, new LinearLayout.LayoutParams(60, 90));
	    	linearLayout.addView(one, new LinearLayout.LayoutParams(60, 90));
	    	
	    	Toast toast = new Toast(context);
	    	toast.setView(linearLayout);
	    	toast.setGravity(Gravity.CENTER, 0, -100);
	    	toast.setDuration(Toast.LENGTH_SHORT);
	    	toast.show();
    	}
    	catch(IOException ex) {
    		ex.printStackTrace();
    	}
    }
	
    /**延时10秒后增加财富值和建筑技能值，并刷新熟练度*/
    private void handleSkillAdd(){
    	// The wealth and skill grant waits ten seconds; it still happens if the user leaves
    	// sooner, because no callback is removed in this class.
    	mHandler.postDelayed(new Runnable(){
			public void run(){
				AppActivity.game.changeWealthNum(5, 0, 0, 0);
				// Debug builds add 10 skill points and release builds add 80.
				if(ReleaseConfig.DEBUG){ 
					AppActivity.game.changeBuildSkill(buildID, 10);
				} else {
					AppActivity.game.changeBuildSkill(buildID, 80);
				}
				// Refreshes the rate label and bar so they show the added skill.
				LearnListActivity.this.initExperence();
			}
		}, 10000);
    	
    }
    
    /**初始化上下文*/
    private void initContentView() {
		// Inflated without a parent so the same view can go to setContentView and later serve as
		// the popup anchor.
		mRootView = LayoutInflater.from(this).inflate(R.layout.learn_list_layout, null);
		
		Drawable bg = null;
        // A background already loaded by PageSwitchActivity is reused. Otherwise the asset named
        // by EgApplication is loaded, and if neither exists the layout keeps its own background.
        if(PageSwitchActivity.bg!=null)
        	bg = PageSwitchActivity.bg;
        else {
        	//从当前eg中得到背景图片文件信息并生成Drawable
        	String background = eg.getBgroundName();
	        if (background != null) {
	            try{
	            	if(background!="" && Utilities.isAssetsFileExists(this, background)){
	                    bg = Utilities.loadAssetDrawable(this, background);
	        		}
	            }
	            catch(IOException ex) {
	            	ex.printStackTrace();
	            }
	        }
        }
        if(bg!=null)
        	mRootView.setBackgroundDrawable(bg);
		setContentView(mRootView);
	}
    
    /**打开LearnDetailActivity，显示单词或句子详细信息*/
	void startDetailActivity(int _grade, int position) {
		// count carries the clicked list position; onActivityResult checks request code 0.
		Intent intent = new Intent(this, LearnDetailActivity.class);
		intent.putExtra("count", position);
		intent.putExtra("grade", _grade);
		startActivityForResult(intent, 0);
	}
	
	/**Detail界面返回后，读取更新的列表word数组*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs before onResume, so the list rebuilt there shows the updated learned flags; a null
		// or empty array keeps the current one.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			EgApplication mApp = (EgApplication) getApplication();
			WordInfo[] temp_words = mApp.getCurrentShowWords();
			if(temp_words!=null && temp_words.length>0)
				currentLsnWords = temp_words;
		}
	}
	
	/**刷新列表项界面信息*/
	@Override
	protected void onResume() {
		super.onResume();
		
		// Non-B1 sentence lessons build the fixed view only once, guarded by sentences being null.
		// Lists are rebuilt on every resume, so returning from the detail screen refreshes the
		// grey learned rows.
		if (mState==1 && buildID != 1 ) {
			if(sentences==null){
				mListView.setVisibility(View.GONE);
				mNotboneSenlistView.setVisibility(View.VISIBLE);
				// The player is created here for the sound buttons; playSound creates a new one
				// after an error has released it.
				mMediaPlayer = new MediaPlayer();
				initNotboneSenView();
			}
		} else {
			//显示adapter适配器
			mListView.setVisibility(View.VISIBLE);
			mNotboneSenlistView.setVisibility(View.GONE);
			mListView.setAdapter(new ContentListAdapter(this, isShowZh, currentLsnWords));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startDetailActivity(grade, position);
				}
			});
		}
		
		//更新当前课熟练度
		initExperence();
	}
	
	/**初始化设置等级的星级图标*/
	private void initGradeStar() {
		mStar1 = (ImageView) findViewById(R.id.iv_star1);
		mStar2 = (ImageView) findViewById(R.id.iv_star2);
		mStar3 = (ImageView) findViewById(R.id.iv_star3);
		mStar4 = (ImageView) findViewById(R.id.iv_star4);
		// Uses PageSwitchActivity's static grade, not the lesson-derived grade field. Values 1 to
		// 4 fill that many stars, and any other value leaves the layout's backgrounds unchanged.
		switch (PageSwitchActivity.grade) {
		case 1:
			mStar1.setBackgroundResource(R.drawable.star_full);
			mStar2.setBackgroundResource(R.drawable.star);
			mStar3.setBackgroundResource(R.drawable.star);
			mStar4.setBackgroundResource(R.drawable.star);
			break;
		case 2:
			mStar1.setBackgroundResource(R.drawable.star_full);
			mStar2.setBackgroundResource(R.drawable.star_full);
			mStar3.setBackgroundResource(R.drawable.star);
			mStar4.setBackgroundResource(R.drawable.star);
			break;
		case 3:
			mStar1.setBackgroundResource(R.drawable.star_full);
			mStar2.setBackgroundResource(R.drawable.star_full);
			mStar3.setBackgroundResource(R.drawable.star_full);
			mStar4.setBackgroundResource(R.drawable.star);
			break;
		case 4:
			mStar1.setBackgroundResource(R.drawable.star_full);
			mStar2.setBackgroundResource(R.drawable.star_full);
			mStar3.setBackgroundResource(R.drawable.star_full);
			mStar4.setBackgroundResource(R.drawable.star_full);
			break;
		default:
			break;
		}
	}
	
	/**顶部图标资源初始化设置*/
	private void initBuidingIcon() {
		Drawable buildIcon = null;
		try {
			// A missing or unreadable icon leaves the layout's own image in place.
			if(Utilities.isAssetsFileExists(this, LearnLevelActivity.iconPath))
			    buildIcon = Utilities.loadAssetDrawable(this, LearnLevelActivity.iconPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(buildIcon!=null){
			ImageView mIconImageView = (ImageView) this.findViewById(R.id.iv_skill);
			mIconImageView.setBackgroundDrawable(buildIcon);
		}
	}
	
	/**初始化熟练度信息*/
	private void initExperence() {
		// Both values come from Utilities.getExpValues for the whole building, not for this
		// lesson.
		getExpValues();
		TextView mSkillRateTextView = (TextView) findViewById(R.id.tv_skill_rate);
		mSkillRateTextView.setText(new StringBuilder(String.valueOf(mIntRate)).append("%").toString());
		
		ImageView mSkillBarImageView = (ImageView) findViewById(R.id.iv_skill_bar);
		// The bar's background must be a ClipDrawable; its level, from 0 to 10000, sets how much
		// of the image shows, so 5000 shows half.
		ClipDrawable clipDrawable = (ClipDrawable) mSkillBarImageView.getBackground();
		clipDrawable.setLevel(mClipLevel);
	}
	
	/**获取经验值*/
	private void getExpValues() {
		HashMap<String, Integer> expValues = Utilities.getExpValues(buildID);
		// Both keys must be present, because a missing key unboxes null and throws
		// NullPointerException.
		mClipLevel = expValues.get("cliplevel");
		mIntRate = expValues.get("intrate");
	}
	
	/**初始化句子主体内容展示界面*/
	private void initNotboneSenView() {
		int[] dims = {4,2};
		// Builds a 4 by 2 array, the same as new TextView[4][2]; column 0 holds the English rows
		// and column 1 holds the translations.
		sentences = (TextView[][]) Array.newInstance(TextView.class, dims);
		sentences[0][0] = (TextView)findViewById(R.id.list_item_content1);
		sentences[1][0] = (TextView)findViewById(R.id.list_item_content2);
		sentences[2][0] = (TextView)findViewById(R.id.list_item_content3);
		sentences[3][0] = (TextView)findViewById(R.id.list_item_content4);
		sentences[0][1] = (TextView)findViewById(R.id.list_item_content_zh1);
		sentences[1][1] = (TextView)findViewById(R.id.list_item_content_zh2);
		sentences[2][1] = (TextView)findViewById(R.id.list_item_content_zh3);
		sentences[3][1] = (TextView)findViewById(R.id.list_item_content_zh4);
		// Translations start hidden, which matches isShowZh being false when this view is first
		// built.
		setTranslationViewGone();
		
		initSentences();
	}
		
	/**刷新中文翻译内容设置显示*/
	private void initTranslations() {
		setTranslationViewVisible();
		
		// Translation text is set each time it is shown rather than when the view is built.
		sentences[0][1].setText(currentLsnWords[0].mTranslation);
		sentences[1][1].setText(currentLsnWords[1].mTranslation);
		sentences[2][1].setText(currentLsnWords[2].mTranslation);
		sentences[3][1].setText(currentLsnWords[3].mTranslation);
	}
	
	/**初始化句子主体内容*/
	private void initSentences() {				
		// Needs at least four entries in the lesson; fewer throws ArrayIndexOutOfBoundsException.
		sentences[0][0].setText(currentLsnWords[0].mSentence);
		sentences[1][0].setText(currentLsnWords[1].mSentence);
		sentences[2][0].setText(currentLsnWords[2].mSentence);
		sentences[3][0].setText(currentLsnWords[3].mSentence);
	}
	
	/**隐藏句子翻译内容*/
	private void setTranslationViewGone() {
		sentences[0][1].setVisibility(View.GONE);
		sentences[1][1].setVisibility(View.GONE);
		sentences[2][1].setVisibility(View.GONE);
		sentences[3][1].setVisibility(View.GONE);
	}
	
	/**显示句子翻译内容*/
	private void setTranslationViewVisible() {
		sentences[0][1].setVisibility(View.VISIBLE);
		sentences[1][1].setVisibility(View.VISIBLE);
		sentences[2][1].setVisibility(View.VISIBLE);
		sentences[3][1].setVisibility(View.VISIBLE);
	}
	
	/**listView的Adapter，用于单词课及B1句库的句子课列表显示*/
	private class ContentListAdapter extends BaseAdapter {
        /**
         * A snapshot taken at construction, so switching language means building a new adapter.
         */
        private boolean showZh;
    	private Context context;
    	private WordInfo[] contentList;
        
		public ContentListAdapter(Context context, boolean showZh,WordInfo[] contentList) {
			this.context = context;
			this.contentList = contentList;
            this.showZh = showZh;
		}
		
		@Override
		public int getCount() {
			// A null array gives an empty list.
			return contentList!=null ? contentList.length : 0;
		}
		@Override
		public Object getItem(int position) {
			// No item object is returned; clicks pass the position on to startDetailActivity
			// instead.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated by mState. Only the word layout has the review button and
				// overlay, so those holder fields stay null for sentence rows and are used only
				// when mState is 0.
				if(mState==0) 
					convertView = LayoutInflater.from(context).inflate(R.layout.learn_list_item_word, null);
                else
                	convertView = LayoutInflater.from(context).inflate(R.layout.learn_list_item, null);
				holder.tvContent = (TextView) convertView.findViewById(R.id.list_item_content);
				holder.tvContentzh = (TextView) convertView.findViewById(R.id.list_item_content_zh);
                holder.tvNum = (TextView) convertView.findViewById(R.id.list_item_num);
                // The font is applied once per new row; recycled rows keep it.
                holder.tvNum.setTypeface(mFontText, Typeface.NORMAL);
                if(mState==0){
                	holder.btnReview = (ImageButton)convertView.findViewById(R.id.btn_review);
                	holder.imgOverlay = (ImageView)convertView.findViewById(R.id.list_item_overlay_view);
                }
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(contentList!=null && contentList.length>0){
				final int pos = position;
				final WordInfo wordInfo = this.contentList[pos];
				int num = pos + 1;
				// Numbering is two digits from 1: position 0 shows 01 and position 11 shows 12.
				holder.tvNum.setText(String.format("%02d", num));
				//已学过的单词，显示灰体
				if(wordInfo.mLearned == 1) {
					holder.tvContent.setTextColor(Color.GRAY);
					holder.tvContentzh.setTextColor(Color.GRAY);
				} else {
					holder.tvContent.setTextColor(Color.BLACK);
					holder.tvContentzh.setTextColor(Color.BLACK);
				}
				// The translation view's visibility is set on every bind for the same reason.
				if (showZh) {
                    holder.tvContentzh.setVisibility(View.VISIBLE);
					if(mState==0) {
						holder.tvContent.setText(this.contentList[pos].mWord);
						holder.tvContentzh.setText(this.contentList[pos].mMean);
					} else {
						holder.tvContent.setText(this.contentList[pos].mSentence);
						holder.tvContentzh.setText(this.contentList[pos].mTranslation);
					}
				} else {
                    holder.tvContentzh.setVisibility(View.GONE);
					if(mState==0) {
						holder.tvContent.setText(this.contentList[pos].mWord);
					} else {
						holder.tvContent.setText(this.contentList[pos].mSentence);
					}
				}
				
				if(mState==0) {
					// Listeners are set again on each bind so a recycled row acts on its current
					// position and word.
					holder.imgOverlay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startDetailActivity(grade, pos);
						}
					});
					
					holder.btnReview.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Errors are shown as a toast; success gives no feedback here.
							ECLError err = LearnDao.insertReviewWords(context, wordInfo);
							if(err!= null) {
								Utilities.showErrToast(context, err);
							}
						}
					});
				}
			}
			
			return convertView;
		}
	}
	/**缓存层，减少不必要的刷新工作*/
	static class ViewHolder {
    	/**
    	 * Stored as the row's tag so that recycled rows skip findViewById.
    	 */
    	TextView tvContent;
    	TextView tvContentzh;
        TextView tvNum;
        ImageButton btnReview;   //加入复习列表的按钮
        ImageView imgOverlay;    //最上层的控件，点击打开详细界面
    }
	
	/**处理控件事件*/
	public void onClick(View v) {
		// Handles the back button and the four fixed sentence rows; the numbered ids map to
		// currentLsnWords indices 0 to 3. Back is ignored while the stamina popup is pending or
		// shown.
		try {
			switch (v.getId()) {
			case R.id.btn_back:
				if(isPopopAnimStarted) return;
				finish();
				break;
			// Exceptions from playSound are caught below and only logged.
			case R.id.btn_sound1:
				playSound(currentLsnWords[0].mSoundFile);
				break;
			case R.id.btn_review_able1:
				// The ECLError is kept in the err field, which the load path in onCreate also
				// uses.
				err = LearnDao.insertReviewWords(this, currentLsnWords[0]);
				if(err!= null) {
					Utilities.showErrToast(this, err);
				}
				break;
			case R.id.btn_sound2:
				playSound(currentLsnWords[1].mSoundFile);
				break;
			case R.id.btn_review_able2:
				err = LearnDao.insertReviewWords(this, currentLsnWords[1]);
				if(err!= null) {
					Utilities.showErrToast(this, err);
				}
				break;
			case R.id.btn_sound3:
				playSound(currentLsnWords[2].mSoundFile);
				break;
			case R.id.btn_review_able3:
				err = LearnDao.insertReviewWords(this, currentLsnWords[2]);
				if(err!= null) {
					Utilities.showErrToast(this, err);
				}
				break;
			case R.id.btn_sound4:
				playSound(currentLsnWords[3].mSoundFile);
				break;
			case R.id.btn_review_able4:
				err = LearnDao.insertReviewWords(this, currentLsnWords[3]);
				if(err!= null) {
					Utilities.showErrToast(this, err);
				}
				break;
			default:
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**播放句子或单词的语音*/
	private void playSound(String soundfile) throws IllegalArgumentException, IllegalStateException, IOException {
		// Sound files live on external storage, so it must be accessible first.
		if(!Utilities.isExternalStorageAccessable()) {
			Toast.makeText(this, "外存储设备（SDCARD）不存在或没有访问权限...", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: building 3 with sound file a.mp3 gives
		// /mnt/sdcard/obdatro/englishcity/data/build3/learn/mp3/a.mp3.
		mBasePath = "/mnt/sdcard/obdatro/englishcity/data/build"+buildID+"/learn/mp3/";
		String mPath = mBasePath+soundfile;
		if(!Utilities.isExternalStorageFileExists(mPath)) {
			Toast.makeText(this, "媒体文件不存在或找不到...", Toast.LENGTH_SHORT).show();
			return;
		}
		if(mMediaPlayer==null)
		     mMediaPlayer = new MediaPlayer();
		// A sound that is still playing is paused and reset, so a new tap starts over with the new
		// file.
		if(mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mMediaPlayer.reset();
		
		mMediaPlayer.setDataSource(mPath);
		// Preparation runs in the background, and playback starts in the prepared callback.
		mMediaPlayer.prepareAsync();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer.start();
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Releases and nulls the player, so the next playSound creates a new one.
				// Returning false makes MediaPlayer also call the completion listener, which does
				// nothing.
				releaseMediaPlayer();
				return false;
			}
		});
	}
	
	/**关闭媒体播放器*/
	private void releaseMediaPlayer() {
		// The null check lets this run more than once, from both onError and onDestroy.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**事件捕获*/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes Back while the popup flag is set, matching the back-button case in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			//显示浮动层时屏蔽Back键
			if(isPopopAnimStarted) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**销毁方法，在结束当前Activity后调用*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
		// eg is null when onCreate returned at the game check, so it is looked up again here.
		if(eg==null)
			eg = (EgApplication) getApplication();
		// Clearing the cached list makes the next lesson read its own list from the database.
		eg.setWords(null);
		eg = null;
	}
	
	/**当前课今天是否已学习过；没有记录时插入记录，有记录时更新学习日期*/
	public boolean getTodayIsLearned(int buildid, int item) {
		boolean bres = false;
		
		// Negative ids return false without reading or writing the table.
		if(buildid<0 || item<0) 
			return bres;
		//首先根据用户id、建筑、课程查询是否有记录，有的话查询是不是当天的学习记录
		boolean bdoit = true;

		// islearned is 1 when the stored date of lasttime equals today's local date.
		String sql = "select (case when date(lasttime) = date('now','localtime') then 1 else 0 end) islearned "
				+ "from learn_record where userid = ? and buildid = ? and itemid = ? ";

		String[] selectedArgs = { String.valueOf(PublicGameDao.u_id),
				String.valueOf(buildid), String.valueOf(item) };
		// Relies on PublicGameDao's open database and current user id.
		Cursor cursor = PublicGameDao.sqldb.rawQuery(sql, selectedArgs);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int col_idx = cursor.getColumnIndex("islearned");

				if (col_idx >= 0) {
					int value = cursor.getInt(col_idx);
					if (value == 1) {
						bres = true;
					}
					bdoit = false;
				}
			}
			cursor.close();
		}

		// With no row yet, one dated today is inserted and false is returned, so the first visit
		// counts. Otherwise the date moves to today after the read, so a lesson last opened
		// yesterday returns false now but true on a later visit today.
		if (bdoit) {
			PublicGameDao.sqldb
					.execSQL(
							"insert into learn_record values(?,?,?,date('now','localtime'))",
							new String[] { String.valueOf(PublicGameDao.u_id),
									String.valueOf(buildid),
									String.valueOf(item) });
		} else {
			setTodayIsLearned(buildid, item);
		}
		
		return bres;
	}
	
	/**更改今天已学习过当前课*/
	public void setTodayIsLearned(int buildid, int item) {
		// Moves lasttime to today's local date for this user, building and lesson.
		String sql = "update learn_record set lasttime = date('now','localtime') where userid = ? and buildid = ? and itemid = ?";
		String[] selectedArgs = { String.valueOf(PublicGameDao.u_id), String.valueOf(buildid), String.valueOf(item) };
		PublicGameDao.sqldb.execSQL(sql, selectedArgs);
	}
}
