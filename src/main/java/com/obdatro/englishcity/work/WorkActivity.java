/*
 * Runs a spinning-wheel screen that picks a kind of work task at random and then opens the
 * matching task screen. onLoadEngine reads the building id, grade and background path from the
 * starting intent. onLoadResources and onLoadScene then build the textures and the scene. Tapping
 * the start button or swiping the wheel calls roate, which charges hit points, picks a type index
 * from DataCollection and starts the wheel. A Timer then polls through mHandler every 100 ms. Once
 * the wheel stops, goToWork launches the task screen one second later, passing the same extras on,
 * and finishes this one.
 */
package com.obdatro.englishcity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES10;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Util;
import com.obdatro.englishcity.tools.Utilities;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Listens for touches only on the areas registered in onLoadScene: the wheel, the back sprite and
 * the start button.
 */
public class WorkActivity extends BaseGameActivity implements
		Scene.IOnAreaTouchListener {
	private static final String TAG = "WorkActivity";

	private String mBkgPath;

	// 体力界面属性
	private BitmapTextureAtlas mSkillTextures;
	private TextureRegion mSkillTextureRegion;// 心
	private TextureRegion mSkillBkgTextureRegion;
	private TextureRegion mSkillBarTextureRegion;
	private Sprite mSkillSprite;
	private Sprite mSkillBkgSprite, mSkillBarSprite;
	private TextureRegion mBuildIconTextureRegion;// 造型
	private Sprite mBuildIconSprite;
	private TextureRegion mStarFullTextureRegion, mStarTextureRegion;// 绿星,黄星
	private Sprite[] mStarSprite = new Sprite[4];
	// 打工界面属性
	private BitmapTextureAtlas mWorkTextures;
	private Sprite mWorkSprite;
	private TextureRegion mWorkTexturesRegion;// 背景

	private TextureRegion mIconTextureRegion;// 人物
	private Sprite mIconSprite;

	private RotationSprite mTurntableSprite;// 转盘
	private BitmapTextureAtlas mTurntableTexture;
	private TextureRegion mTurntableTextureRegion;
	private TextureRegion mPointTextureRegion;// 车
	private Sprite mPointSprite;

	private Sprite mBackSprite;// 返回
	private TextureRegion mBackTextureRegion;

	private BitmapTextureAtlas mContorlTexture;
	private TextureRegion mContorlTextureRegion;// 开始按钮

	private BitmapTextureAtlas mBkgTexture;
	private TextureRegion mBkgTextureRegion;
	private Sprite mBkgSprite;
	private Camera mCamera;
	private Scene mScene;
	private BitmapTextureAtlas mFontTexture;
	private Font mFont;
	private Sprite mControlSprite;// 开始按钮

	private DataCollection mDataCollection;
	private Handler mTimehandler;
	/** 按钮放大/缩小动画 */
	private IEntityModifier mOptionScale;
	private BitmapTextureAtlas mMinusTexture;
	private TextureRegion mMinusTextureRegion, mMinusTextureRegion1,
			mMinusTextureRegionSymbol;
	private Sprite mMinusSprite;
	private int[] mTypeArray;
	private int[] countArr;
	private Timer mTimer;
	private int mRandom;
	private BitmapTextureAtlas mWhiteTexture;
	private TextureRegion mWhiteTextureRegion;
	private Sprite mWhiteSprite;

	private int mGrade;
	private Preferences mPreferences;
	private int mBuildID;

	/**
	 * Created on the thread that builds the activity, so timer ticks posted from the Timer thread
	 * run here. The first tick that sees the wheel stopped schedules the launch and cancels the
	 * timer, so changePicture runs once per spin.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (!mTurntableSprite.isRotate()) {
					changePicture();
					mTimer.cancel();
				}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public Engine onLoadEngine() {
		// Requires the intent to carry extras; a missing "buildid" or "grade" reads as 0.
		mBkgPath = getIntent().getExtras().getString("background");
		mBuildID = getIntent().getExtras().getInt("buildid");
		mGrade = getIntent().getExtras().getInt("grade");

		mPreferences = new Preferences(this);

		mDataCollection = new DataCollection(this, mBuildID, mGrade);
		// All sprite coordinates below are in this fixed 800x480 space, which the ratio policy
		// scales to the EgActivity size while keeping its aspect ratio.
		mCamera = new Camera(0, 0, 800, 480);
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(EgActivity.mWidth,
						EgActivity.mHeight), mCamera));
	}

	/**
	 * Waits one second after the wheel stops before leaving, and uses whatever index roate left in
	 * mRandom.
	 */
	protected void changePicture() {
		mTimehandler = new Handler();
		Runnable r = new Runnable() {
			public void run() {

				goToWork(mRandom);
			}
		};
		mTimehandler.postDelayed(r, 1000);
	}

	/**
	 * Maps the chosen type code to a task screen: 1, 3, 5, 6, 7 and 8 share one screen, 4 and 10
	 * share another, 2 and 9 each have their own, and any other code does nothing.
	 */
	private void goToWork(int position) {
		Log.e(TAG, "打工类型：arr[count] =" + mTypeArray[position]);
		switch (mTypeArray[position]) {
		case 1:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
			startActivity(SingleChoiceActivity.class, position);
			break;
		case 2:
			startActivity(SelectPictureActivity.class, position);
			break;
		case 4:
		case 10:
			startActivity(JudgeActivity.class, position);
			break;
		case 9:
			startActivity(GuessActivity.class, position);
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards the type, building id, grade and background path to the task screen, and finishes
	 * this activity first so it does not stay on the back stack.
	 */
	private void startActivity(Class<?> cls, int position) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("type", mTypeArray[position]);
		intent.putExtra("id", mBuildID);
		intent.putExtra("grade", mGrade);
		intent.putExtra("background", mBkgPath);
		finish();
		startActivity(intent);
	}

	@Override
	public void onLoadResources() {
		// A 64x64 atlas holds the glyphs for the 18-point white font used by the progress text.
		mFontTexture = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT,
				Typeface.NORMAL), 18, true, Color.WHITE);

		mEngine.getTextureManager().loadTexture(mFontTexture);
		mEngine.getFontManager().loadFont(mFont);

		// Only the atlas is made here; its region is filled in onLoadScene after the asset path is
		// reset, so mBkgPath is resolved from the asset root, not from "work/".
		if (!TextUtils.equals(mBkgPath, "")) {
			mBkgTexture = new BitmapTextureAtlas(1024, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			getEngine().getTextureManager().loadTexture(mBkgTexture);
		}
		// Every createFromAsset call until the reset below reads from the "work/" asset folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("work/");
		mTurntableTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Images share an atlas at fixed x offsets, so each image must fit before the next offset
		// (here 512) or they overlap.
		mTurntableTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTurntableTexture, this, "zp_4.png", 0, 0);
		mPointTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTurntableTexture, this, "zp_5.png", 512, 0);
		getEngine().getTextureManager().loadTexture(mTurntableTexture);

		mWhiteTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWhiteTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mWhiteTexture, this, "white.png", 0, 0);
		getEngine().getTextureManager().loadTexture(mWhiteTexture);

		// Seven images are packed left to right at x = 0, 64, 166, 237, 283, 309 and 335 in one
		// 512x256 atlas; a wider image would spill into its neighbour.
		mSkillTextures = new BitmapTextureAtlas(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The image depends on the building, for example buildid 3 loads "skill3.png".
		mSkillTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mSkillTextures, this, "skill" + mBuildID
						+ ".png", 0, 0);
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
				.createFromAsset(mSkillTextures, this, "icon_"
						+ String.valueOf(mBuildID) + ".png", 335, 0);

		getEngine().getTextureManager().loadTexture(mSkillTextures);

		mWorkTextures = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWorkTexturesRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mWorkTextures, this, "mid_bkg.png", 0, 0);
		getEngine().getTextureManager().loadTexture(mWorkTextures);

		mContorlTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mContorlTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mContorlTexture, this, "start.png", 0, 0);

		// 按钮放大动画
		mOptionScale = new SequenceEntityModifier(
				new ScaleModifier(0.1f, 1.0f, 1.1f), new ScaleModifier(0.1f,
						1.1f, 1.0f));

		mMinusTexture = new BitmapTextureAtlas(128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMinusTextureRegionSymbol = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mMinusTexture, this, "minus.png", 0, 0);
		// Util.isSelf decides which number image sits at x = 31, next to the minus sign at 0 and
		// the heart at 61.
		if (Util.isSelf()) {
			mMinusTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mMinusTexture, this, "1.png", 31, 0);
		} else {
			mMinusTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mMinusTexture, this, "2.png", 31, 0);		
		}
		mMinusTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				 .createFromAsset(mMinusTexture, this, "heart.png", 61, 0);
		// Replaces the region with a 100x45 strip from the atlas origin, so the minus sprite shows
		// the minus sign, number and heart drawn at x = 0, 31 and 61 together.
		mMinusTextureRegion =new TextureRegion(mMinusTexture, 0, 0, 100, 45);

		mEngine.getTextureManager().loadTexture(mMinusTexture);

		// Clears the "work/" base path so "back_msg.png" loads from the asset root. It sits at x =
		// 131 beside start.png, and the control atlas is loaded only after both regions are
		// placed.
		BitmapTextureAtlasTextureRegionFactory.reset();
		mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mContorlTexture, this, "back_msg.png", 131, 0);
		getEngine().getTextureManager().loadTexture(mContorlTexture);
	}

	@Override
	public Scene onLoadScene() {
		mScene = new Scene();

		mScene.setOnAreaTouchListener(this);

		if (!TextUtils.equals(mBkgPath, "")) {
			BitmapTextureAtlasTextureRegionFactory.reset();
			mBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBkgTexture, this, mBkgPath, 0, 0);
			mBkgSprite = new Sprite(0, 0, mBkgTextureRegion);
			mScene.attachChild(mBkgSprite);
		} else {
			// Colour components are fractions from 0 to 1.
			mScene.setBackground(new ColorBackground(0.09804f, 0.6274f,
					0.8784f));
		}

		// A translucent white overlay at alpha 0.45 with standard alpha blending, stretched by 3.0
		// and 3.2 times.
		mWhiteSprite = new Sprite(0, 0, 800, 480,
				mWhiteTextureRegion);
		mWhiteSprite.setAlpha(0.45f);
		mWhiteSprite.setScaleX(3.0f);
		mWhiteSprite.setScaleY(3.2f);
		mWhiteSprite.setBlendFunction(GLES10.GL_SRC_ALPHA,
				GLES10.GL_ONE_MINUS_SRC_ALPHA);
		mScene.attachChild(mWhiteSprite);

		mSkillSprite = new Sprite(35, 10, 45, 40, mSkillTextureRegion);// left,top,width,height
		mScene.attachChild(mSkillSprite);

		mSkillBkgSprite = new Sprite(85, 15, mSkillBkgTextureRegion);// left,top
		mScene.attachChild(mSkillBkgSprite);

		mSkillBarSprite = new Sprite(110, 19, mSkillBarTextureRegion);// left,top
		// Progress is a percentage. For example, 40 with a bar image 100 wide trims the bar to 40
		// wide, and the text shows "40%".
		int progress = Utilities.getExpIntRate(mBuildID);
		mSkillBarSprite
				.setWidth(mSkillBarSprite.getWidth() * progress / 100.0f);
		mScene.attachChild(mSkillBarSprite);

		Text text = new Text(130, 18, mFont, String.valueOf(progress) + "%");
		mScene.attachChild(text);

		mBuildIconSprite = new Sprite(200, 5, mBuildIconTextureRegion);
		mScene.attachChild(mBuildIconSprite);

		  // Draws four stars at x = 250, 280, 310 and 340; the first mGrade are full. Grade 2
		  // gives two full and two plain stars, and grade 4 or more fills all four.
		  int count=250;
		  for (int i = 0; i <4; i++) { TextureRegion
		  mTextureRegion=i<mGrade?mStarFullTextureRegion:mStarTextureRegion;
		  mStarSprite[i] = new Sprite(count, 15, mTextureRegion);
		  mScene.attachChild(mStarSprite[i]); count+=30; }

		mWorkSprite = new Sprite(30, 60, 750, 410, mWorkTexturesRegion);
		mScene.attachChild(mWorkSprite);

		mIconSprite = new Sprite(50, 70, 150, 145, mIconTextureRegion);
		mScene.attachChild(mIconSprite);

		// Registered as a touch area so a swipe across it can start a spin.
		mTurntableSprite = new RotationSprite(200, 65, mTurntableTextureRegion);
		mScene.attachChild(mTurntableSprite);
		mScene.registerTouchArea(mTurntableSprite);

		// Placed relative to the wheel's own size: half its width plus 150 across, half its height
		// minus 75 down.
		mPointSprite = new Sprite(mTurntableSprite.getWidth() / 2.0f + 150,
				mTurntableSprite.getHeight() / 2.0f - 75, mPointTextureRegion);
		mScene.attachChild(mPointSprite);

		mBackSprite = new Sprite(680, 5, mBackTextureRegion);
		mScene.attachChild(mBackSprite);
		mScene.registerTouchArea(mBackSprite);

		mControlSprite = new Sprite(650, 320, mContorlTextureRegion);
		mScene.attachChild(mControlSprite);
		mScene.registerTouchArea(mControlSprite);
		return mScene;
	}

	/**
	 * If the database cannot be opened, the blocking dialog ends the screen before any spin.
	 */
	@Override
	public void onLoadComplete() {
		if (!mDataCollection.openDatabase()) {
			showDialog();
		}
	}

	/**
	 * Not cancelable, so the only way out is the button, which closes this activity.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dlg_title)
				.setMessage(R.string.dlg_message).setCancelable(false)
				.setPositiveButton(R.string.m_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				}).show();
	}

	/**
	 * Cleared after the first in-progress toast or a low hit-point refusal, so the in-progress
	 * toast appears at most once.
	 */
	private boolean isShowToast = true;
	private int mLastCount = -1;
	/**
	 * Guards roate; once set, later calls take the in-progress toast branch.
	 */
	private boolean mTag = false;// 防止重复点击

	/**
	 * Checks hit points, charges the cost and shows the floating minus sprite. It then picks a
	 * type index that differs from the last stored one when possible, and starts the wheel and the
	 * polling timer.
	 */
	private void roate() {
		if (!mTag) {
			mTag = true;
			Wealth wealth = AppActivity.game.getWealth();
			// With 1 or fewer hit points the spin is refused, for example hp 1.
			if (wealth.getHp() <= 1) {
				isShowToast = false;
				showToast("体力值不足，快去学习赚点体力吧！");
			} else {
				if (!mTurntableSprite.isRotate()) {
					// On one's own building a spin costs 1 hit point; elsewhere it costs 2 and
					// counts toward a daily limit kept in preferences.
					if (Util.isSelf()) {
						AppActivity.game.changeWealthNum(0, -1,
								0, 0);
					} else {

						// The day key is years since 1900, a zero-based month and the day of month
						// joined by "-". When it differs from the stored key, the stored key is
						// updated and the count reset to 0.
						String date = mPreferences.getDate();
						Log.i(TAG, date + "");
						Date dt = new Date();
						int y = dt.getYear();
						int m = dt.getMonth();
						int d = dt.getDate();
						String current = y + "-" + m + "-" + d;
						Log.i(TAG, current);
						if (!TextUtils.equals(current, date)) {
							mPreferences.setDate(current);
							mPreferences.setTime(0);
						}
						int time = mPreferences.getTime();
						Log.i(TAG, time + ":time");
						// The count is checked before it is incremented: a stored 10 still passes
						// and becomes 11, and the next attempt that day is refused and closes the
						// screen.
						if (time > 10) {
							showToast("亲，今天在好友家打工次数已经超过10次了哦！");
							finish();
							return;
						} else {
							AppActivity.game
									.changeWealthNum(0, -2, 0, 0);
							mPreferences.setTime(++time);
						}
					}
					// A new minus sprite per spin grows from 1.0 to 1.5 over 0.8 s. It is then
					// detached through runOnUpdateThread so the scene graph changes on the
					// engine's update thread.
					mMinusSprite = new Sprite(650, 160, mMinusTextureRegion);

					mScene.attachChild(mMinusSprite);
					mMinusSprite.registerEntityModifier(new ScaleModifier(
							0.8f, 1.0f, 1.5f, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											mScene.detachChild(mMinusSprite);
										}
									});
								}
							}));

					mRandom = 0;
					if (mDataCollection.openDatabase()) {
						mTypeArray = mDataCollection.getType();
						// An empty type list ends here, without spinning or starting the timer.
						if (mTypeArray.length == 0) {
							return;
						}
						countArr = new int[mTypeArray.length];

						// Each type code maps to a fixed value that startRotate receives; a code
						// outside 1 to 10 leaves 0.
						for (int i = 0; i < mTypeArray.length; i++) {
							switch (mTypeArray[i]) {
							case 1:
								countArr[i] = 8;
								break;
							case 2:
								countArr[i] = 9;
								break;
							case 3:
								countArr[i] = 6;
								break;
							case 4:
								countArr[i] = 10;
								break;
							case 5:
								countArr[i] = 3;
								break;
							case 6:
								countArr[i] = 2;
								break;
							case 7:
								countArr[i] = 4;
								break;
							case 8:
								countArr[i] = 7;
								break;
							case 9:
								countArr[i] = 1;
								break;
							case 10:
								countArr[i] = 5;
								break;
							}
						}
						// Picks an index from 0 up to the array length minus 1.
						mRandom = new Random().nextInt(countArr.length);

						// The previous pick is kept in preferences across screens. A repeat is
						// pushed to the next index, wrapping: with 3 types, a last pick of 2 and a
						// new pick of 2, the result is 0.
						mLastCount = mPreferences.getLastRandom();
						Log.i(TAG, "mLastCount：" + mLastCount + "上次题型："
								+ mTypeArray[mLastCount]);
						if (mLastCount == mRandom) {
							mRandom = (mRandom + 1) % (mTypeArray.length);
						}
						mPreferences.setLastRandom(mRandom);
						Log.i(TAG, "本次题型：" + mTypeArray[mRandom] + ":"
								+ countArr[mRandom]);
						// The timer first fires after 100 ms and then every 100 ms, each time
						// posting message 1 to mHandler until the wheel stops.
						mTurntableSprite.startRotate(countArr[mRandom]);
						mTimer = new Timer();
						mTimer.schedule(new TimerTask() {
							public void run() {
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}, 100, 100);
					} else {
						showDialog();
					}
				}
			}
		} else {
			if (isShowToast) {
				showToast("转盘正在转动中...");
				isShowToast = false;
			}
		}
	}

	private float pX;
	private float pY;
	private boolean isExit;

	/**
	 * On release, the back sprite finishes with isExit set and the start button spins. The wheel
	 * spins only when the finger moved more than 1 unit on both axes since press: down (10,10)
	 * then up (15,11.5) spins, and up (15,10.5) does not.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			if (pTouchArea.equals(mBackSprite)) {
				finish();
				isExit = true;
			} else if (pTouchArea.equals(mControlSprite)) {
				roate();
			} else if (pTouchArea.equals(mTurntableSprite)) {
				if (Math.abs(pX - pTouchAreaLocalX) > 1
						&& Math.abs(pTouchAreaLocalY - pY) > 1) {// 滑动了
					roate();
				}
			}
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (!pTouchArea.equals(mBackSprite)) {
				if (pTouchArea.equals(mControlSprite)) {
					// A fresh copy of the scale animation for each press, since one modifier
					// instance runs to completion only once.
					mControlSprite
							.registerEntityModifier(mOptionScale.deepCopy());
				} else if (pTouchArea.equals(mTurntableSprite)) {
					// Stores the press point so the release can tell a swipe from a tap.
					pX = pTouchAreaLocalX;
					pY = pTouchAreaLocalY;
				}
			}
		}
		// Returns true for every event, so any touch on a registered area is consumed.
		return true;
	}

	private void showToast(String prompt) {
		Toast.makeText(this, prompt, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResumeGame() {
		// Without a loaded game object this screen cannot charge hit points, so it closes instead
		// of resuming.
		if (AppActivity.game == null) {
			android.util.Log.v("Load", "EgActivity.game is null");
			finish();
		} else {
			super.onResumeGame();
		}
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any further ticks from posting to mHandler after teardown.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (DataCollection.m_Db != null) {
			try {
				DataCollection.m_Db.close();
			} catch (SQLite3.Exception e) {
				e.printStackTrace();
			}
		}

		// Leaving through the back sprite clears every buffer object at once. Any other exit
		// unloads this screen's own textures and buffers and clears the scene's handlers,
		// modifiers, touch areas and child scene.
		if (isExit) {
			BufferObjectManager.getActiveInstance().clear();
		} else {
			getEngine().getFontManager().clear();
			getEngine().getTextureManager().unloadTextures(mFontTexture,
					mTurntableTexture, mBkgTexture, mWhiteTexture,
					mContorlTexture, mWorkTextures, mSkillTextures,
					mMinusTexture);

			BufferObjectManager
					.getActiveInstance()
					.unloadBufferObjects(
							mTurntableTextureRegion.getTextureBuffer(),
							mBackTextureRegion.getTextureBuffer(),
							mWhiteTextureRegion.getTextureBuffer(),
							mPointTextureRegion.getTextureBuffer(),
							mBackTextureRegion.getTextureBuffer(),
							mContorlTextureRegion.getTextureBuffer(),
							mWorkTexturesRegion.getTextureBuffer(),
							mSkillTextureRegion.getTextureBuffer(),
							mSkillBkgTextureRegion.getTextureBuffer(),
							mSkillBarTextureRegion.getTextureBuffer(),
							mBuildIconTextureRegion.getTextureBuffer(),
							mStarFullTextureRegion.getTextureBuffer(),
							mStarTextureRegion.getTextureBuffer(),
							mIconTextureRegion.getTextureBuffer(),
							mBkgTextureRegion != null ? mBkgTextureRegion
									.getTextureBuffer() : null,
							mMinusTextureRegionSymbol.getTextureBuffer(),
							mMinusTextureRegion1.getTextureBuffer(),
							mMinusTextureRegion.getTextureBuffer());

			// Removes engine and scene update handlers so nothing from this scene keeps running on
			// the engine.
			getEngine().clearUpdateHandlers();
			getEngine().getScene().clearUpdateHandlers();
			getEngine().getScene().clearEntityModifiers();
			getEngine().getScene().clearTouchAreas();
			getEngine().getScene().clearChildScene();

		}
		super.onDestroy();

	}
}
