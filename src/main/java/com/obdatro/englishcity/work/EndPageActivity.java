/*
 * Shows the result screen after a work round: it computes and grants the round's reward, plays a
 * success or failure sound and animation, and waits for the player to leave. AndEngine drives the
 * methods in a fixed order. onLoadEngine reads the round outcome from the launching Intent.
 * onLoadResources loads every texture, picking images from the rate and timeout flag, and works
 * out exp and money. onLoadScene lays out the screen and applies the reward through
 * AppActivity.game. onLoadComplete animates the "+N" badges into the header counters. onDestroy
 * unloads the same textures and buffers, using the same conditions to know which regions exist.
 */
package com.obdatro.englishcity.work;

import javax.microedition.khronos.opengles.GL11;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Util;
import com.obdatro.englishcity.tools.Utilities;
import com.obdatro.englishcity.util.ReleaseConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.modifier.PathModifier.Path;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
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
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Registers itself as the scene's area-touch listener, so the only touch area it registers, the
 * back button, is handled by onAreaTouched below.
 */
public class EndPageActivity extends BaseGameActivity implements
		IOnAreaTouchListener {
	private static final String TAG = "EndPageActivity";
	/** Audio */
	private AudioManager mAudioManager;
	/**
	 * Created only for a timeout or a perfect rate in onLoadScene and otherwise stays null, which
	 * is why pause, back and destroy check it first.
	 */
	private MediaPlayer mMediaPlayer;
	/** Camera */
	private Camera mCamera;
	/** Scene */
	private Scene mScene;
	/** Font */
	private Font mFont, mFont1, mFont2;
	/**
	 * One atlas per font, because each Font renders its glyphs into its own texture.
	 */
	private BitmapTextureAtlas mFontTexture, mFontTexture1, mFontTexture2;
	/** 判断是否超时 */
	private boolean isTimeOut;
	/** 背景 */
	private String mBkgPath;
	/**
	 * Created and loaded in onLoadResources only when a background path was passed; its region is
	 * cut later, in onLoadScene.
	 */
	private BitmapTextureAtlas mBkgTexture;
	private TextureRegion mBkgTextureRegion;
	private Sprite mBkgSprite;
	/** 背景白 */
	private Sprite mWhiteSprite;
	private BitmapTextureAtlas mWhiteTexture;
	private TextureRegion mWhiteTextureRegion;
	/** 技能标示 */
	private Sprite mSkillSprite, mSkillBkgSprite, mSkillBarSprite,
			mBuildIconSprite;
	/**
	 * Four star slots for the grade row; the first mGrade of them get the full-star image.
	 */
	private Sprite[] mStarSprite = new Sprite[4];
	private TextureRegion mSkillTextureRegion, mSkillBkgTextureRegion,
			mSkillBarTextureRegion, mBuildIconTextureRegion,
			mStarFullTextureRegion, mStarTextureRegion;
	private BitmapTextureAtlas mSkillTextures;
	/** 建筑 */
	private Sprite mWorkSprite;
	private BitmapTextureAtlas mWorkTextures;
	private TextureRegion mWorkTexturesRegion;
	/** 返回 */
	private Sprite mBackSprite;
	private BitmapTextureAtlas mBackTextures;
	private TextureRegion mBackTextureRegion;
	/** 工作图片 */
	private Sprite mIconSprite;
	private BitmapTextureAtlas mIconTextures;
	private TextureRegion mIconTextureRegion;
	/** 奖励图片 */
	private BitmapTextureAtlas mRewardTextures;
	/**
	 * Prestige points granted this round, computed in onLoadResources from mRate and whether a
	 * prestige card was available.
	 */
	private int exp;
	/**
	 * Wealth granted this round, computed next to exp; in the Util.isSelf() branch it is half the
	 * rate plus an optional card bonus.
	 */
	private int money;
	/**
	 * Correct-answer percentage from the Intent "rate" extra; 20, 60, 80 and 100 are the
	 * thresholds that choose images, sounds and animations.
	 */
	private int mRate;
	/**
	 * Star count from the Intent "grade" extra; values above 4 simply fill all four stars.
	 */
	private int mGrade;
	/**
	 * Building id from the Intent; it forms the "skill<id>.png" and "inter_<id>_p.png" asset names
	 * and keys the skill updates.
	 */
	private int mBuildID;
	private TextureRegion mRewardTextureRegion;
	private Sprite mRewardSprite;
	private TextureRegion mHeadTextureRegion, mHead1TextureRegion;
	private Sprite mCoinSprite;
	private Sprite mExpSprite;
	private BitmapTextureAtlas mHeadTextures;
	private ChangeableText coinText;
	private ChangeableText expText;
	/**
	 * Gold total read from the wealth after the reward call in onLoadScene; the coin badge writes
	 * it into coinText when its animation ends.
	 */
	private int coin;
	/**
	 * Exp total read alongside coin; the exp badge writes it into expText when its animation ends.
	 */
	private long exp1;
	/** 奖励 */
	private BitmapTextureAtlas mPlusTexture, mPlusTexture1;
	/**
	 * Each whole-row region spans the plus sign, the digit images and the icon packed left to
	 * right in one atlas, so a single sprite draws "+NN icon".
	 */
	private TextureRegion mPlusTextureRegion, mPlusTextureRegion1;
	private TextureRegion mPlusRegion1, mPlusRegion2, mPlusIcon;
	private TextureRegion mPlusRegion3, mPlusRegion4, mPlusIcon1;
	private Sprite mPlusSprite, mPlusSprite1;
	private TextureRegion mPlusTextureRegionSymbol, mPlusTextureRegionSymbol1;
	/** 成功失败 */
	private TiledTextureRegion mFailTextureRegion, mCongTextureRegion;
	/**
	 * mFailTexture is only created when the round timed out or mRate is 20 or less; otherwise it
	 * and mFailTextureRegion stay null.
	 */
	private BitmapTextureAtlas mFailTexture, mCongTexture;
	private AnimatedSprite mFailSprite, mCongSprite;
	/** Preferences */
	private Preferences mPreferences;
	/**
	 * Set by onBackPressed so that the cheer sound's completion listener does not open
	 * CardActivity after the player has left.
	 */
	private boolean isBack;

	/**
	 * Runs first, so the Intent extras it copies into fields are already set when the resource and
	 * scene callbacks branch on them.
	 */
	@Override
	public Engine onLoadEngine() {
		Log.i(TAG, "onLoadEngine()");
		// 800x480 is the coordinate space that every sprite position in this class uses.
		mCamera = new Camera(0, 0, 800, 480);
		mRate = getIntent().getIntExtra("rate", 0);
		mGrade = getIntent().getIntExtra("grade", 0);
		mBuildID = getIntent().getIntExtra("id", 0);
		// Uses getExtras() directly, so the Intent is expected to carry an extras bundle; the
		// other extras fall back to 0 or false.
		mBkgPath = getIntent().getExtras().getString("background");
		isTimeOut = getIntent().getBooleanExtra("timeout", false);

		mPreferences = new Preferences(this);
		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// RatioResolutionPolicy keeps the width-to-height ratio of EgActivity.mWidth/mHeight and
		// letterboxes the rest of the screen.
		return new Engine(new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						EgActivity.mWidth, EgActivity.mHeight), mCamera));
	}

	/**
	 * Volume keys always change the music stream, which is the stream both sounds play on, and
	 * show the system volume UI.
	 */
	public boolean dispatchKeyEvent(KeyEvent ke) {
		int action = ke.getAction();
		boolean result = true;
		// Both volume keys return true for down and up events alike, so they are consumed here;
		// every other key goes to the default dispatch.
		switch (ke.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN) {
				mAudioManager
						.adjustStreamVolume(AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_RAISE,
								AudioManager.FLAG_SHOW_UI);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
			break;
		default:
			result = super.dispatchKeyEvent(ke);
			break;
		}
		return result;
	}

	/**
	 * Every atlas and region that onLoadScene, onLoadComplete and onDestroy use is created here;
	 * the branches on mRate and isTimeOut must match theirs, or they reach a region that was never
	 * created.
	 */
	@Override
	public void onLoadResources() {
		Log.i(TAG, "onLoadResources()");
		// 字体
		mFontTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The 35-point bold black font draws the three large reward lines; mFont1 draws the skill
		// percentage and mFont2 the header counters.
		mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT,
				Typeface.BOLD), 35, true, Color.BLACK);
		mEngine.getTextureManager().loadTexture(mFontTexture);
		mEngine.getFontManager().loadFont(mFont);

		mFontTexture1 = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont1 = new Font(mFontTexture1,
				Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true,
				Color.WHITE);
		mEngine.getTextureManager().loadTexture(mFontTexture1);
		mEngine.getFontManager().loadFont(mFont1);
		mFontTexture2 = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont2 = new Font(mFontTexture2,
				Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 20, true,
				Color.BLACK);
		mEngine.getTextureManager().loadTexture(mFontTexture2);
		mEngine.getFontManager().loadFont(mFont2);

		// 背景
		if (!TextUtils.equals(mBkgPath, "")) {
			mBkgTexture = new BitmapTextureAtlas(1024, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.getEngine().getTextureManager().loadTexture(mBkgTexture);
		}
		// 建筑
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("work/");
		BitmapTextureAtlasTextureRegionFactory
				.setCreateTextureRegionBuffersManaged(true);

		// 背景白
		mWhiteTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWhiteTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mWhiteTexture, this, "white.png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(mWhiteTexture);

		// 技能标示
		mSkillTextures = new BitmapTextureAtlas(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// All skill-row images share one 512x256 atlas, each at its own x offset, so every offset
		// must stay clear of the image before it.
		mSkillTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this, "skill" + mBuildID
						+ ".png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(mSkillTextures);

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

		// 经验
		mHeadTextures = new BitmapTextureAtlas(128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mHeadTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mHeadTextures, this, "exp.png", 0, 0);
		mHead1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mHeadTextures, this, "coin.png", 64, 0);
		this.getEngine().getTextureManager().loadTexture(mHeadTextures);
		// 成功失败
		mRewardTextures = new BitmapTextureAtlas(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// A timeout always counts as a failure: it uses the same reward image as a low rate plus
		// the 2x2-tile fail animation, whatever mRate is.
		if (isTimeOut) {
			mRewardTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mRewardTextures, this, "23.png", 0, 0);
			mFailTexture = new BitmapTextureAtlas(1024, 1024,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mFailTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mFailTexture, this, "fail_1.PNG", 0,
							0, 2, 2);
			this.getEngine().getTextureManager().loadTexture(mFailTexture);
		} else {
			// Rate bands give: below 60 the first reward image, 60 to 79 the second, 80 and up the
			// third. At 20 or less the 4x1-tile fail animation is also loaded. For example, mRate
			// 15 loads "23.png" and fail_2, while mRate 70 loads only "21.png".
			if (mRate < 60) {
				mRewardTextureRegion = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mRewardTextures, this, "23.png", 0, 0);
				if (mRate <= 20) {
					mFailTexture = new BitmapTextureAtlas(1024, 256,
							TextureOptions.BILINEAR_PREMULTIPLYALPHA);
					mFailTextureRegion = BitmapTextureAtlasTextureRegionFactory
							.createTiledFromAsset(mFailTexture, this,
									"fail_2.PNG", 0, 0, 4, 1);
					this.getEngine().getTextureManager()
							.loadTexture(mFailTexture);
				}
			} else if (mRate >= 60 && mRate < 80) {
				mRewardTextureRegion = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mRewardTextures, this, "21.png", 0, 0);
			} else {
				mRewardTextureRegion = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mRewardTextures, this, "22.png", 0, 0);
			}
		}
		// The reward atlas is loaded unconditionally, because every branch above puts exactly one
		// image at (0,0).
		this.getEngine().getTextureManager().loadTexture(mRewardTextures);
		// 返回
		mBackTextures = new BitmapTextureAtlas(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBackTextures, this, "back_home.png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(mBackTextures);
		// 工作图片
		mWorkTextures = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWorkTexturesRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mWorkTextures, this, "mid_bkg.png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(mWorkTextures);

		// 恭喜
		mCongTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Three frames stacked vertically; onLoadScene only animates them when mRate is 100.
		mCongTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCongTexture, this,
						"congratulations.png", 0, 0, 1, 3);
		this.getEngine().getTextureManager().loadTexture(mCongTexture);

		// 收益
		if (Util.isSelf()) {
			if (mPreferences.getPrestigeCount() > 0) {
				exp = (mRate / 10) + 5;
				mPreferences.usePrestigeCard();
			} else {
				exp = mRate / 10;
			}
			if (mPreferences.getIncomeCount() > 0) {
				money = mRate / 2 + 10;
				mPreferences.useIncomeCard();
			} else {
				money = mRate / 2;
			}
		} else {
			// Outside the isSelf branch, exp triples the tens of the rate and money depends only
			// on the income card. For example, mRate 40 with no cards gives exp 4*3 = 12 and money
			// 0.
			if (mPreferences.getPrestigeCount() > 0) {
				exp = (mRate / 10) * 3 + 5;
				mPreferences.usePrestigeCard();
			} else {
				exp = (mRate / 10) * 3;
			}
			if (mPreferences.getIncomeCount() > 0) {
				money = 10;
				mPreferences.useIncomeCard();
			} else {
				money = 0;
			}
		}
		// 钞票
		if (mRate > 0) {
			{
				BitmapTextureAtlasTextureRegionFactory
						.setAssetBasePath("work/");
				// 钞票
				mPlusTexture = new BitmapTextureAtlas(256, 256,
						TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				// The plus sign always sits at x=0; digits follow at x=31 and 62, each 31 pixels
				// apart, and the icon comes after the last digit.
				mPlusTextureRegionSymbol = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mPlusTexture, this, "plus.png", 0, 0);
				if (Util.isSelf()) {
					// Money is drawn as a tens digit at x=31 followed by a fixed "0" at x=62, so
					// only the totals 10 to 60 in steps of 10 get a digit image. For example,
					// money 30 uses "3.png" then "0.png", which reads "+30".
					switch (money) {
					case 10:
						mPlusRegion1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture, this, "1.png",
										31, 0);
						break;
					case 20:
						mPlusRegion1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture, this, "2.png",
										31, 0);
						break;
					case 30:
						mPlusRegion1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture, this, "3.png",
										31, 0);
						break;
					case 40:
						mPlusRegion1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture, this, "4.png",
										31, 0);
						break;
					case 50:
						mPlusRegion1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture, this, "5.png",
										31, 0);
						break;
					case 60:
						mPlusRegion1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture, this, "6.png",
										31, 0);
						break;
					}
					mPlusRegion2 = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(mPlusTexture, this, "0.png", 62, 0);
					mPlusIcon = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(mPlusTexture, this, "coin.png", 93,
									0);
					mPlusTextureRegion = new TextureRegion(mPlusTexture, 0, 0,
							137, 45);
				} else {
					// This branch draws a single "0" digit and moves the coin icon to x=62, which
					// is why the whole-row region is only 108 wide.
					mPlusRegion1 = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(mPlusTexture, this, "0.png", 31, 0);
					mPlusIcon = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(mPlusTexture, this, "coin.png", 62,
									0);
					mPlusTextureRegion = new TextureRegion(mPlusTexture, 0, 0,
							108, 45);
				}
				mEngine.getTextureManager().loadTexture(mPlusTexture);
			}
			{
				// 经验
				mPlusTexture1 = new BitmapTextureAtlas(256, 256,
						TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				mPlusTextureRegionSymbol1 = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mPlusTexture1, this, "plus.png", 0, 0);
				if (Util.isSelf()) {
					// One-digit exp values place the icon at x=62 in a 108-wide row; two-digit
					// values add mPlusRegion4 and shift the icon to x=93 in a 138-wide row. Exp
					// 13, for example, uses "1.png" at 31 and "3.png" at 62. Values not listed
					// assign no regions.
					switch (exp) {
					case 2:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "2.png",
										31, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										62, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 108, 45);
						break;
					case 4:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "4.png",
										31, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										62, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 108, 45);
						break;
					case 6:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "6.png",
										31, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										62, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 108, 45);
						break;
					case 7:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "7.png",
										31, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										62, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 108, 45);
						break;
					case 8:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "8.png",
										31, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										62, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 108, 45);
						break;
					case 9:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "9.png",
										31, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										62, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 108, 45);
						break;
					case 10:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "0.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 11:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 13:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "3.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 15:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "5.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					}
				} else {
					// The cases are the totals that (mRate/10)*3, with or without the +5 card
					// bonus, can produce, for example 24 from mRate 80 with no card or 29 from the
					// same rate with the card. Each case spells the value out as two digit images.
					switch (exp) {
					case 6:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "6.png",
										31, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										62, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 108, 45);
						break;
					case 11:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 12:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "2.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 17:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "7.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 18:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "1.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "8.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 23:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "2.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "3.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 24:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "2.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "4.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 29:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "2.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "9.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 30:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "3.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "0.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					case 35:
						mPlusRegion3 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "3.png",
										31, 0);
						mPlusRegion4 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "5.png",
										62, 0);
						mPlusIcon1 = BitmapTextureAtlasTextureRegionFactory
								.createFromAsset(mPlusTexture1, this, "exp.png",
										93, 0);
						mPlusTextureRegion1 = new TextureRegion(mPlusTexture1,
								0, 0, 138, 45);
						break;
					}
				}
				mEngine.getTextureManager().loadTexture(mPlusTexture1);
			}
		}
		// 取消资源路径前缀
		BitmapTextureAtlasTextureRegionFactory.reset();

		// 工作图片
		mIconTextures = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		Log.e(TAG, "inter_" + String.valueOf(mBuildID) + "_p.png");
		mIconTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mIconTextures, this, "inter_"
						+ String.valueOf(mBuildID) + "_p.png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(mIconTextures);

		// Reports this screen through Util.sendEevent once per resource load, with fixed arguments
		// and the current User.
		Util.sendEevent(2, 2, 1, User.getInstance(), null);
	}

	@Override
	public Scene onLoadScene() {
		Log.i(TAG, "onLoadScene()");
		// Children are attached in drawing order: background, white wash, skill row, work image,
		// texts, reward and result animations, header, then the back button on top.
		mScene = new Scene();
		// 背景
		if (!TextUtils.equals(mBkgPath, "")) {
			// reset() again so that mBkgPath, which is read from the Intent, resolves from the
			// asset root, whatever base path the factory holds.
			BitmapTextureAtlasTextureRegionFactory.reset();
			mBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBkgTexture, this, mBkgPath, 0, 0);
			mBkgSprite = new Sprite(0, 0, mBkgTextureRegion);
			mScene.attachChild(mBkgSprite);
		} else {
			mScene.setBackground(new ColorBackground(0.09804f, 0.6274f,
					0.8784f));
		}
		mScene.setOnAreaTouchListener(this);
		// 背景白
		mWhiteSprite = new Sprite(0, 0, 800, 480, mWhiteTextureRegion);
		// The white image is drawn at 45% alpha and scaled about 3x over the 800x480 sprite, so it
		// softens the background behind the whole screen.
		mWhiteSprite.setAlpha(0.45f);
		mWhiteSprite.setScaleX(3f);
		mWhiteSprite.setScaleY(3.2f);
		mWhiteSprite.setBlendFunction(GL11.GL_SRC_ALPHA,
				GL11.GL_ONE_MINUS_SRC_ALPHA);
		mScene.attachChild(mWhiteSprite);
		// 技能标示
		mSkillSprite = new Sprite(55, 20, 45, 40, mSkillTextureRegion);
		mScene.attachChild(mSkillSprite);

		mSkillBkgSprite = new Sprite(105, 25, mSkillBkgTextureRegion);
		mScene.attachChild(mSkillBkgSprite);

		mSkillBarSprite = new Sprite(130, 29, mSkillBarTextureRegion);
		// The bar is shortened to the skill percentage of its own width; with a 100-pixel bar and
		// exp_rate 40 it becomes 40 pixels wide, and the same number is printed as "40%".
		int exp_rate = Utilities.getExpIntRate(mBuildID);
		mSkillBarSprite.setWidth(mSkillBarSprite.getWidth() * exp_rate / 100);

		mScene.attachChild(mSkillBarSprite);
		Text exp_rate_text = new Text(150, 28, mFont1, exp_rate + "%");
		mScene.attachChild(exp_rate_text);

		mBuildIconSprite = new Sprite(250, 15, mBuildIconTextureRegion);
		mScene.attachChild(mBuildIconSprite);

		int x_move = 300;
		// Stars are placed 30 pixels apart from x=300 (300, 330, 360, 390). With mGrade 2, the
		// first two show the full image and the last two the empty one.
		for (int i = 0; i < 4; i++) {
			TextureRegion temp;
			if (i < mGrade) {
				temp = mStarFullTextureRegion;
			} else {
				temp = mStarTextureRegion;
			}
			mStarSprite[i] = new Sprite(x_move, 25, temp);
			mScene.attachChild(mStarSprite[i]);
			x_move += 30;
		}

		// 工作图片
		mWorkSprite = new Sprite(60, 80, 500, 300, mWorkTexturesRegion);
		mScene.attachChild(mWorkSprite);
		// 钞票及经验更新. In a friend's city money is only the 10 coins of an income card, which is
		// spent.
		AppActivity.game.changeWealthNum(exp, 0, money, 0);
		Log.i(TAG, "mRate =" + mRate);
		// Stores this round's rate in Preferences; the logged average is read back right after to
		// show the effect.
		mPreferences.setCorrectRate(mRate);
		Log.v(TAG, "Avg = " + mPreferences.getAvgCorrectRate());
		// 技能
		if(ReleaseConfig.DEBUG)
			AppActivity.game.changeBuildSkill(mBuildID, 10);
		else
			AppActivity.game.changeBuildSkill(mBuildID, 80);
		// exp文本
		Text expLabel = new Text(100, 150, mFont, "威    望 +" + exp);
		mScene.attachChild(expLabel);
		// money文本
		Text moneyText = new Text(100, 200, mFont, "财    富 +" + money);
		mScene.attachChild(moneyText);
		// 得分
		Text rateText = new Text(100, 250, mFont, "正确率 " + mRate + "%");
		mScene.attachChild(rateText);
		// 奖励图片
		mRewardSprite = new Sprite(300, 150, mRewardTextureRegion);
		mScene.attachChild(mRewardSprite);
		// Reset here, before any completion listener can fire, so that a back press from an
		// earlier instance state never suppresses the card screen.
		isBack = false;
		// 失败
		if (isTimeOut) {
			// 播放音频
			mMediaPlayer = MediaPlayer.create(AppActivity.mContext, R.raw.fail);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setLooping(false);
			mMediaPlayer
					.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mediaPlayer) {
						}
					});
			mMediaPlayer.start();

			// animate(100) cycles the tiles every 100 ms and keeps looping until the scene is torn
			// down.
			mFailSprite = new AnimatedSprite(480, 200, mFailTextureRegion);
			mFailSprite.animate(100);
			mFailSprite.setScale(1.5f);
			mScene.attachChild(mFailSprite);
		} else {
			// A low rate shows the same fail animation but without a sound; any rate above 20
			// shows the building icon instead.
			if (mRate <= 20) {
				mFailSprite = new AnimatedSprite(480, 200, mFailTextureRegion);
				mFailSprite.animate(100);
				mFailSprite.setScale(1.5f);
				mScene.attachChild(mFailSprite);
			}
			// 工作图片
			else {
				mIconSprite = new Sprite(0, 0, mIconTextureRegion);
				mScene.attachChild(mIconSprite);
				// Only a perfect rate plays the cheer sound, opens CardActivity when it finishes,
				// and runs the congratulations animation.
				if (mRate == 100) {
					// 播放音频
					mMediaPlayer = MediaPlayer.create(AppActivity.mContext,
							R.raw.cheer);
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setLooping(false);
					mMediaPlayer
							.setOnPreparedListener(new OnPreparedListener() {
								public void onPrepared(MediaPlayer mediaPlayer) {
								}
							});
					mMediaPlayer.start();
					mMediaPlayer
							.setOnCompletionListener(new OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									// onBackPressed pauses the player and sets isBack, so a player
									// who has left does not get the card screen.
									if(!isBack) {// 满分并且没有按返回键
										Intent intent = new Intent(EndPageActivity.this, CardActivity.class);
										startActivity(intent);
									}
								}
							});
					
					// 恭喜
					mCongSprite = new AnimatedSprite(200, 0, mCongTextureRegion);
					// Plays the three frames at 100 ms each for the given loop count. It then
					// detaches the sprite on the update thread so the scene graph is not changed
					// while the engine is iterating it.
					mCongSprite.animate(100, 6,
							new IAnimationListener() {
								public void onAnimationEnd(
										AnimatedSprite animatedSprite) {
									runOnUpdateThread(new Runnable() {
										public void run() {
											mScene.detachChild(mCongSprite);
										}
									});
								}
							});
					// 动画
					Path path = new Path(2).to(200, -100).to(200, 200);

					IEntityModifier msModifier = new SequenceEntityModifier(
							new PathModifier(0.6f, path), new ScaleModifier(
									0.2f, 1f, 1.5f), new ScaleModifier(0.2f,
									1.5f, 1f));
					mCongSprite.registerEntityModifier(msModifier);
					mScene.attachChild(mCongSprite);
				}
			}
		}

		// 金币
		mCoinSprite = new Sprite(450, 15, mHead1TextureRegion);
		mScene.attachChild(mCoinSprite);

		// Both header counters are read after changeWealthNum, so they show whatever totals the
		// game state holds once this round's reward has been applied.
		Wealth wealth = AppActivity.game.getWealth();
		coin = wealth.getGold();
		coinText = new ChangeableText(500, 25, mFont2, Integer.toString(coin));
		mScene.attachChild(coinText);
		// 经验
		mExpSprite = new Sprite(600, 15, mHeadTextureRegion);
		mScene.attachChild(mExpSprite);

		// Exp comes back as a boxed number and is narrowed to int before being stored in the long
		// field.
		exp1 = wealth.getExp().intValue();
		expText = new ChangeableText(650, 25, mFont2, Long.toString(exp1));
		mScene.attachChild(expText);

		// 返回
		mBackSprite = new Sprite(240, 400, 150, 40, mBackTextureRegion);
		mScene.attachChild(mBackSprite);
		mScene.registerTouchArea(mBackSprite);

		return mScene;
	}

	/**
	 * Runs after the scene is shown, so the badge animations start on a visible screen. The coin
	 * badge appears only in the isSelf branch; the exp badge appears whenever mRate is above zero.
	 */
	@Override
	public void onLoadComplete() {
		Log.i(TAG, "onLoadComplete()");
		if (mRate > 0) {
			// 以动画的形式添加钞票
			if (Util.isSelf()) {
				// Two modifiers run at once on the badge. A 2-second scale from 1 to 1.5 ends by
				// updating coinText and removing the badge. A 0.6-second path move to the coin
				// counter is followed by two 0.2-second scales from 1 to 0.5.
				mPlusSprite = new Sprite(400, 160, mPlusTextureRegion);
				mPlusSprite.registerEntityModifier(new ScaleModifier(2, 1, 1.5f,
						new IEntityModifierListener() {
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								// The scene is only changed from the update thread, because this
								// listener fires while the engine is iterating modifiers.
								runOnUpdateThread(new Runnable() {
									public void run() {
										coinText.setText(Integer.toString(coin));
										mScene.detachChild(mPlusSprite);
									}
								});
							}
						}));

				// Moves the badge straight up from y 160 to y 25, which is the height of the coin
				// counter.
				Path path = new Path(2).to(400, 160).to(400, 25);

				IEntityModifier msModifier = new SequenceEntityModifier(
						new PathModifier(0.6f, path), new ScaleModifier(0.2f,
								1f, 0.5f), new ScaleModifier(0.2f, 1f, 0.5f));
				mPlusSprite.registerEntityModifier(msModifier);
				mScene.attachChild(mPlusSprite);
			}

			// 以动画的形式添加经验
			mPlusSprite1 = new Sprite(600, 160, mPlusTextureRegion1);
			mPlusSprite1.registerEntityModifier(new ScaleModifier(2, 1, 1.5f,
					new IEntityModifierListener() {
						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem) {
						}

						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem) {
							runOnUpdateThread(new Runnable() {
								public void run() {
									expText.setText(Long.toString(exp1));
									mScene.detachChild(mPlusSprite1);
								}
							});
						}
					}));
			Path path = new Path(2).to(600, 160).to(600, 25);
			IEntityModifier msModifier = new SequenceEntityModifier(
					new PathModifier(0.6f, path), new ScaleModifier(0.2f, 1f,
							0.5f), new ScaleModifier(0.2f, 1f, 0.5f));
			mPlusSprite1.registerEntityModifier(msModifier);
			mScene.attachChild(mPlusSprite1);
		}
	}

	/**
	 * Frees everything onLoadResources created, repeating its rate, timeout and digit conditions
	 * to know which regions exist.
	 */
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		// Releasing the player frees the native media resources; it is null when no sound was
		// created.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		// 卸载字体
		mEngine.getFontManager().clear();
		// 卸载纹理
		mEngine.getTextureManager().unloadTextures(mFontTexture,
				mFontTexture1, mFontTexture2, mBkgTexture, mBackTextures,
				mWhiteTexture, mSkillTextures, mIconTextures, mWorkTextures,
				mRewardTextures, mCongTexture, mFailTexture, mHeadTextures,
				mPlusTexture, mPlusTexture1);
		// 卸载纹理细节
		if (mRate > 0) {
			BufferObjectManager.getActiveInstance().unloadBufferObjects(
					mPlusTextureRegionSymbol.getTextureBuffer(),
					mPlusTextureRegionSymbol1.getTextureBuffer());
			if (mRate <= 20) {
				BufferObjectManager.getActiveInstance().unloadBufferObject(
						mFailTextureRegion.getTextureBuffer());
			}
			if (mPlusRegion2 != null) {
				BufferObjectManager.getActiveInstance().unloadBufferObjects(
						mPlusRegion1.getTextureBuffer(),
						mPlusRegion2.getTextureBuffer(),
						mPlusIcon.getTextureBuffer(),
						mPlusTextureRegion.getTextureBuffer());
			} else {
				BufferObjectManager.getActiveInstance().unloadBufferObjects(
						mPlusRegion1.getTextureBuffer(),
						mPlusIcon.getTextureBuffer(),
						mPlusTextureRegion.getTextureBuffer());
			}
			if (exp >= 10) {
				BufferObjectManager.getActiveInstance().unloadBufferObjects(
						mPlusRegion3.getTextureBuffer(),
						mPlusRegion4.getTextureBuffer(),
						mPlusIcon1.getTextureBuffer(),
						mPlusTextureRegion1.getTextureBuffer());
			} else {
				BufferObjectManager.getActiveInstance().unloadBufferObjects(
						mPlusRegion3.getTextureBuffer(),
						mPlusIcon1.getTextureBuffer(),
						mPlusTextureRegion1.getTextureBuffer());
			}
		}
		// Update handlers, modifiers and touch areas are cleared before the region buffers are
		// unloaded, so no pending animation callback works with a buffer that is already gone.
		getEngine().clearUpdateHandlers();
		getEngine().getScene().clearUpdateHandlers();
		getEngine().getScene().clearEntityModifiers();
		getEngine().getScene().clearTouchAreas();
		getEngine().getScene().clearChildScene();
		/** 卸载纹理细节 */
		BufferObjectManager.getActiveInstance().unloadBufferObjects(
				mBackTextureRegion.getTextureBuffer(),
				mWhiteTextureRegion.getTextureBuffer(),
				mSkillTextureRegion.getTextureBuffer(),
				mSkillBkgTextureRegion.getTextureBuffer(),
				mSkillBarTextureRegion.getTextureBuffer(),
				mBuildIconTextureRegion.getTextureBuffer(),
				mStarFullTextureRegion.getTextureBuffer(),
				mStarTextureRegion.getTextureBuffer(),
				mIconTextureRegion.getTextureBuffer(),
				mWorkTexturesRegion.getTextureBuffer(),
				mRewardTextureRegion.getTextureBuffer(),
				mCongTextureRegion.getTextureBuffer(),
				mHeadTextureRegion.getTextureBuffer(),
				mHead1TextureRegion.getTextureBuffer());
		// A background region exists only when a background path was given, so its buffer is
		// unloaded separately.
		if (mBkgTextureRegion != null) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					mBkgTextureRegion.getTextureBuffer());
		}
		// super.onDestroy() runs last, after this class has finished with mEngine and its scene.
		super.onDestroy();
	}

	@Override
	public void onPauseGame() {
		Log.i(TAG, "onPauseGame()");
		// Only a sound that is still playing is paused, and it is not resumed when the game
		// resumes.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		super.onPauseGame();
	}

	@Override
	public void onResumeGame() {
		// The screen depends on AppActivity.game for wealth and skills, so it closes itself
		// instead of resuming when that shared state is null.
		if (AppActivity.game == null) {
			Log.v("Load", "EgActivity.game is null");
			finish();
		}else{
			Log.i(TAG, "onResumeGame()");
			super.onResumeGame();
		}
	}

	@Override
	public void onBackPressed() {
		// Set before the default back handling so that the cheer completion listener sees it and
		// does not start CardActivity.
		isBack = true;
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}

		super.onBackPressed();
	}

	/**
	 * Acts on the back button only when the finger is lifted, which turns the button into the same
	 * exit path as the hardware back key.
	 */
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			pTouchArea.equals(mBackSprite);
		} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
			if (pTouchArea.equals(mBackSprite)) {
				onBackPressed();
			}
		}

		// Always returns true, so every touch that reaches a registered area counts as handled.
		return true;
	}

}
