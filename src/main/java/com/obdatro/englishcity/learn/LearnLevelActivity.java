/*
 * Shows four swipeable pages of lesson cells, ten per page, plus a header with the subject icon,
 * grade stars and an experience bar. onCreate reads background, subject id and grade from
 * EgApplication, builds the header and registers this activity as the factory and listener of the
 * ScrollScreen. Each page's grid is built by createScreenContent, which calls
 * determineIfScreenShouldOpen with the grade to decide whether its cells are unlocked. Tapping a
 * cell on an open page starts LearnListActivity with the lesson number and page. The experience
 * bar is refreshed in onResume, so it updates whenever the activity returns to the foreground.
 */
package com.obdatro.englishcity.learn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.EgApplication;
import com.obdatro.englishcity.PageSwitchActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.tools.DataStorage;
import com.obdatro.englishcity.tools.Utilities;

import java.io.IOException;
import java.util.HashMap;

import org.tfdroid.screen.ScrollScreen;
import org.tfdroid.screen.ScrollScreenActivity;

/**
 * 课程等级选择界面
 */
public class LearnLevelActivity extends ScrollScreenActivity implements IConstants, ScrollScreen.ScreenContentFactory, ScrollScreen.OnScreenChangeListener{
	
	
	/**
	 * Both createScreenContent and onScreenChanged overwrite this field, so it holds the value
	 * from whichever ran last; the grid click handler reads it when it computes the lesson number.
	 */
	private int mCurrentPage = 1;//当前页数，也就是进入一级等级的程度。1、2、3、4，分别代表一级等级，二级等级，三级等级，四级等级
	
	/**
	 * Still 0 when onCreate computes the first dividing point; createScreenContent replaces it
	 * with DataStorage.readLearnedLevel before building each page.
	 */
	private int mLearnedBiggestLesson = 0;//学到的最高等级
	
	private int mCurrentPageDividingPoint = 10;//当前页数竟到的充哪里到第几课,0为都没有，十课都上锁
	private boolean shouldOpen = false;//判定某页是否全部开放了
	
	//等级判定，1为1级，2为2级，3为3级，4为4级。
	private int grade;
	
	private String bgroundName;
	private Drawable bg;
	//当前科目
	private int  buildid;
	private View layout = null;
	
