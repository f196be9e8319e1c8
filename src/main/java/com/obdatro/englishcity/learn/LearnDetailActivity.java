/*
 * Pages through one lesson's items one at a time for study or review: vocabulary words, example
 * sentences, or dialog entries. Swipes, arrow buttons and optional audio playback drive it.
 * onCreate builds the item array: review copies the application's review list, querying the
 * database again if that list is empty, while study reuses the application's current lesson words
 * or loads the building's words and takes one fifth of them by lesson number. initView picks one
 * of three layouts from the state, the review type and the building id, and updateData redraws the
 * item at mPos through the matching init*Data method whenever mPos changes. onDestroy releases the
 * player and writes back either the review counter or the current lesson words to the application.
 */
package com.obdatro.englishcity.learn;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.EgApplication;
import com.obdatro.englishcity.PageSwitchActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.LearnDao;
import com.obdatro.englishcity.dao.LearnDao.WordInfo;
import com.obdatro.englishcity.dao.nativedao.EverydayLearnedTotal;
import com.obdatro.englishcity.tools.DataStorage;
import com.obdatro.englishcity.tools.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 具体单个的生词学习、例句学习以及复习的界面
 * 界面包括词库、例句形式和对话型的形式
 */

public class LearnDetailActivity extends Activity implements IConstants {
	
	private View layout;
	/**
	 * Last error returned by a DAO call; onCreate, requeryReviewWords and onClick all write it.
	 */
	private ECLError err;
	/**
	 * DAO result map: key true holds the data array and key false holds an ECLError.
	 */
	private HashMap<Boolean, Object> result;

	// 生词界面
	private HorizontalScrollView mHeadScrollView;	// for build1
	private ScrollView mDialogSrollView;
	private TextView tvwWord;
	private TextView tvwPhonetic;
	private TextView tvwMeaning;
	private TextView tvwSentence;
	private TextView tvwTranslation;
	private TextView tvb1Word;	// for build1
	private TextView tvb1Mean;
	private TextView tvb1DialogEn;
	private TextView tvb1DialogZh;
	
	// 例句界面
	private TextView tvSentenceEN;
	private TextView tvSentenceZH;
	private ImageButton mBtnAddReview;
	private ImageButton mBtnRemember;
	private TextView tvCount;
	private Typeface mFontText;
	private Typeface mFontPhonetic;

	/**
	 * Background taken from the main page when it has one, otherwise loaded from assets; cleared
	 * in onDestroy.
	 */
	private Drawable bg = null;
	private String mSoundFile;
	private int mPos;	// 从0到currentLsnWords.length-1
	/**
	 * Kept equal to mPos + 1, because every change to mPos changes mCount in step; it is the
	 * number shown before the slash in tvCount.
	 */
	private int mCount;	// 从1到currentLsnWords.length
	private int mBuildID;
	private MediaPlayer mMediaPlayer;

	/**
	 * Set once playback is started and cleared when it completes or fails; while it is set,
	 * onClick ignores further sound taps.
	 */
	private boolean isPlaySoundBtnPressed = false;
	/**
	 * X position of the last ACTION_DOWN; the swipe length on ACTION_UP is measured from it.
	 */
	private int lastTouchX = 0;
	private int moveLengthX = 0;
	/**
	 * Set by any ACTION_MOVE and cleared after ACTION_UP acts, so a plain tap never pages.
	 */
	private boolean isMoved = false;
	private EgApplication eg = null;

	/**
	 * Full item set loaded for the building and grade, or all review rows during a requery.
	 */
	private LearnDao.WordInfo[] mWordInfos;
	/**
	 * Items this screen pages through, indexed by mPos; removeRememberedWord rebuilds it from
	 * rWords.
	 */
	private LearnDao.WordInfo[] currentLsnWords;
	private LearnDao.WordInfo mWordInfo;
	private int mState; // 0生词 1例句 2复习
	private String mBasePath;
	private int length = 0;
	int mExperence = 0;
	float mSkillRate = 0.0f;
	int mClipLevel = 0;
	int mIntRate = 0;

