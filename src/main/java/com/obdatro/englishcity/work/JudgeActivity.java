/*
 * Runs a timed true/false quiz round on AndEngine. In onLoadEngine, questions for one building and
 * grade are read through DataCollection. Each is then shown either as wrapped text (type 10) or as
 * an audio clip from the building's folder (type 4), and answered by touching the true or false
 * sprite. Each answer is scored against the question's value, stored with setValue, and 500 ms
 * later nextQuestion moves on. When the list ends or the 20-segment time bar runs out,
 * EndPageActivity starts with the percentage right. The lifecycle order matters: onLoadEngine
 * fills mData and mCurrentType, onLoadResources picks textures and mTime from that type,
 * onLoadScene builds the sprites, and onLoadComplete shows the first question.
 */
package com.obdatro.englishcity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class JudgeActivity extends BaseGameActivity
		implements Scene.IOnAreaTouchListener {
	private static final String TAG = "JudgeActivity";
	
	/**
	 * Root folder of the building's files, built in onLoadEngine as Constant.PATH + "/build" + id,
	 * so id 3 gives ".../build3"; playSound appends "/work/mp3/" and the clip name.
	 */
	private String mPath = null;	
	/**
	 * Asset name of an optional background image from the intent; onLoadScene uses a plain color
	 * instead when it is null or at most one character long.
	 */
	private String mBkgPath;
	private Camera mCamera;
	private Preferences mpPreferences;
	private SoundPool mSoundPool;
	private Scene mCurrentScene;
	private Handler mHandler;
	private Sprite mBkgSprite;
	private Sprite mWhiteSprite ;
	/**
	 * Four grade stars; the first mGrade of them use the full-star region.
	 */
	private Sprite[] mStarSprite = new Sprite[4];
	private Sprite mSkillSprite;
	private Sprite mSkillBkgSprite;
	private Sprite mSkillBarSprite;
	private Sprite mIconSprite;
	private Sprite mBuildIconSprite;
	private Sprite mWorkSprite;
	private Sprite mBugleSprite;
	private Sprite mQuesSprite;
	private Sprite mTrueSprite;
	private Sprite mFalseSprite;
	/**
	 * Twenty countdown segments, removed one per timer tick from the left.
	 */
	private Sprite[] mTimeBar = new Sprite[20];
	private Sprite mClockSprite;
	private ChangeableText mTitle;
	private ChangeableText mQuestionText;
	private BitmapTextureAtlas mTrueTextures;
	private BitmapTextureAtlas mFalseTextures;
	private BitmapTextureAtlas mQuesTextures;
	private BitmapTextureAtlas mClockTextures;
	private BitmapTextureAtlas mBkgTexture;
	private BitmapTextureAtlas mSkillTextures;
	private BitmapTextureAtlas mBugleTextures;
	private BitmapTextureAtlas mFontTexture;
	private BitmapTextureAtlas mFontTexture1;
	private BitmapTextureAtlas mWhiteTexture;
	private BitmapTextureAtlas mWorkTextures;
	private TextureRegion mTrueTextureRegion;
	private TextureRegion mFalseTextureRegion;
	private TextureRegion mBkgTextureRegion;
	private TextureRegion mQuesTextureRegion;
	private TextureRegion mClockTextureRegion;
	private TextureRegion mSkillTextureRegion;
	private TextureRegion mSkillBarTextureRegion;
	private TextureRegion mSkillBkgTextureRegion;
	private TextureRegion mTimeBarRegion;
	private TextureRegion mWhiteTextureRegion;
	private TextureRegion mBugleTextureRegion;
	private TextureRegion mBuildIconTextureRegion;
	private TextureRegion mIconTextureRegion;
	private TextureRegion mStarTextureRegion;
	private TextureRegion mStarFullTextureRegion;
	private TextureRegion mWorkTexturesRegion;
	private Font mFont;
	private Font mFont1;
	private AudioManager mAudioManager;
	/**
	 * Question kind from the "type" extra: 4 plays an audio clip, 10 shows a text question, and
	 * any other value shows only the true/false buttons.
	 */
	private int mCurrentType;
	private int mGrade;
	/**
	 * Round length in seconds, 45 for audio and 30 otherwise; it is set in onLoadResources before
	 * onLoadScene uses it for the timer and the bar fade.
	 */
	private float mTime;
	/**
	 * Index into mData of the question currently being answered.
	 */
	private int mCurrentPos;
	private int mRightCount = 0;// 答对题数统计
	private List<Question> mData = new ArrayList<Question>();
	/**
	 * True while an answer may be given; the first release on an answer clears it, so a second
	 * touch cannot score the same question during the 500 ms delay.
	 */
	private boolean isClickable;
	/**
	 * Set while the leave dialog is open; the timer callback skips its ticks while this is true,
	 * so the countdown holds.
	 */
	private boolean isPause = false;
	private DataCollection mCollection;
	/**
	 * Template pulse that grows to 1.1 and back in 0.2 s; each touch registers a deepCopy, because
	 * one modifier instance keeps its own elapsed time.
	 */
	private SequenceEntityModifier mOptionScale;
	private MediaPlayer mMediaPlayer;
	private MediaPlayer mSound;// 背景音乐
	/**
	 * Count of time-bar segments removed so far, from 0 to 20; one more tick after it reaches 20
	 * ends the round.
	 */
	private int mPos = 0;
	private int mBuildId = 0;
	/**
	 * Percentage of right answers sent to the end page, computed with integer division.
	 */
	private int rate;

	/**
	 * Runs first in the AndEngine lifecycle and loads mData before any resource is chosen. If the
	 * database does not open, mData stays an empty list and onLoadComplete closes the activity.
	 */
	@Override
	public Engine onLoadEngine() {
		// Every sprite position below is in this fixed 800x480 space; RatioResolutionPolicy scales
		// it to the EgActivity size while keeping the ratio.
		this.mCamera = new Camera(0, 0, 800, 480);
		mCurrentType = getIntent().getIntExtra("type", 0);
		mBkgPath = getIntent().getStringExtra("background");
		mBuildId = getIntent().getIntExtra("id", 0);
		mGrade = getIntent().getIntExtra("grade", 0);
		mPath = Constant.PATH + "/build" + String.valueOf(mBuildId);
		mCollection = new DataCollection(this, mBuildId,mGrade);
		mpPreferences = new Preferences(this);
		// mpPreferences must already exist here because loadSound reads the sound setting from it.
		loadSound();
		if(mCollection.openDatabase()){
			mData = mCollection.getData4(mCurrentType);
		}
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mHandler = new Handler();
		return new Engine(
				new EngineOptions(true,
						EngineOptions.ScreenOrientation.LANDSCAPE,
						new RatioResolutionPolicy(EgActivity.mWidth,
								EgActivity.mHeight), this.mCamera));
	}

	/**
	 * Creates looping background music on the music stream and starts it only when the sound
	 * preference is on.
	 */
	private void loadSound() {
		mSound = MediaPlayer.create(this, R.raw.wbkg);
		mSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mSound.setLooping(true);
		if (mpPreferences.getSound()) {
			mSound.start();
		} else if (mSound != null) {
			mSound.pause();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The volume keys change the music stream, which carries the music, the clips and the
		// answer sounds. Both press and release are consumed, but only the press changes the
		// level; every other key goes to the superclass.
		int action = event.getAction();
		boolean ret = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			}
			ret = true;
			break;
		default:
			ret = super.dispatchKeyEvent(event);
			break;
		}
		return ret;
	}

	/**
	 * Several images share one atlas at fixed x offsets: the skill atlas holds the skill image at
	 * 0, the bar background at 64, the bar at 166, the build icon at 237, the stars at 283 and
	 * 309, and the icon at 335. Each image must fit before the next offset, or they overlap.
	 */
	@Override
	public void onLoadResources() {
		// load font
		this.mFontTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = new Font(mFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 25, true,
				Color.BLACK);
		mEngine.getTextureManager().loadTexture(this.mFontTexture);
		mEngine.getFontManager().loadFont(this.mFont);
		this.mFontTexture1 = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont1 = new Font(mFontTexture1,
				Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true,
				Color.WHITE);
		mEngine.getTextureManager().loadTexture(this.mFontTexture1);
		mEngine.getFontManager().loadFont(this.mFont1);
		// load image
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("work/");
		BitmapTextureAtlasTextureRegionFactory
				.setCreateTextureRegionBuffersManaged(true);
		// Only the atlas is made here; its region is created in onLoadScene, once the path is
		// known to be long enough.
		if (!TextUtils.equals(mBkgPath, ""))
	        {
	        	mBkgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	        	getEngine().getTextureManager().loadTexture(mBkgTexture);
	        }
		this.mWhiteTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWhiteTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mWhiteTexture, this, "white.png", 0, 0);
		getEngine().getTextureManager().loadTexture(this.mWhiteTexture);

			// Audio questions get 45 s and the speaker image; every other type gets 30 s and the
			// question panel image, and the atlas not chosen stays null.
			if (mCurrentType == 4) {
				mTime=45;
				// load bugle
				mBugleTextures = new BitmapTextureAtlas(256, 256,
						TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				mBugleTextureRegion = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mBugleTextures, this, "bugle_max.png",
								0, 0);
				getEngine().getTextureManager().loadTexture(mBugleTextures);
			} 
			else{
				mTime=30;
				// load question
				mQuesTextures = new BitmapTextureAtlas(512, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				mQuesTextureRegion = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mQuesTextures, this,"que_bkg.png", 0, 0);
				getEngine().getTextureManager().loadTexture(mQuesTextures);
			}

		// loading clock
		mClockTextures = new BitmapTextureAtlas(128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mClockTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mClockTextures, this, "clock.png", 0, 0);
		getEngine().getTextureManager().loadTexture(mClockTextures);
		// time bar
		mTimeBarRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mClockTextures, this, "time_bar_00.png", 55,
						0);
		// load other
		mWorkTextures = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWorkTexturesRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mWorkTextures, this, "mid_bkg.png", 0, 0);
		getEngine().getTextureManager().loadTexture(mWorkTextures);
		// loading skill
		mSkillTextures = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSkillTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this, "skill"
						+ String.valueOf(mBuildId) + ".png", 0, 0);
		getEngine().getTextureManager().loadTexture(mSkillTextures);
		mSkillBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this, "skill_bar_bkg.png", 64,
						0);
		mSkillBarTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this, "skill_bar.png", 166, 0);
		mBuildIconTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this, "build_icon.png", 237, 0);
		mStarFullTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this, "star_full.png", 283, 0);
		mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this, "star.png", 309, 0);
		mIconTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this,
						"icon_" + String.valueOf(mBuildId) + ".png", 335, 0);
		mTrueTextures = new BitmapTextureAtlas(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// true
		mTrueTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTrueTextures, this, "true.png", 0, 0);
		getEngine().getTextureManager().loadTexture(mTrueTextures);
		// false
		mFalseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTrueTextures, this, "false.png", 206, 0);

		// onAreaTouched plays sound ID 1 for a right answer and ID 2 for a wrong one, matching
		// this load order, so the two loads must stay in this order.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		mSoundPool.load(this, R.raw.right, 0);
		mSoundPool.load(this, R.raw.wrong, 0);
		mOptionScale = new SequenceEntityModifier(new ScaleModifier(0.1f,
				1.0f, 1.1f), new ScaleModifier(0.1f, 1.1f, 1.0f));
	}

	@Override
	public Scene onLoadScene() {
		mCurrentScene = new Scene();
		mCurrentScene.setOnAreaTouchListener(this);
		// A path longer than one character becomes a full-screen sprite; anything else gets the
		// fixed color background.
		if (mBkgPath!=null&&mBkgPath.length() > 1) {
            // reset drops the "work/" asset base path set in onLoadResources, so the background
            // path is read without that prefix.
            BitmapTextureAtlasTextureRegionFactory.reset();
            mBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBkgTexture, this, mBkgPath, 0, 0);
            mBkgSprite = new Sprite(0, 0, mBkgTextureRegion);
            mCurrentScene.attachChild(mBkgSprite);
        } else {
            mCurrentScene.setBackground(new ColorBackground(0.09804f, 0.6274f, 0.8784f));//浅蓝色背景
        }
		// A translucent white layer, scaled up past the screen edges, lightens the background;
		// alpha blending lets the 0.45 alpha show.
		mWhiteSprite = new Sprite(0, 0, 800, 480, mWhiteTextureRegion);
		mWhiteSprite.setAlpha(0.45f);
		mWhiteSprite.setScaleX(3.0f);
		mWhiteSprite.setScaleY(3.2f);
		mWhiteSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		mCurrentScene.attachChild(mWhiteSprite);
		mCurrentPos = 0;//当前题目编号
		mRightCount=0;//答对题数
		mSkillSprite = new Sprite(35, 10, 45, 40, mSkillTextureRegion);
		mCurrentScene.attachChild(mSkillSprite);
		mSkillBkgSprite = new Sprite(85, 15, mSkillBkgTextureRegion);
		mCurrentScene.attachChild(mSkillBkgSprite);
		mSkillBarSprite = new Sprite(110, 19, mSkillBarTextureRegion);
		// This local rate is the building's experience percentage, not the score field. The bar is
		// cut to that share of its width, so 60 on a 100 px bar gives 60 px.
		int rate = Utilities.getExpIntRate(mBuildId);
		mSkillBarSprite.setWidth(mSkillBarSprite.getWidth() * rate / 100.0f);
		mCurrentScene.attachChild(mSkillBarSprite);
		// percentage text
		Text expText = new Text(130, 18, mFont1, String.valueOf(rate) + "%");
		mCurrentScene.attachChild(expText);
		// build icon
		mBuildIconSprite = new Sprite(200, 5, mBuildIconTextureRegion);
		mCurrentScene.attachChild(mBuildIconSprite);

		int offset = 250;
		int spacing = 30;
		TextureRegion star = null;
		// Stars start at x 250 and sit 30 px apart (250, 280, 310, 340); with grade 2 the first
		// two are full.
		for (int i = 0; i < 4; ++i) {
			star = (i < mGrade) ? mStarFullTextureRegion : mStarTextureRegion;
			mStarSprite[i] = new Sprite(offset, 15, star);
			mCurrentScene.attachChild(mStarSprite[i]);
			offset += spacing;
		}
		// The color fade runs in two halves of mTime, so with 30 s each half lasts 15 s.
		IEntityModifier mod = new SequenceEntityModifier(new ColorModifier(
				mTime / 2, 0.09f, 0.94f, 0.58f, 0.88f, 0.8f, 0.3f),
				new ColorModifier(mTime / 2, 0.94f, 0.92f, 0.88f, 0.2f, 0.3f,
						0.0f));
		offset = 395;
		int y = 18;
		// Segments are laid edge to edge from x 395, and each gets its own copy of the fade so all
		// 20 change together.
		for (int i = 0; i < 20; ++i) {
			mTimeBar[i] = new Sprite(offset, y, mTimeBarRegion);
			mCurrentScene.attachChild(mTimeBar[i]);
			mTimeBar[i].registerEntityModifier(mod.deepCopy());
			offset += mTimeBarRegion.getWidth();
		}
		mClockSprite = new Sprite(735, 3, 50, 50, mClockTextureRegion);
		mCurrentScene.attachChild(mClockSprite);
		// Fires every mTime/20 seconds and repeats; 30 s gives 1.5 s ticks. After 20 ticks the bar
		// is empty, and the next tick calls workTtimeOut, for example at 31.5 s in a 30 s round.
		mCurrentScene.registerUpdateHandler(new TimerHandler(mTime / 20, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (!isPause) {
							 if (mPos < 20) {
							 mCurrentScene.detachChild(mTimeBar[mPos]);
							 mPos++;
							 } else {
								 workTtimeOut();
							 }
						}
					}
				}));
		mWorkSprite = new Sprite(30, 60, 750, 400, mWorkTexturesRegion);
		mCurrentScene.attachChild(mWorkSprite);
		mIconSprite = new Sprite(50, 70, 150, 145, mIconTextureRegion);
		mCurrentScene.attachChild(mIconSprite);
		// Type 4 adds a touchable speaker that replays the clip. Type 10 adds the question panel,
		// whose placeholder text is replaced in onLoadComplete.
		switch (mCurrentType) {
		case 4:// for sound
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mBugleSprite = new Sprite(350, 100, mBugleTextureRegion);
			mCurrentScene.attachChild(mBugleSprite);
			mCurrentScene.registerTouchArea(mBugleSprite);
			break;
		case 10:
			mQuesSprite = new Sprite(180, 75, 500, 120,
					mQuesTextureRegion);
			mCurrentScene.attachChild(mQuesSprite);
			mQuestionText = new ChangeableText(230, 100, mFont, "this is the question, this is the question, it may be very length! this is the question, this is the question");
			mCurrentScene.attachChild(mQuestionText);
		}
		mTrueSprite = new Sprite(160, 230, 200, 200, mTrueTextureRegion);
		mCurrentScene.attachChild(mTrueSprite);
		mCurrentScene.registerTouchArea(mTrueSprite);
		mFalseSprite = new Sprite(485, 230, 200, 200, mFalseTextureRegion);
		mCurrentScene.attachChild(mFalseSprite);
		mCurrentScene.registerTouchArea(mFalseSprite);
		// The counter starts as "00/N" and is set to "1/N" in onLoadComplete.
		mTitle = new ChangeableText(690, 395, mFont, "00/" + mData.size());
		mCurrentScene.attachChild(mTitle);
		return mCurrentScene;
	}
	
	/**
	 * Ends the round when time runs out. The size check avoids division by zero; 3 right out of 5
	 * gives 60.
	 */
	protected void workTtimeOut() {
		Intent intent = new Intent(this, EndPageActivity.class);
		intent.putExtra("background", mBkgPath);
		rate = mData.size() > 0 ? mRightCount * 100 / mData.size() : 0;
		intent.putExtra("rate", rate);
		intent.putExtra("grade", mGrade);
		intent.putExtra("id", mBuildId);
		intent.putExtra("timeout", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLoadComplete() {
		// No question: the database did not open or could not be read.
		if (mData.isEmpty()) {
			finish();
			return;
		}
		// The counter is 1-based, while mCurrentPos is 0-based.
		mTitle.setText((mCurrentPos + 1) + "/" + mData.size());
		isClickable = true;
		switch (mCurrentType) {
		case 4:
			playSound(mCurrentPos);
			break;
		case 10:
			showQuestion(mCurrentPos);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Wraps the topic to 100 px less than the panel width (500 becomes 400), so text that starts
	 * at x 230 stays inside the panel that ends at x 680.
	 */
	private void showQuestion(int position) {
		String str = mData.get(position).topic;
		mQuestionText.setText(textWrapping(str, (int)mQuesSprite.getWidth() - 100));
	}
	
	/**
	 * 文本自动换行
	 */
	private String textWrapping(String str, int length){
		// Builds the result line by line in pzeroString and cuts finished lines off the front of
		// str.
		StringBuffer s = new StringBuffer();
		s.append(str);
		String pzeroString = "";// 返回文本
		int len = 0;
		String indexString = "";// 每个字符
		int width = this.mFont.getStringWidth(str);
		// Text that already fits within length pixels is returned unchanged.
		if (width > length) {

			Pattern zzpattern = Pattern.compile("[a-zA-Z]");// 匹配字母
			int k = 0;
			// Each pass cuts one line from the front of the remaining text until the rest fits.
			while (this.mFont.getStringWidth(str) > length) {
				len = str.length();
				// Finds the shortest prefix that is too wide; i - 1 is the index of the character
				// that overflows.
				for (int i = 1; i <= len; i++) {
					String pSubString = str.substring(0, i);
					int w = this.mFont.getStringWidth(pSubString);
					if (w > length) {

						// A newline goes before every line except the first.
						if (pzeroString.length() != 0)

							pzeroString += "\n";

						indexString = str.substring(i - 1, i);
						Matcher zzmatcher = zzpattern.matcher(indexString);// 正则表达式

						// When the overflowing character is a letter, the line is broken after the
						// nearest earlier space. For "hello world" overflowing at the 'r' (i = 9),
						// the space is at i - 4, so k = 3 and the line is "hello " with "world"
						// left over.
						if (zzmatcher.find()) {
							if (!TextUtils.equals((str.substring(i - 1, i)), " ")) {
								// look back for the nearest space to break the line at
								k = i > 1 ? 1 : 0;
								for (int j = 2; j < i; j++) {
									if (TextUtils.equals(str.substring(i
											- j, i - j + 1), " ")) {
										k = j - 1;
										break;
									}

								}
								// The cut point i - k keeps the space at the end of the finished
								// line.
								pzeroString += str.substring(0, i - k);
								str = str.substring(i - k);
							}
							break;
						}

						// A non-letter that overflows, such as a digit or punctuation, starts the
						// next line.
						pzeroString += str.substring(0, i - 1);
						str = str.substring(i - 1);
						break;
					}
				}
			}
			// The rest, which now fits, becomes the last line.
			if (str.length() > 0) {
				pzeroString += "\n";
				pzeroString += str;
			}
			str = pzeroString;
		}
		return str;
	}

	/**
	 * One player is reused for every clip; reset returns it to the idle state so a new data source
	 * can be set.
	 */
	private void playSound(int position) {
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			mMediaPlayer.reset();
			// The clip path is the building root plus "/work/mp3/" plus the question's audio name.
			String path = mPath + "/work/mp3/" + mData.get(position).audio;
			Log.i(TAG, path);
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mMediaPlayer.start();
							isClickable = true;
						}
					});

		} catch (IOException e) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.dlg_title)
					.setMessage(R.string.dlg_message)
					.setCancelable(false)
					.setPositiveButton(R.string.m_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									finish();
								}
							}).show();
		}
	}

	/**
	 * Finishes when AppActivity.game is null. Otherwise it resumes the clip (type 4) and the music
	 * (only with the preference on) before the engine resumes.
	 */
	@Override
	public void onResumeGame() {
		if (AppActivity.game == null) {
			Log.v("Load", "EgActivity.game is null");
			finish();
		} else {
			if (mCurrentType == 4) {
				if (mMediaPlayer != null) {
					mMediaPlayer.start();
				}
			}
			if (mSound != null && mpPreferences.getSound()) {
				mSound.start();
			}
			super.onResumeGame();
		}

	}

	private void nextQuestion() {
			// Pre-increment moves to the next question. Once past the last one, the round ends
			// with timeout false.
			if (++mCurrentPos < mData.size()) {
				mTitle.setText((mCurrentPos + 1) + "/" + mData.size());
				isClickable = true;
				switch (mCurrentType) {
				case 4:
					playSound(mCurrentPos);
					break;
				case 10:
					showQuestion(mCurrentPos);
					break;
				default:
					break;
				}
			} else {
	            // Keeps mCurrentPos a valid index and blocks touches while the end page opens.
	            mCurrentPos = mData.size()-1;
	            // Integer division: 7 right out of 10 gives 70.
	            rate = mRightCount * 100 / mData.size();
	            isClickable = false;
				Intent intent = new Intent(this, EndPageActivity.class);
				intent.putExtra("background", mBkgPath);
				intent.putExtra("rate", rate);
				intent.putExtra("grade", mGrade);
				intent.putExtra("id", mBuildId);
				intent.putExtra("timeout", false);
				startActivity(intent);
				finish();
			}
		}

	
	/**
	 * A press only plays the pulse on the touched sprite; the release does the work. The method
	 * always returns true, so each touch on a registered area is consumed.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		if (isClickable && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (mCurrentType == 4 && pTouchArea.equals(mBugleSprite)) {
				mBugleSprite.registerEntityModifier(mOptionScale.deepCopy());
			}	
			if (pTouchArea.equals(mTrueSprite)){
					mTrueSprite.registerEntityModifier(mOptionScale
							.deepCopy());}
				 else if (pTouchArea.equals(mFalseSprite)) {
					mFalseSprite.registerEntityModifier(mOptionScale
							.deepCopy());
			}
		} else if (isClickable && pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			// Cleared on the first release, so later touches are ignored until nextQuestion sets
			// it again.
			isClickable =  false;
			if (mCurrentType == 4 && pTouchArea.equals(mBugleSprite)) {
				playSound(mCurrentPos);			
			}
			if (pTouchArea.equals(mTrueSprite)) {
				// The database is opened again before each setValue write.
				mCollection.openDatabase();
				// Touching true is right only when value is 1; setValue stores 1 for right and 0
				// for wrong.
				if (mData.get(mCurrentPos).value == 1) {

					mSoundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
					mCollection.setValue(mCurrentType,
							mData.get(mCurrentPos).id, 1);
					mRightCount++;
				} else {
					mSoundPool.play(2, 1.0f, 1.0f, 0, 0, 1.0f);
					mCollection.setValue(mCurrentType,
							mData.get(mCurrentPos).id, 0);
				}
				// The 500 ms delay lets the right or wrong sound and the pulse play before the
				// next question replaces the screen.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						nextQuestion();
					}
				}, 500);
			} else if (pTouchArea.equals(mFalseSprite)) {
				mCollection.openDatabase();
				// Touching false is right for any value other than 1, for example 0.
				if (mData.get(mCurrentPos).value != 1) {
					mSoundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
					mCollection.setValue(mCurrentType,
							mData.get(mCurrentPos).id, 1);
					mRightCount++;
				} else {
					mSoundPool.play(2, 1.0f, 1.0f, 0, 0, 1.0f);
					mCollection.setValue(mCurrentType,
							mData.get(mCurrentPos).id, 0);
				}
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						nextQuestion();
					}
				}, 500);
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (mCurrentType == 4 && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		if (mSound != null && mSound.isPlaying()) {
			mSound.pause();
		}
		isPause = true;// 强制暂停
		new AlertDialog.Builder(this).setTitle(R.string.dlg_title)
				.setMessage("确定离开？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isPause = false;
						if (mCurrentType == 4) {
							if (mMediaPlayer != null) {
								mMediaPlayer.start();
							}
						}
						if (mSound != null && mpPreferences.getSound()) {
							mSound.start();
						}
						dialog.cancel();
					}
				}).show();
	}

	@Override
	public void onPauseGame() {
		if (mCurrentType == 4 && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		if (mSound != null && mSound.isPlaying()) {
			mSound.pause();
		}
		super.onPauseGame();
	}
	
	@Override
	protected void onDestroy()
	{
		// The bugle atlas and buffer are unloaded only when the media player exists.
		if (mCurrentType == 4)
		{
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mEngine.getTextureManager().unloadTexture(mBugleTextures);
                BufferObjectManager.getActiveInstance().unloadBufferObject(mBugleTextureRegion.getTextureBuffer());
            }
		}
		if (mCurrentType == 10)
		{
            BufferObjectManager.getActiveInstance().unloadBufferObject(mQuesTextureRegion.getTextureBuffer());
		}
		if (mSoundPool != null)
		{
			mSoundPool.release();
		}
        if (mSound != null)
        {
            mSound.release();
        }
        // The database handle is a static field of DataCollection, so it is closed here when the
        // round's activity ends.
        if (DataCollection.m_Db != null)
        {
            try
            {
                DataCollection.m_Db.close();
            }
            catch (SQLite3.Exception e)
            {
                e.printStackTrace();
            }
        }
        // Fonts and shared atlases are released before the scene is torn down.
        mEngine.getFontManager().clear();
        mEngine.getTextureManager().unloadTextures(mTrueTextures, mFalseTextures, mWorkTextures, mFontTexture, mFontTexture1, mWhiteTexture
                , mBkgTexture, mClockTextures, mQuesTextures, mQuesTextures, mSkillTextures);

		// the background region only exists when a background image was given
		if (mBkgTextureRegion != null)
		{
			BufferObjectManager.getActiveInstance().unloadBufferObject(mBkgTextureRegion.getTextureBuffer());
		}
		BufferObjectManager.getActiveInstance().unloadBufferObjects(mTrueTextureRegion.getTextureBuffer(),
				mFalseTextureRegion.getTextureBuffer(), mClockTextureRegion.getTextureBuffer(),
				mIconTextureRegion.getTextureBuffer(), mWhiteTextureRegion.getTextureBuffer(), mWorkTexturesRegion.getTextureBuffer(), 
				mSkillTextureRegion.getTextureBuffer(), mSkillBarTextureRegion.getTextureBuffer(),
				mSkillBkgTextureRegion.getTextureBuffer(), mBuildIconTextureRegion.getTextureBuffer(),
				mStarFullTextureRegion.getTextureBuffer(), mStarTextureRegion.getTextureBuffer());
		// Removes the timer, modifiers, touch areas and child scene before the superclass destroys
		// the activity.
		getEngine().clearUpdateHandlers();
        getEngine().getScene().clearUpdateHandlers();
        getEngine().getScene().clearEntityModifiers();
        getEngine().getScene().clearTouchAreas();
        getEngine().getScene().clearChildScene();
	
		
		super.onDestroy();
	}
	
}