	private TextView mRateTextView;
	private ImageView mSkillBarImageView;
	private ImageView mStar1, mStar2, mStar3, mStar4;
	private float mSkillRate = 0;
	/**
	 * Public static, so these values are shared by every instance and stay readable from other
	 * classes after initExperence sets them.
	 */
	public static int mExperence = 0, mClipLevel = 0, mIntRate = 0;
	private Drawable buildIcon = null;
	public static String iconPath = null;
	
	
	private Typeface mFontText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before any content is set, which is why it comes ahead of
		// initContentView and its setContentView call.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
						 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Without the game object there is no wealth data for initExperence, so the activity
		// closes instead of building its screens.
		if(AppActivity.game == null){
			Log.v("Load","EgActivity.game is null");
			finish();
		}else{
			EgApplication eg=(EgApplication)getApplicationContext();
			bgroundName=eg.getBgroundName();
			buildid=eg.getBuildid();
			grade = eg.getGrade();
			// initContentView has to come first, because initBuidingIcon and initGradeStar look up
			// views inside the layout it sets.
			initContentView();
			initBuidingIcon();
			initGradeStar();
			//初始化本滚动屏
			ScrollScreen scrollScreen = getScrollScreen();
			// Four screens, one per grade page; the ScrollScreen asks this activity for their
			// views through createScreenContent.
			scrollScreen.addScreen(4, this);
			scrollScreen.setOnScreenChangedListener(this);
			mCurrentPage = 1;
			mCurrentPageDividingPoint = this.calculateDividingPointByPage(mLearnedBiggestLesson, mCurrentPage);
			
			mFontText = Typeface.createFromAsset(getAssets(), "font/mnjpw.ttf");
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		initExperence();
	}
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();
		bg = null;
		buildIcon = null;
	}
	
	//设置科目图标
	private void initBuidingIcon(){
		ImageView ip;
		// For example, buildid 3 gives "skill3.png"; if that asset is missing or fails to load,
		// buildIcon stays null and the layout's default image is kept.
		iconPath = "skill" + buildid + ".png";
		try 
		{
			if(Utilities.isAssetsFileExists(this, iconPath)) 
			{
				buildIcon = Utilities.loadAssetDrawable(this, iconPath);
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		}	
		if(buildIcon != null)
		{
			ip = (ImageView)findViewById(R.id.iv_skill);
			ip.setBackgroundDrawable(buildIcon);
		}
	}
	/**
	 * Reads the bar values first, then the wealth experience, and treats a null value as 0.
	 */
	private void initExperence(){
		this.getExpValues();
		Integer exp;
		exp = AppActivity.game.getWealth().getExp();
		if(exp == null)
		{
			exp = 0;
		}
		mExperence = exp.intValue();
		mRateTextView = ((TextView)this.findViewById(R.id.tv_skill_rate));
		mSkillBarImageView = (ImageView)this.findViewById(R.id.iv_skill_bar);
		// The background must be a ClipDrawable in the layout, or this cast throws; its level runs
		// from 0 (empty) to 10000 (full).
		ClipDrawable d = (ClipDrawable)mSkillBarImageView.getBackground();
		d.setLevel(mClipLevel); 
		mRateTextView.setText(new StringBuilder().append(mIntRate).append("%").toString());
	}
	private void getExpValues()
	{
		HashMap<String, Integer> skillPair;
		// The map must hold both "cliplevel" and "intrate", otherwise the intValue calls below
		// throw.
		skillPair = Utilities.getExpValues(buildid);
		mClipLevel = skillPair.get("cliplevel").intValue();
		mIntRate = skillPair.get("intrate").intValue();
	}
	private void initGradeStar()
	{
		mStar1 = (ImageView)this.findViewById(R.id.iv_star1);
		mStar2 = (ImageView)this.findViewById(R.id.iv_star2);
		mStar3 = (ImageView)this.findViewById(R.id.iv_star3);
		mStar4 = (ImageView)this.findViewById(R.id.iv_star4);
		// Uses the static PageSwitchActivity.grade rather than the grade field; a value outside
		// 1–4 leaves the stars as the layout defines them.
		switch(PageSwitchActivity.grade)
		{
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
		}
	}
	/**
	 * 根据已学到的课程数和当前页码来判定当前页的停靠点
	 */
	private int calculateDividingPointByPage(int page, int currentPage) {
		//当前页数竟到的充哪里到第几课,0为都没有，十课都上锁
		int dividingPoint = -1;
		
		// Example: on page 2 with 15 lessons learned the result is 8, and with 25 it is 10. Page 1
		// gives 10 whatever the lesson count, and a page outside 1–4 gives -1.
		switch(currentPage){
			case 1:
				//若当前页数等于1，也就是说当前所打开的页是一级等级页面。
				if(page < 10)
					dividingPoint = 10;
				else
					dividingPoint = 10;
				break;
			case 2:
				//若当前页数等于2，也就是说当前所打开的页是二级等级页面
				if(page < 10)
					dividingPoint = 0;//全锁
				else if(page >= 10 && page < 20)
					dividingPoint = 8;
				else
					dividingPoint = 10;//全开
				
				break;
			case 3:
				//若当前页数等于3，也就是说当前所打开的页是三级等级页面
				if(page < 20)
					dividingPoint = 0;//全锁
				else if(page >= 20 && page < 30)
					dividingPoint = 6;
				else
					dividingPoint = 10;//全开
				break;
			case 4:
				//若当前页数等于4，也就是说当前所打开的页是四级等级页面
				if(page < 30)
					dividingPoint = 0;//全锁
				else
					dividingPoint = 4;
				
				break;
		}
		return dividingPoint;
	}
	
	/**
	 * 布局UI，加载布局文件，一开始加载第一页
	 */
	private void initContentView() {
		//从资源中加载自定义布局
		layout = LayoutInflater.from(this).inflate(R.layout.learn_level_layout, null);
		//如果景色存在
		bg = PageSwitchActivity.bg;
		// A background already loaded by PageSwitchActivity is reused; only when it is null is the
		// asset named in bgroundName loaded.
		if (bg == null) {
			try {
				if(bgroundName != null && bgroundName != ""){
					if (Utilities.isAssetsFileExists(this, bgroundName)) { //如果景色文件名存在，也就是切换课程的时候的背景图片，那么。。。
						bg = Utilities.loadAssetDrawable(this, bgroundName);
					}
				}else{
					bg = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// If no background could be found, the layout keeps its own background.
		if (bg != null) {
			layout.setBackgroundDrawable(bg);
		}
		setContentView(layout);		
	}

	@Override
	public void onScreenChanged(int screenIndex) {
		// Screen indexes start at 0 and pages at 1, so index 2 becomes page 3.
		mCurrentPage = screenIndex + 1;//将所有的页数都往后顺移一页，这样对应前面讲解的数值
		mCurrentPageDividingPoint = this.calculateDividingPointByPage(mLearnedBiggestLesson, mCurrentPage);
	}
	
	/**
	 * 创建屏幕内容
	 */
	@Override
	public View createScreenContent(int screenIndex) {
		View pview = LayoutInflater.from(this).inflate(R.layout.learn_level_grid_layout, null);
		GridView mGrid = (GridView) pview.findViewById(R.id.level_grid);//加载gridview
		
		Log.e("LearnLevelActivity", "index=" + screenIndex);
		// Sets the page for the grid being built; an index above 3 leaves the previous page number
		// in place.
		switch(screenIndex){
			case 0:
				mCurrentPage = 1;
				break;
			case 1:
				mCurrentPage = 2;
				break;
			case 2:
				mCurrentPage = 3;
				break;
			case 3:
				mCurrentPage = 4;
				break;
		}
		
		//该等级页中，用户可以学习的课程数
		mLearnedBiggestLesson = DataStorage.readLearnedLevel(this);//获取的是学生学习等级的进度BiggestLesson指的是到第几课了
		mCurrentPageDividingPoint = this.calculateDividingPointByPage(mLearnedBiggestLesson, mCurrentPage);//判定是否能够打开
		
		// A page is open only when its number does not exceed the grade, so with grade 2 pages 1
		// and 2 open and pages 3 and 4 show locked cells.
		shouldOpen = this.determineIfScreenShouldOpen(grade, mCurrentPage);//判定此页是否能够被打开
		
		final UnitsAdapter adapter =new UnitsAdapter(this, mCurrentPage, mCurrentPageDividingPoint, shouldOpen);//开放一级页的话，传1到adapter
		mGrid.setAdapter(adapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("LearnLevelActivity", "position=" + position + ",mCurrentPageDividingPoint=" + mCurrentPageDividingPoint);
				// Taps on a locked page do nothing.
				if(adapter.getIfOpen()){
					Intent intent = new Intent(LearnLevelActivity.this,LearnListActivity.class);
					//需要知道点击的是第几课
					int lsn = (mCurrentPage - 1) * 10 + position + 1;
					intent.putExtra("lesson", lsn);
					intent.putExtra("grade", mCurrentPage);
					LearnLevelActivity.this.startActivity(intent);//activity的切换
				}
			}
		});
		


		return pview;
	}
	/**
	 * 判定某一等级页是否被开放
	 */
	private boolean determineIfScreenShouldOpen(int grade, int page) {
		if(page <= grade)
			return true;
		else
			return false;
	}
	
	/**
	 * GridView的适配器
	 */
	class UnitsAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		int dividingPoint = 0;
		int page = 1;
		boolean openAll;
		/**
		 * Each instance serves one page's grid; page sets the lesson numbers and openAll decides
		 * whether all ten cells show as open or locked.
		 */
		public UnitsAdapter(Context context, int page, int dividingPoint, boolean openAll){
			
			this.context = context;
			// "layout_inflater" is the system service name behind Context.LAYOUT_INFLATER_SERVICE.
			inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
			this.dividingPoint = dividingPoint;
			this.page = page;
			this.openAll = openAll;
		}

		public boolean getIfOpen(){
			return openAll;
		}
		@Override
		public int getCount() {
			// Every page always has ten cells.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Returns the same lesson number the click handler computes, for example 12 for page
			// 2, position 1.
			return (page - 1) * 10 + position + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;  

			// Recycled cells keep their holder in the view tag, so views are inflated and looked
			// up only once per cell.
			if (convertView == null) {
				holder = new ViewHolder(); 
				convertView = inflater.inflate(R.layout.learn_level_grid_item, null);
				holder.mUnitBg = (ImageView)convertView.findViewById(R.id.unit_grid_item_bg);
				holder.mUnitText = (TextView)convertView.findViewById(R.id.unit_grid_item_numtext);
				holder.mUnitText.setTypeface(mFontText, 1);
				holder.mUnitText.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			int pos = position;
			// Every cell is reset on each call, because a recycled view may still show the other
			// state.
			if(openAll){
				holder.mUnitBg.setImageResource(R.drawable.learn_level_unit);
				holder.mUnitText.setVisibility(View.VISIBLE);
				holder.mUnitText.setTypeface(mFontText, Typeface.BOLD);
				int lsnNum = (page - 1) * 10 + pos + 1;
				holder.mUnitText.setText(String.valueOf(lsnNum));
			}else{
				holder.mUnitBg.setImageResource(R.drawable.learn_level_unit_lock);
				holder.mUnitText.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder{
			private ImageView mUnitBg;
			private TextView mUnitText;
		}
	}
	
	/**
	 * Finishes the activity when the back button is pressed; any other view id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

}