	private ImageView mStar1;
	private ImageView mStar2;
	private ImageView mStar3;
	private ImageView mStar4;
	private int mGrade;
	/**
	 * Dialog lines keyed from 1, each a map holding "en" and "zh" text.
	 */
	private HashMap<Integer, HashMap<String, String>> dialogs;
	private int mLsn;
	/**
	 * Slice index from 0 to 4, computed in onCreate from the lesson number.
	 */
	private int gradeLesson;
	
	// -----复习内容-------//
	private int rType;	// 3：生词复习；其他：例句复习
	/**
	 * Backing list for review; removals happen here first and currentLsnWords is then copied from
	 * it.
	 */
	private ArrayList<LearnDao.WordInfo> rWords;
	
	/**
	 * Persisted count of remembered review items; it returns to 0 each time it reaches 10.
	 */
	private int mRememberQuatity = 0;
	
	private int rCurrentType;
	private int rCurrentBuildid;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before any content view is set, and the content view is only
		// set later inside initView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		eg = (EgApplication) getApplicationContext();

		/* 读取的背景图片与主界面一致 */
		if (PageSwitchActivity.bg != null) {
			bg = PageSwitchActivity.bg;
		} else {
			String background = eg.getBgroundName();
			try {
				if (background != null && !"".equals(background)
						&& Utilities.isAssetsFileExists(this, background)) {
					bg = Utilities.loadAssetDrawable(this, background);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		mFontText = Typeface.createFromAsset(getAssets(), "font/mnjpw.ttf");
		mFontPhonetic = Typeface.createFromAsset(getAssets(), "font/TOCql.ttf");
		
		// Starting index comes from the "count" extra and defaults to the first item.
		mPos = getIntent().getIntExtra("count", 0);
		mCount = mPos + 1;
		mState = eg.getCurrentLearnType();

		if (mState == 2) {	// 进入了复习
			mRememberQuatity = DataStorage.readReviewRememberQuantity(this);
			rType = getIntent().getIntExtra("rtype", -1);
			// -1 is the default, so it means the extra was not passed.
			if (rType == -1) {
				Utilities.showToast(this, "参数传递错误，rtype为-1...");
				this.finish();
				return;
			}
			if (rType == 3) {
				rWords = eg.getReviewwords();	// 生词复习表
			} else {
				rWords = eg.getReviewsentences();
			}
			// 程序非正常退出时复习列表可能为空，重新查询一次
			if (rWords == null || rWords.size() <= 0) {
				// 重新查询
				rWords = new ArrayList<WordInfo>();
				requeryReviewWords(eg, rWords);
			}
			// Copies the list into an array so the review path and the study path share the same
			// paging code.
			currentLsnWords = new WordInfo[rWords.size()];
			for (int i = 0; i < rWords.size(); i++) {
				currentLsnWords[i] = rWords.get(i);
			}
		} else {	// 学习生词和例句
			mBuildID = eg.getBuildid();
			mGrade = getIntent().getIntExtra("grade", -1);
			if (mGrade == -1) {
				Utilities.showToast(this, "建筑级别参数传递错误");
				this.finish();
				return;
			}
			
			currentLsnWords = eg.getCurrentShowWords();	// 当前运行中的课程单词
			if (currentLsnWords == null || currentLsnWords.length <= 0) {
				// Loads from the database only when the application holds no current words;
				// otherwise the array saved by onDestroy is reused together with its mLearned
				// flags.
				result = LearnDao.getLearnWords(mBuildID, mGrade, mState);
				mLsn = eg.getLesson();	// 每两课取同一段内容
				if (result.containsKey(true)) {
					mWordInfos = (WordInfo[]) result.get(true);
					eg.setWords(mWordInfos);
					
					// Integer division: 50 words give 10 per slice, 53 words also give 10 and the
					// last 3 are never shown, and fewer than 5 words give 0.
					int curShowLength = mWordInfos.length / 5;	// 每次显示全部内容的五分之一
					
					// Worked values: lessons 1 and 2 give 0, 7 and 8 give 3, 9 and 10 give 4, and
					// lesson 11 wraps back to 0.
					gradeLesson = (mLsn - 1) % 10 / 2;
					
					// !=1主要针对第一个建筑
					if (mBuildID != 1 && mState == 1) {	// 例句
						// from starts one before the slice and is incremented before each read, so
						// gradeLesson 3 with 10 per slice copies indices 30 to 39.
						int from = gradeLesson * curShowLength - 1;
						currentLsnWords = new WordInfo[curShowLength];
						for (int i=0; i<curShowLength; i++) {
							from++;
							currentLsnWords[i] = new WordInfo();
							currentLsnWords[i] = mWordInfos[from];
						}
					} else {
						int from = gradeLesson * curShowLength - 1;
						currentLsnWords = new WordInfo[curShowLength];
						for (int i=0; i<curShowLength; i++) {
							from++;
							currentLsnWords[i] = new WordInfo();
							currentLsnWords[i] = mWordInfos[from];
						}
					}
					eg.setCurrentShowWords(currentLsnWords);	// 保存下当前显示的课程单词
				} else {
					// On failure the method returns before initView, so no layout is set and
					// mMediaPlayer stays null.
					err = (ECLError) result.get(false);
					Utilities.showErrToast(this,err);
					Utilities.checkIfNeedFinish(this, err);
					return;
				}
			} 
		}

		// Reached when a requery added nothing or a slice size came out as 0 (fewer than five
		// words), so the screen closes instead of indexing an empty array.
		if (currentLsnWords.length <= 0) {	// 没有可显示的内容
			this.finish();
			return;
		}
		length = currentLsnWords.length;
		// Player created up front; playSound creates a new one if an error released it.
		mMediaPlayer = new MediaPlayer();
		initView();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, after initView has set the layout that holds the skill bar views.
		initExperence();	// 刷新经验值显示
		
	}



	// 复习列表丢失数据时重新从数据库查询
	private void requeryReviewWords(EgApplication eg,
			ArrayList<LearnDao.WordInfo> rwords) {
		// Reads every review row; the rows are then split into words and sentences.
		result = LearnDao.getReviewWords();
		if (result.containsKey(true)) {
			mWordInfos = (WordInfo[]) result.get(true);
			// 对数据进行分拣，分成生词和例句
			if (mWordInfos == null || mWordInfos.length <= 0) {
				Utilities.showToast(this, "数据库查询失败！");
				// finish does not stop onCreate; rwords stays empty, so the length check there
				// closes the screen.
				this.finish();
			} else {
				ArrayList<WordInfo> rWordGroup = new ArrayList<WordInfo>();
				ArrayList<WordInfo> rSentenceGroup = new ArrayList<WordInfo>();
				for (int i=0; i<mWordInfos.length; i++) {
					WordInfo temp = mWordInfos[i];
					// Rows from building 1 or of type 1 are treated as sentences, and all other
					// rows as words.
					if (temp.mBuildID == 1 || temp.mType == 1) {
						rSentenceGroup.add(temp);
					} else {
						rWordGroup.add(temp);
					}
				}
				
				// Only the group matching rType is appended to the caller's list, and that list
				// object then takes the group's place, so the application stores the caller's list
				// for the current type and a fresh list for the other.
				if (rType == 3) {	// 生词
					rwords.addAll(rWordGroup);
					rWordGroup = rwords;
				} else {
					rwords.addAll(rSentenceGroup);
					rSentenceGroup = rwords;
				}
				eg.setReviewwords(rWordGroup);
				eg.setReviewsentences(rSentenceGroup);
			}
		} else {
			err = (ECLError) result.get(false);
			Utilities.showErrToast(this,err);
			Utilities.checkIfNeedFinish(this, err);
		}
	}



	private void initView() {	
		// Review chooses the layout by rType alone. Study uses the building 1 layout for building
		// 1, and otherwise the word layout for state 0 and the sentence layout for state 1.
		if (mState == 2) {	// 复习
			if (rType == 3) {
				initWordView();	// 生词复习
				initWordData(mPos);
			} else {	// 例句复习
				initBuild1View();
				initBuild1Data(mPos);
			}
		} else {	// 非复习
			if (mBuildID == 1) {
				initBuild1View();
				initBuild1Data(mPos);
			} else {
				if (mState == 0) {	// 学习生词
					initWordView();
					initWordData(mPos);
				} else if (mState == 1) {	// 学习例句
					initSentenceView();
					initSentenceData(mPos);
				}
			}
		}
	}

	private void initSentenceView() {
		// This layout gets no arrow or scroll listeners, so paging here relies on the activity's
		// onTouchEvent.
		layout = LayoutInflater.from(this).inflate(R.layout.learn_detail_sentence_layout, null);
		if (bg != null) {
			layout.setBackgroundDrawable(bg);
		}
		setContentView(layout);

		initBuidingIcon();	// 设定显示建筑icon
		initGradeStar();	// 设定显示精灵技能级别的星级

		tvSentenceEN = (TextView) findViewById(R.id.tv_main_sentence);
		tvSentenceZH = (TextView) findViewById(R.id.tv_main_translation);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvCount.setTypeface(mFontText, Typeface.NORMAL);
	}

	private void initWordView() {
		layout = LayoutInflater.from(this).inflate(R.layout.learn_detail_layout, null);
		if (bg != null) {
			layout.setBackgroundDrawable(bg);
		}
		setContentView(layout);
		initBuidingIcon();	// 设定显示建筑icon
		initGradeStar();	// 设定显示精灵技能级别的星级
		
		mDialogSrollView = (ScrollView) this.findViewById(R.id.vertical_scrollcontentview);
		// Returns false so the scroll view still scrolls while the same events are checked for a
		// horizontal swipe.
		mDialogSrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouchEvent(event);
				return false;
			}
		});
		
		mBtnAddReview = (ImageButton) findViewById(R.id.btn_review_able);
		mBtnRemember = (ImageButton) findViewById(R.id.btn_remember);
		// Review swaps the add-to-review button for the remember button.
		if (mState == 2) {
			mBtnAddReview.setVisibility(ImageButton.GONE);
			mBtnRemember.setVisibility(ImageButton.VISIBLE);
		}
		
		tvwWord = (TextView) findViewById(R.id.tv_main_word);
		tvwMeaning = (TextView) findViewById(R.id.tv_mean);
		tvwPhonetic = (TextView) findViewById(R.id.tv_phonetic);
		tvwPhonetic.setTypeface(mFontPhonetic, Typeface.NORMAL);
		tvwSentence = (TextView) findViewById(R.id.tv_sentence);
		tvwTranslation = (TextView) findViewById(R.id.tv_translation);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvCount.setTypeface(mFontText, Typeface.NORMAL);
		
		ImageView btnleft = (ImageView) findViewById(R.id.btn_left);
		ImageView btnright = (ImageView) findViewById(R.id.btn_right);
		
		btnleft.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {	// 上一单词
				// At the first item mPos stays put and updateData simply redraws the same item.
				if (mPos > 0) {
					mPos--;
					mCount--;
				}
				updateData(mPos);
			}
		});
		
		btnright.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {	// 下一单词
				// At the last item the index is not advanced, so it cannot run past the array.
				if (mPos < currentLsnWords.length - 1) {
					mPos++;
					mCount++;
				}
				updateData(mPos);
			}
		});


	}

	private void initBuild1View() {
		layout = LayoutInflater.from(this).inflate(R.layout.learn_detail_layout_build1, null);
		if (bg != null) {
			layout.setBackgroundDrawable(bg);
		}
		setContentView(layout);

		initBuidingIcon();	// 设定显示建筑icon
		initGradeStar();	// 设定显示精灵技能级别的星级

		// The header scroll view gets its swipe listener later, in initBuild1Data, and only for
		// short text.
		mHeadScrollView = (HorizontalScrollView) findViewById(R.id.scroll_main_sentence);
		mDialogSrollView = (ScrollView) this.findViewById(R.id.vertical_scrollcontentview);
		
		mDialogSrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouchEvent(event);
				return false;
			}
		});
		
		mBtnAddReview = (ImageButton) findViewById(R.id.btn_review_able);
		mBtnRemember = (ImageButton) findViewById(R.id.btn_remember);
		if (mState == 2) {
			mBtnAddReview.setVisibility(ImageButton.GONE);
			mBtnRemember.setVisibility(ImageButton.VISIBLE);
		}
		
		tvb1Word = (TextView) findViewById(R.id.tv_main_sentence);
		tvb1Mean = (TextView) findViewById(R.id.tv_main_translation);
		tvb1DialogEn = (TextView) findViewById(R.id.tv_dialog_en);
		tvb1DialogZh = (TextView) findViewById(R.id.tv_dialog_zh);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvCount.setTypeface(mFontText, Typeface.NORMAL);
		
		ImageView btnleft = (ImageView) findViewById(R.id.btn_left);
		ImageView btnright = (ImageView) findViewById(R.id.btn_right);
		
		btnleft.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {	// 上一单词
				if (mPos > 0) {
					mPos--;
					mCount--;
				}
				updateData(mPos);
			}
		});
		
		btnright.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {	// 下一单词
				if (mPos < currentLsnWords.length - 1) {
					mPos++;
					mCount++;
				}
				updateData(mPos);
			}
		});

	}

	private void initBuild1Data(int mCurrentNum) {
		mWordInfo = currentLsnWords[mCurrentNum];
		
		if (mState != 2) {
			LearnDao.recordLearned(this, mWordInfo, 1);		// 记录该生词已学习过
			// mLearned is checked before it is set to 1, so an item adds to today's total only on
			// its first view in this array, although recordLearned runs on every view.
			if (currentLsnWords[mCurrentNum].mLearned != 1) {	// 只有未学过的生词才可以加入到每日学习统计中 
				// Type 0 items pass 0 as the second argument and all others pass 1, matching the
				// values initWordData and initSentenceData use.
				if (mWordInfo.mType == 0) {
					EverydayLearnedTotal.setTodayLearnedNum(1, 0);
				} else {
					EverydayLearnedTotal.setTodayLearnedNum(1, 1);
				}
			}
			currentLsnWords[mCurrentNum].mLearned = 1;	// 1 表示已学过
		}
		
		int wtype = mWordInfo.mType;
		int wbuildid = mWordInfo.mBuildID;
		
		if(wtype == 0) {
			tvb1Word.setText(mWordInfo.mWord);
			tvb1Mean.setText(mWordInfo.mMean);
			// Only text of 32 characters or fewer attaches the swipe listener to the header;
			// setOnTouchListener replaces any earlier listener, so repeated calls do not stack
			// handlers.
			if (mWordInfo.mWord.length() <= 32) {
				setHeadScrollViewListener();
			}
		} else {
			tvb1Word.setText(mWordInfo.mSentence);
			tvb1Mean.setText(mWordInfo.mTranslation);
			if (mWordInfo.mSentence.length() <= 32) {
				setHeadScrollViewListener();
			}
		}
		
		//using MAP as data
		if (wbuildid == 1) {
			// 显示对话部分
			dialogs = mWordInfo.dialogs;
			// The loop looks up keys 1 to size, so it expects consecutive keys starting at 1.
			int size = dialogs.size();
			StringBuilder dialogenStr = new StringBuilder();
			StringBuilder dialogzhStr = new StringBuilder();
			for (int i=1; i<=size; i++) {
				String dialogen = dialogs.get(i).get("en");
				String dialogzh = dialogs.get(i).get("zh");
				dialogenStr.append(dialogen).append("\n");
				dialogzhStr.append(dialogzh).append("\n");
			}
			// Trims the trailing newline; for example "A\nB\n" becomes "A\nB".
			dialogenStr.delete(dialogenStr.lastIndexOf("\n"), dialogenStr.length());
			dialogzhStr.delete(dialogzhStr.lastIndexOf("\n"), dialogzhStr.length());
			tvb1DialogEn.setText(dialogenStr.toString());
			tvb1DialogZh.setText(dialogzhStr.toString());
		} else {
			tvb1DialogEn.setText("");
			tvb1DialogZh.setText("");
		}
		
		// For example, the third of ten items shows "3/10".
		tvCount.setText(new StringBuilder().append(mCount).append("/").append(currentLsnWords.length));
	}

	private void setHeadScrollViewListener() {
		
		mHeadScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouchEvent(event);
				return false;
			}
		});
	}
	
	private void initGradeStar() {
		mStar1 = (ImageView) findViewById(R.id.iv_star1);
		mStar2 = (ImageView) findViewById(R.id.iv_star2);
		mStar3 = (ImageView) findViewById(R.id.iv_star3);
		mStar4 = (ImageView) findViewById(R.id.iv_star4);
		
		// Grades 1 to 4 fill that many stars from the left; any other value leaves the stars as
		// the layout defines them.
		switch(PageSwitchActivity.grade) {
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
		default:;
		}
	}

	private void initBuidingIcon() {
		Drawable buildIcon = null;
		
		try {
			// The icon path is a static field set by LearnLevelActivity; if it is missing or fails
			// to load, the layout's own icon stays.
			if (LearnLevelActivity.iconPath != null 
					&& Utilities.isAssetsFileExists(this, LearnLevelActivity.iconPath)) {
				buildIcon = Utilities.loadAssetDrawable(this, LearnLevelActivity.iconPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (buildIcon != null) {
			ImageView mBuildImageView = (ImageView) findViewById(R.id.iv_skill);
			mBuildImageView.setBackgroundDrawable(buildIcon);
		}
	}
	
   /**
    * 设定进度条和对应的经验值文字
    * 主要用在初始进度条显示时
    */
   private void initExperence() {
      // 将对应经验值显示
	  getExpValues();
      
	  TextView mSkillRateView = (TextView) findViewById(R.id.tv_skill_rate);
	  mSkillRateView.setText(new StringBuilder().append(mIntRate).append("%"));
      
      ImageView mSkillBarImageView = (ImageView) findViewById(R.id.iv_skill_bar);
      // The cast expects the bar's background to be a ClipDrawable, which draws level/10000 of its
      // image, so the level sets the fill width.
      ClipDrawable clipDrawable = (ClipDrawable) mSkillBarImageView.getBackground();
      clipDrawable.setLevel(mClipLevel);
   }
	
	/**
	 * 根据建筑读取经验值，得出剪切图片的级别和百分比的值
	 */
	private void getExpValues() {
		// Values are keyed by building id and auto-unboxed from the map into the int fields.
		HashMap<String, Integer> expValues = Utilities.getExpValues(mBuildID);
		mClipLevel = expValues.get("cliplevel");
		mIntRate = expValues.get("intrate");
	}

	private void initSentenceData(int mCurrentNum) {
		mWordInfo = currentLsnWords[mCurrentNum];
		
		if (mState != 2) {
			LearnDao.recordLearned(this, mWordInfo, 1);
			if (currentLsnWords[mCurrentNum].mLearned != 1) {
				// Every item on this layout is counted with the sentence argument, whatever its
				// type.
				EverydayLearnedTotal.setTodayLearnedNum(1, 1);
			}
			currentLsnWords[mCurrentNum].mLearned = 1;
		}
		
		tvSentenceEN.setText(mWordInfo.mSentence);
		tvSentenceZH.setText(mWordInfo.mTranslation);
		tvCount.setText(new StringBuilder().append(mCount).append("/").append(currentLsnWords.length));
	}

	/**
	 * init word data and show it
	 */
	private void initWordData(int mCurrentNum) {
		System.out.println("===========serial num" + mCurrentNum);
		mWordInfo = currentLsnWords[mCurrentNum];
		
		// for count the words learned today
		if (mState != 2) {	// 复习的时候，已经学过的内容，不再统计到每日学习生词总额中
			// recordLearned runs on every visit; only the daily count is limited by the mLearned
			// flag.
			LearnDao.recordLearned(this, mWordInfo, 1);
			if (currentLsnWords[mCurrentNum].mLearned != 1) {	// 只有未学过的生词才可以加入到每日学习统计中 
				EverydayLearnedTotal.setTodayLearnedNum(1, 0);
			}
			currentLsnWords[mCurrentNum].mLearned = 1;	// 1 表示已学过
		}
		
		tvwWord.setText(mWordInfo.mWord);
		String phonetic = mWordInfo.mPhonetic;
		tvwPhonetic.setText(phonetic);
		tvwMeaning.setText(mWordInfo.mMean);
		tvwSentence.setText(mWordInfo.mSentence);
		tvwTranslation.setText(mWordInfo.mTranslation);
		tvCount.setText(new StringBuilder().append(mCount).append("/").append(currentLsnWords.length));
	}

	private void updateData(int mCurrentNum) {
		// Callers always pass mPos, so the review branch and the study branch show the same index.
		if (mState == 2) {
			if (rType == 3) {	// 复习单词
				initWordData(mCurrentNum);
			} else {
				initBuild1Data(mCurrentNum);
			}
		} else {
			if (mBuildID == 1) {
				initBuild1Data(mPos);
			} else {
				if (mState == 0) {	// 学习生词
					initWordData(mPos);
				} else if (mState == 1) {	// 学习例句
					initSentenceData(mPos);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives touches that no child view consumed, for example on the sentence layout, which
		// has no scroll listener.
		handleTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	/**
	 * handle the touch event on the screen
	 * @param event
	 */
	private void handleTouchEvent(MotionEvent event) {
		if (currentLsnWords == null || currentLsnWords.length <= 0) {
			return;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:	// record the first touching position
			lastTouchX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (isMoved) {
				moveLengthX = (int) event.getX() - lastTouchX;	// get the moving length in this touching
				// 80-pixel threshold: a positive move (finger to the right) goes back, so down at
				// 300 and up at 150 gives -150 and shows the next item.
				if (moveLengthX > 80) {
					if (mPos > 0) {
						mPos--;
						mCount--;
					}
					
				} else if (moveLengthX < -80) {
					if (mPos < currentLsnWords.length - 1) {
						mPos++;
						mCount++;
					}
				}
				// Runs even when the move stayed within ±80 pixels or hit an end, so the current
				// item is redrawn and recorded again.
				updateData(mPos);
				isMoved = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:	// set the moving flag as true
			isMoved = true;
			break;
		default:
		}
	}

	public void onClick(View v) {
		// Guards every button, including back, for the case where onCreate stopped before loading
		// any items.
		if (currentLsnWords == null || currentLsnWords.length <= 0) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_back:	// 返回
				finish();
				break;
			case R.id.btn_sound:// play the pronouncing sound
				try {
					// While this flag is set, further taps are ignored. It is cleared when
					// playback completes or fails.
					if (!isPlaySoundBtnPressed) {
						playSound(mPos);
					}
				} catch (IllegalArgumentException e) {
					// Errors from setDataSource or prepareAsync clear the flag so the next tap can
					// try again.
					isPlaySoundBtnPressed = false;
					e.printStackTrace();
					System.out.println("IllegalArgumentException:"
							+ e.toString());
				} catch (IllegalStateException e) {
					isPlaySoundBtnPressed = false;
					e.printStackTrace();
					System.out.println("IllegalStateException:" + e.toString());
				} catch (IOException e) {
					isPlaySoundBtnPressed = false;
					e.printStackTrace();
					System.out.println("IOException:" + e.toString());
				}
				break;
			case R.id.btn_review_able:	// 添加到复习表, add the word into the review table
				err = LearnDao.insertReviewWords(this, mWordInfo);
				Utilities.showErrToast(this,err);
				break;
			case R.id.btn_remember:
				removeRememberedWord();
				break;
			default:
		}
	}

	private void removeRememberedWord() {
		// 本地数据库修改
		ArrayList<String> delArr = new ArrayList<String>();
		// The review row to delete is identified by the item's sound file name.
		delArr.add(currentLsnWords[mPos].mSoundFile);
		ECLError err = LearnDao.deleteReviewWords(delArr);
		Utilities.showErrToast(this,err);

		// Only error number 28 goes on to update the local list and counter; any other result
		// leaves the screen as it was.
		if (err.getErrNo() == 28) {
			// 复习记住单词数目自增，达到10，将体力值加2
			mRememberQuatity++;
			// For example, the tenth item remembered grants the reward and starts the count again
			// from 0.
			if (mRememberQuatity >= 10) {
				AppActivity.game.changeWealthNum(0, 2, 0, 0);
				mRememberQuatity = 0;
				Toast.makeText(this, "恭喜！记住了10个生词，体力值加2！继续加油哦~~", Toast.LENGTH_LONG).show();
			}
			// Saved after every removal, so the count survives even if onDestroy is never reached.
			DataStorage.saveReviewRememberQuantity(this, mRememberQuatity);

			// 把记住的单词在ArrayList里面也删除，然后刷新界面
			rWords.remove(mPos);
			if (rWords.size() > 0) {
				
				currentLsnWords = new WordInfo[rWords.size()];
				for (int i=0; i<rWords.size(); i++) {
					currentLsnWords[i] = rWords.get(i);
				}
				
				// Removing the last item steps back one: 5 items with mPos 4 leave 4 items with
				// mPos 3 and mCount 4.
				if (mPos >= currentLsnWords.length) {
					mPos--;
					mCount--;
				}
				updateData(mPos);
				
			} else {
				this.finish();	// 如果没有内容了，就直接退出
			}
		}
	}
	
	private void saveReviewData() {
		// 保存记住的数目，下次复习统计时累加
		if (mRememberQuatity >= 10) {
			// game里面的体力值
			AppActivity.game.changeWealthNum(0, 2, 0, 0);
			mRememberQuatity = 0;
		}
		DataStorage.saveReviewRememberQuantity(this, mRememberQuatity);
		
		setResult(RESULT_OK, null);
	}
	
	private void playSound(int mCurrentNum) throws IllegalArgumentException, IllegalStateException, IOException {
		if (!Utilities.isExternalStorageAccessable()) {
			Toast.makeText(this, "外存储设备（SDCARD）不存在或没有访问权限...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Review items can come from different buildings and grades, so both are taken from the
		// current item before the path is built.
		if (mState == 2) {
			mBuildID = currentLsnWords[mCurrentNum].mBuildID;
			mGrade = currentLsnWords[mCurrentNum].mGrade;
		}
		// For example, building 3 gives /mnt/sdcard/obdatro/englishcity/data/build3/learn/mp3/
		// followed by the item's sound file name.
		mBasePath = "/mnt/sdcard/obdatro/englishcity/data/build" + mBuildID
				+ "/learn/mp3/";
		mSoundFile = currentLsnWords[mCurrentNum].mSoundFile;
		
		String mPath = mBasePath + mSoundFile;
		if (!Utilities.isExternalStorageFileExists(mPath)) {
			Toast.makeText(this, "媒体文件不存在或找不到...", Toast.LENGTH_SHORT).show();
			return;
		}

		// Set only after both checks pass, so the early returns above leave sound taps enabled.
		isPlaySoundBtnPressed = true;
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		// pause followed by reset returns the player to the idle state, where it can accept a new
		// data source.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mMediaPlayer.reset();		
		mMediaPlayer.setDataSource(mPath);	// 设置输入文件源
		mMediaPlayer.prepareAsync();		// 异步加载文件
		mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {	// 文件准备好后开始播放
			
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer.start();
			}
		});
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {	// 播放完毕后的善后工作
			
			public void onCompletion(MediaPlayer mp) {
				isPlaySoundBtnPressed = false;
			}
		});
		mMediaPlayer.setOnErrorListener(new OnErrorListener() {	// 播放出错的善后工作
			
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isPlaySoundBtnPressed = false;
				// The player is released and nulled on error; the next playSound creates a fresh
				// one.
				releaseMediaPlayer();
				return false;
			}
		});
	}
	
	private void releaseMediaPlayer() {
		// The null check makes a second call harmless, for example after onError has already
		// released the player.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
		bg = null;
		
		// Review saves the remembered count; study stores the current array so reopening the
		// screen reuses the same slice and its mLearned flags.
		if (mState == 2) {
			saveReviewData();	// 保存本次复习中记住的数目，满10个发放体力值2
		} else {
			if (eg == null) {
				eg = (EgApplication) getApplication();
			}
			eg.setCurrentShowWords(currentLsnWords);	// 保存下当前取出显示的单词
			
			eg = null;
			
			setResult(RESULT_OK, null);
		}
	}
}
