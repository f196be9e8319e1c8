/*
 * Runs one timed round of a picture quiz on AndEngine. Questions for the building id, type and
 * grade passed in the Intent are read from DataCollection. Each question shows a picture hidden
 * under an 8x8 grid of blue rectangles, which a background Timer removes at random while three
 * answer buttons wait for a tap. A tap stores the answer with setValue, plays a right or wrong
 * sound and, 500 ms later on the update thread, moves to the next question. The round ends in
 * EndPageActivity with the percentage right, either after the last answer or when the 20-segment
 * time bar, shortened every 2 seconds, runs out. The engine calls onLoadEngine, onLoadResources,
 * onLoadScene and onLoadComplete in that order, each relying on fields set before it, and the
 * shared isPause flag freezes both the bar and the reveal while the leave dialog is open.
 */
package com.obdatro.englishcity.work;

import android.app.AlertDialog;
import android.content.Context;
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
import com.obdatro.englishcity.PageSwitchActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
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

/**
 * Registered as the scene's area-touch listener in onLoadScene, so touches on the three option
 * sprites, the only registered touch areas, arrive in onAreaTouched.
 */
public class GuessActivity extends BaseGameActivity implements IOnAreaTouchListener {
  private static final String TAG = "GuessActivity";

  private static final float TIME = 40;
  /* 文字 */
  private BitmapTextureAtlas mFontTexture;
  private Font mFont;
  private BitmapTextureAtlas mFontTexture1;
  private Font mFont1;

  /* 背景图 */
  private BitmapTextureAtlas mBkgTexture;
  private TextureRegion mBkgTextureRegion;

  /* 背景白色蒙板 */
  private BitmapTextureAtlas mWhiteTexture;
  private TextureRegion mWhiteTextureRegion;

  /* 第二层图片 */
  private BitmapTextureAtlas mWorkTextures;
  private TextureRegion mWorkTexturesRegion;

  /* 顶部信息条 */
  private BitmapTextureAtlas mSkillTextures;
  private TextureRegion mSkillTextureRegion;
  private TextureRegion mSkillBkgTextureRegion;
  private TextureRegion mSkillBarTextureRegion;
  private TextureRegion mBuildIconTextureRegion;
  private TextureRegion mStarFullTextureRegion;
  private TextureRegion mStarTextureRegion;

  /* 时钟 */
  private BitmapTextureAtlas mClockTextures;
  private TextureRegion mClockTextureRegion;

  /* 题目背景 */
  private BitmapTextureAtlas mPictureTextures;
  private TextureRegion mPictureTextureRegion;

  /* 题目图片 */
  private BitmapTextureAtlas mPictureOptTextures;
  private TextureRegion mPictureOptTextureRegion;

  /* 短文字选项 */
  private BitmapTextureAtlas[] mShortOptTextures = new BitmapTextureAtlas[3];
  private TiledTextureRegion[] mShortOptTextureRegion = new TiledTextureRegion[3];

  /* 场景 */
  private Camera mCamera;
  private Scene mCurrentScene;

  /* 精灵 */
  private Sprite mWhiteSprite;    // 白色页面
  private Sprite mWorkSprite;     // 内容背景
  private Sprite mBkgSprite;      // 背景图

  private Sprite mSkillSprite;    // 技能图标
  private Sprite mSkillBkgSprite; // 进度条背景
  private Sprite mSkillBarSprite; // 进度条
  private Sprite mBuildIconSprite;// 楼房
  private Sprite[] mStarSprite = new Sprite[4];// 四颗星

  /**
   * Twenty segments laid left to right from x 395; the TimerHandler detaches one every 2 seconds,
   * so the bar empties after 40 seconds.
   */
  private Sprite[] mTimeBar = new Sprite[20]; // 时间条
  private Sprite mClockSprite;// 时钟

  /**
   * Covers for the question picture: 8 rows by 8 columns of 40x30 cells starting at (60,110),
   * which together span exactly the 320x240 picture sprite.
   */
  private Rectangle[][] mRect = new Rectangle[8][8];

  private Sprite mPictureSprite;    // 标题背景
  private Sprite mPicOptSprite;     // 图片选项
  private AnimatedSprite[] mOptionSprite = new AnimatedSprite[3];

  /* 变量 */
  private Handler mHandler;
  private Timer mTimer;
  private TimerTask mTimerTask;

  private MediaPlayer mSound;
  private SoundPool mSoundPool;
  private AudioManager mAudioManager;

  /**
   * Percentage of questions answered right, using integer division: 7 right out of 9 gives 700 / 9
   * = 77.
   */
  private int mRate;
  /**
   * Question type from the Intent extra "type"; it selects the data in getData2 and is passed back
   * with each setValue.
   */
  private int mType;
  private String mBkgPath;
  /**
   * Gates onAreaTouched: cleared on the first finger-up so that one answer is taken per question,
   * and set again by onLoadComplete or nextQuestion.
   */
  private boolean isClickable;

  /**
   * Building id from the Intent; it picks the skill icon asset and the folder under Constant.PATH
   * that holds the question pictures.
   */
  private int mBuildID;
  private int mRightCount = 0; // 回答正确数量
  private int mCurrentPos = 0; // 当前问题序号
  /**
   * Star count in the top bar: stars with an index below mGrade are drawn full, so grade 2 gives
   * two full stars and two empty ones.
   */
  private int mGrade = 0;
  private String mPath = null;
  private Preferences mpPreferences;
  private DataCollection mCollection;
  private ChangeableText mTitle;
  /**
   * Questions of the round, in order; stays the empty initial list when the database does not
   * open.
   */
  private List<Question> mData = new ArrayList<Question>();
  private ChangeableText[] mOptionsText = new ChangeableText[3];

  /**
   * A 0.2 second pulse that scales to 1.1 and back. Each press registers a deep copy, so every
   * press starts a fresh animation instead of reusing one that has already run.
   */
  private SequenceEntityModifier mOptionScale;
  /**
   * Cover state per grid cell: 1 means a rectangle is attached, and 0 means the cell was revealed,
   * so initQuestion must attach a new rectangle there. All cells start at 0, so the first question
   * attaches all 64.
   */
  private int[][] VISBALE = { { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
      { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
      { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } };
  /**
   * Set while the leave dialog is open; checked by the time-bar handler and by the reveal task on
   * the update thread.
   */
  private boolean isPause = false;
  /**
   * Number of time-bar segments already removed, from 0 to 20.
   */
  private int mPos = 0;
  /**
   * Cell index from 0 to 63, drawn on the Timer thread and read on the update thread to pick the
   * rectangle to remove.
   */
  private int random = 0;
  /**
   * Row and column of the grid cell, derived from random.
   */
  private int k,m;

  @Override
  public Engine onLoadEngine() {
    // Reads the round settings from the Intent, and missing ints default to 0. An empty background
    // path means a flat colour is used instead of an image.
    mType = getIntent().getIntExtra("type", 0);
    mBkgPath = getIntent().getStringExtra("background");
    mBuildID = getIntent().getIntExtra("id", 0);
    mGrade = getIntent().getIntExtra("grade", 0);

    // Root of this building's files; question pictures are read from its "/work/png/" subfolder.
    mPath = Constant.PATH + "/build" + String.valueOf(mBuildID);
    mCollection = new DataCollection(this, mBuildID, mGrade);
    // Only an open database yields questions; otherwise onLoadComplete closes the screen because
    // mData is empty.
    if (mCollection.openDatabase()) {
      mData = mCollection.getData2(mType);
    }

    // Must come before loadSound, which reads the sound setting from it.
    mpPreferences=new Preferences(this);
    loadSound();
    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    mHandler = new Handler();

    // The scene is laid out in 800x480 camera units; RatioResolutionPolicy fits it to the surface
    // while keeping the ratio of EgActivity's width to height.
    mCamera = new Camera(0, 0, 800, 480);
    return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE,
        new RatioResolutionPolicy(EgActivity.mWidth, EgActivity.mHeight), mCamera));
  }

  /**
   * Creates the looping background music on the music stream and starts it only when the sound
   * setting is on; otherwise it stays paused until onResumeGame or the dialog starts it.
   */
  private void loadSound(){
    mSound=MediaPlayer.create(this, R.raw.wbkg);
    mSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mSound.setLooping(true);
    if (mpPreferences.getSound()) {
      mSound.start();
    } else {
      if (mSound != null) {
        mSound.pause();
      }
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean flag = true;
    final int action = event.getAction();
    final int keyCode = event.getKeyCode();
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (action == KeyEvent.ACTION_DOWN) {
          mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        if (action == KeyEvent.ACTION_DOWN) {
          mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        break;
      default:
        flag =  super.dispatchKeyEvent(event);
        break;
    }
    return flag;
  }

  @Override
  public void onLoadResources() {
    /* 文字 */
    mFontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 25, true, Color.BLACK);
    mEngine.getTextureManager().loadTexture(mFontTexture);
    mEngine.getFontManager().loadFont(mFont);
    mFontTexture1 = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mFont1 = new Font(mFontTexture1, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true, Color.WHITE);
    mEngine.getTextureManager().loadTexture(mFontTexture1);
    mEngine.getFontManager().loadFont(mFont1);

    // The background atlas is only created and loaded here; its region is added in onLoadScene,
    // once mBkgPath is known to be non-empty.
    if (!TextUtils.equals(mBkgPath, "")) {
      /* 背景图 */
      mBkgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      getEngine().getTextureManager().loadTexture(mBkgTexture);
    }

    // Every asset name from here on is looked up under "work/" in the assets.
    BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("work/");
    BitmapTextureAtlasTextureRegionFactory.setCreateTextureRegionBuffersManaged(true);
    /* 背景白色蒙板 */
    mWhiteTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mWhiteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mWhiteTexture, this, "white.png", 0, 0);
    getEngine().getTextureManager().loadTexture(mWhiteTexture);
    /* 第二层图片 */
    mWorkTextures = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mWorkTexturesRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mWorkTextures, this, "mid_bkg.png", 0, 0);
    getEngine().getTextureManager().loadTexture(mWorkTextures);
    /* 顶部信息条 */
    mSkillTextures = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    // Six regions packed side by side in one 512x256 atlas at x offsets 0, 64, 166, 237, 283 and
    // 309; each offset must leave room for the width of the image before it.
    mSkillTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill"+mBuildID+".png", 0, 0);
    getEngine().getTextureManager().loadTexture(mSkillTextures);
    mSkillBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill_bar_bkg.png", 64, 0);
    mSkillBarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill_bar.png", 166, 0);
    mBuildIconTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "build_icon.png", 237, 0);
    mStarFullTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "star_full.png", 283, 0);
    mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "star.png", 309, 0);
    /* 时钟 */
    mClockTextures = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mClockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mClockTextures, this, "clock.png", 0, 0);
    getEngine().getTextureManager().loadTexture(mClockTextures);
    // The clock and one time-bar segment share a 128x64 atlas; the segment starts at x 55, to the
    // right of the clock.
    mTimeBarRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mClockTextures, this, "time_bar_00.png", 55, 0);
    /* 题目背景 */
    mPictureTextures = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mPictureTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPictureTextures, this, "pic_opt_max.png", 0, 0);
    getEngine().getTextureManager().loadTexture(mPictureTextures);
    /* 题目图片 */
    mPictureOptTextures = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    // Loaded empty: the question picture comes from a file path rather than an asset, and is added
    // by onLoadScene and again by initQuestion for each question.
    getEngine().getTextureManager().loadTexture(mPictureOptTextures);
    /* 短文字选项 */
    for (int i = 0; i < mShortOptTextures.length; i++) {
      mShortOptTextures[i] = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      // Each option has its own atlas and region holding opt_short.png split into one column of
      // three tiles: tile 0 is normal, 1 marks a wrong answer and 2 a right one.
      mShortOptTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mShortOptTextures[i], this, "opt_short.png", 0, 0, 1, 3);
    }
    getEngine().getTextureManager().loadTextures(mShortOptTextures);

    /* 声音 */
    mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
    mSoundPool.load(this, R.raw.right, 0);
    mSoundPool.load(this, R.raw.wrong, 0);

    mOptionScale=new SequenceEntityModifier(
        new ScaleModifier(0.1f, 1f, 1.1f),
        new ScaleModifier(0.1f, 1.1f, 1f));
  }

  @Override
  public Scene onLoadScene() {
    mCurrentScene = new Scene();
    mCurrentScene.setOnAreaTouchListener(this);

    if (!TextUtils.equals(mBkgPath, "")) {
      // Resetting the factory drops the "work/" asset base path set in onLoadResources, so
      // mBkgPath is taken from the asset root.
      BitmapTextureAtlasTextureRegionFactory.reset();
      mBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBkgTexture, this, mBkgPath, 0, 0);
      mBkgSprite = new Sprite(0, 0, mBkgTextureRegion);
      mCurrentScene.attachChild(mBkgSprite);
    } else {
      mCurrentScene.setBackground(new ColorBackground(0.09804f, 0.6274f, 0.8784f));
    }

    /* 背景白色蒙板 */
    mWhiteSprite = new Sprite(0, 0, 800, 480, mWhiteTextureRegion);
    mWhiteSprite.setAlpha(0.45f);
    mWhiteSprite.setScaleX(3f);
    mWhiteSprite.setScaleY(3.2f);
    mWhiteSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    mCurrentScene.attachChild(mWhiteSprite);

    // Counters start afresh each time a scene is built.
    mCurrentPos=0;
    mRightCount=0;

    /* 顶部信息条 */
    mSkillSprite = new Sprite(35, 10, 45, 40, mSkillTextureRegion);
    mCurrentScene.attachChild(mSkillSprite);
    mSkillBkgSprite = new Sprite(85, 15, mSkillBkgTextureRegion);
    mCurrentScene.attachChild(mSkillBkgSprite);
    mSkillBarSprite = new Sprite(110, 19, mSkillBarTextureRegion);
    // Bar width is scaled by the percentage in PageSwitchActivity.mIntRate: at 50, a bar 60 units
    // wide is drawn 30 wide.
    mSkillBarSprite.setWidth(mSkillBarSprite.getWidth()*PageSwitchActivity.mIntRate/100f);
    mCurrentScene.attachChild(mSkillBarSprite);
    Text skill = new Text(130, 18, mFont1, PageSwitchActivity.mIntRate + "%");
    mCurrentScene.attachChild(skill);
    mBuildIconSprite = new Sprite(200, 5, mBuildIconTextureRegion);
    mCurrentScene.attachChild(mBuildIconSprite);
    int x = 250;
    for (int i = 0; i < 4; i++) {
      mStarSprite[i] = new Sprite(x, 15, i < mGrade ? mStarFullTextureRegion : mStarTextureRegion);
      mCurrentScene.attachChild(mStarSprite[i]);
      x += 30;
    }

    /* 时间条 */
    IEntityModifier mod = new SequenceEntityModifier(
        new ColorModifier(20, 0.09f, 0.94f, 0.58f, 0.88f, 0.80f, 0.30f),
        new ColorModifier(20, 0.94f, 0.92f, 0.88f, 0.20f, 0.30f, 0.00f)
    );
    int px = 395;
    int py = 18;
    for (int i = 0; i < 20; i++) {
      mTimeBar[i] = new Sprite(px, py, mTimeBarRegion);
      mCurrentScene.attachChild(mTimeBar[i]);
      mTimeBar[i].registerEntityModifier(mod.deepCopy());
      px += mTimeBarRegion.getWidth();
    }
    mClockSprite = new Sprite(735, 3, 50, 50, mClockTextureRegion);
    mCurrentScene.attachChild(mClockSprite);
    // Fires every 2 seconds while not paused. Ticks 1 to 20 each detach one segment, and the first
    // tick after that, 42 seconds in, ends the round through workTtimeOut.
    mCurrentScene.registerUpdateHandler(new TimerHandler(2.0f, true, new ITimerCallback() {
      @Override
      public void onTimePassed(TimerHandler pTimerHandler) {
        if(!isPause) {
          if(mPos<20) {
            mCurrentScene.detachChild(mTimeBar[mPos]);
            mPos++;
          } else {
            workTtimeOut();
          }
        }
      }
    }));

    /* 内容背景 */
    mWorkSprite = new Sprite(30, 60, 750, 400, mWorkTexturesRegion);
    mCurrentScene.attachChild(mWorkSprite);

    /* 题目 */
    mPictureSprite = new Sprite(40, 95, mPictureTextureRegion);
    mCurrentScene.attachChild(mPictureSprite);
	// mData is empty when the database did not open or could not be read; the picture then stays
	// empty, and onLoadComplete closes the screen.
	String path = mPath + "/work/png/" + (mData.isEmpty() ? "" : mData.get(mCurrentPos).image);
	Log.i(TAG, path);
	mPictureOptTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(mPictureOptTextures, new CardBitmapTextureAtlasSource(this, path), 0, 0);
    mPicOptSprite = new Sprite(60, 110, 320, 240, mPictureOptTextureRegion);
    mCurrentScene.attachChild(mPicOptSprite);

    // Three option buttons stacked 90 units apart from (410,100), each with its text inset by 20;
    // initQuestion replaces the placeholder text.
    x = 410;
    int y = 100;
    for (int i = 0; i < 3; i++) {
      mOptionSprite[i] = new AnimatedSprite(x, y, mShortOptTextureRegion[i]);
      mOptionsText[i] = new ChangeableText(x + 20, y + 20, mFont, "this is the option, it may be very length!");

      mCurrentScene.attachChild(mOptionSprite[i]);
      mCurrentScene.attachChild(mOptionsText[i]);

      mCurrentScene.registerTouchArea(mOptionSprite[i]);
      y += 90;
    }

    // Placeholder counter; onLoadComplete sets the real "1/N" text.
    mTitle = new ChangeableText(690, 400, mFont, "00/" + mData.size());
    mCurrentScene.attachChild(mTitle);

    return mCurrentScene;
  }

  /**
   * Ends the round when the time bar runs out, passing the same extras as a finished round but
   * with "timeout" true. The rate counts only the answers given so far against all questions, so 3
   * right out of 10 gives 30.
   */
  protected void workTtimeOut() {
    Intent intent = new Intent(this, EndPageActivity.class);
    intent.putExtra("background", mBkgPath);
    mRate = (mRightCount * 100) / mData.size();
    intent.putExtra("rate", mRate);
    intent.putExtra("id", mBuildID);
    intent.putExtra("grade", mGrade);
    intent.putExtra("timeout", true);
    startActivity(intent);
    finish();
  }

  /**
   * Runs after the scene is built. With no questions it closes at once; otherwise it shows "1/N",
   * enables taps and sets up the first question.
   */
  @Override
  public void onLoadComplete() {
    if (mData.isEmpty()) {
      finish();
      return;
    }
    mTitle.setText(new StringBuilder().append(mCurrentPos + 1).append("/").append(mData.size()).toString());
    isClickable = true;
    initQuestion(mCurrentPos);
  }

  @Override
  public void onBackPressed() {
    if (mSound != null && mSound.isPlaying()) {
      mSound.pause();
    }
    // Stops the countdown and the picture reveal while the leave dialog is open. Cancelling the
    // dialog resumes them.
    isPause = true;
    // The positive button leaves the screen; the other two ways out of the dialog resume the
    // round.
    new AlertDialog.Builder(this).setTitle(R.string.dlg_title).setMessage("确定离开？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        })
        .setNegativeButton("取消", new handleCancleClick())
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface dialog) {
            isPause = false;
            if (mSound != null && mpPreferences.getSound()) {
              mSound.start();
            }
          }
        }).show();
  }

  /**
   * Resumes the countdown and the music. dialog.cancel() then fires the OnCancelListener as well,
   * which repeats the same resume.
   */
  class handleCancleClick implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int whichButton) {
      isPause = false;
      if (mSound != null && mpPreferences.getSound()) {
        mSound.start();
      }
      dialog.cancel();
    }
  }

  /**
   * Finger-down on an option only plays the pulse, and finger-up commits the answer. isClickable
   * is cleared before the option is looked up, so later touches are ignored until nextQuestion
   * enables them again.
   */
  public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    if (isClickable && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
      int id = getOption(pTouchArea, mOptionSprite);
      if (id != -1 && pTouchArea.equals(mOptionSprite[id])) {
        mOptionSprite[id].registerEntityModifier(mOptionScale.deepCopy());
      }
    } else if (isClickable && pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
      isClickable = false;
      int id = getOption(pTouchArea, mOptionSprite);
      if (id != -1 && pTouchArea.equals(mOptionSprite[id])) {
        // The option whose value is 1 is the correct one; the answer is stored as 1 or 0 against
        // the question's id.
        int right_id = mData.get(mCurrentPos).options.get(id).value;
        // The database is opened again before setValue writes the answer.
        mCollection.openDatabase();
        if (right_id == 1) {// 选项正确
          mSoundPool.play(1, 1f, 1f, 0, 0, 1f);
          mOptionSprite[id].setCurrentTileIndex(2);
          mCollection.setValue(mType, mData.get(mCurrentPos).id, 1);
          mRightCount++;
        } else {// 选项错误
          mSoundPool.play(2, 1f, 1f, 0, 0, 1f);
          mOptionSprite[id].setCurrentTileIndex(1);
          mCollection.setValue(mType, mData.get(mCurrentPos).id, 0);
        }
        // Posts to the main thread after 500 ms so that the coloured tile and the sound can be
        // seen and heard first; the scene is then changed on the engine's update thread through
        // runOnUpdateThread.
        mHandler.postDelayed(new Runnable() {
          public void run() {
            runOnUpdateThread(new Runnable() {
              public void run() {
                nextQuestion();
              }
            });
          }
        }, 500);
      }
    }
    return true;
  }

  /**
   * Stops the current question's reveal Timer first, so no more cells are uncovered. Then it
   * either loads the next question or, past the last one, opens EndPageActivity with "timeout"
   * false and closes this screen.
   */
  private void nextQuestion() {
    mTimer.cancel();
    for (int i = 0; i < mOptionSprite.length; i++) {
      mOptionSprite[i].setCurrentTileIndex(0);
    }

    mCurrentPos++;
    if (mCurrentPos < mData.size()) {
      isClickable = true;
      mTitle.setText(new StringBuilder().append(mCurrentPos + 1).append("/").append(mData.size()).toString());
      initQuestion(mCurrentPos);
    } else {
      // Keeps mCurrentPos a valid index after the last question.
      mCurrentPos = mData.size() - 1;
      isClickable = false;
      // For example, 4 right out of 5 gives 400 / 5 = 80.
      mRate = (mRightCount * 100) / mData.size();
      Intent intent = new Intent(this, EndPageActivity.class);
      intent.putExtra("background", mBkgPath);
      intent.putExtra("rate", mRate);
      intent.putExtra("id", mBuildID);
      intent.putExtra("grade", mGrade);
      intent.putExtra("timeout", false);
      startActivity(intent);
      finish();
    }
  }

  /**
   * Swaps the picture, fills the three option texts, covers every revealed cell again and starts a
   * new reveal Timer. The picture is read with mCurrentPos and the options with index; callers
   * pass mCurrentPos, so both refer to the same question.
   */
  private void initQuestion(int index) {
    // Clearing the old source makes the new one at (0,0) the only image in the atlas.
    // mPicOptSprite keeps its old region, which covers the same area of the same atlas, so it
    // shows the new picture.
    mPictureOptTextures.clearTextureAtlasSources();
    /* 设置题目 */
    String path = mPath + "/work/png/" + mData.get(mCurrentPos).image;
	mPictureOptTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(mPictureOptTextures, new CardBitmapTextureAtlasSource(this, path), 0, 0);
    for (int i = 0; i < 3; i++) {
      mOptionSprite[i].setCurrentTileIndex(0);
      // Each option text is wrapped to the button width less 50 units, leaving room for its inset.
      mOptionsText[i].setText(textWrapping(mData.get(index).options.get(i).content, (int) mOptionSprite[i].getWidth()-50));
    }

    int p_x=60;
    int p_y=110;
    // Only cells with VISBALE 0 get a new rectangle; cells still covered from the previous
    // question keep theirs, so no cell is covered twice.
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 8; j++) {
        if(VISBALE[i][j]==0) {
          VISBALE[i][j]=1;
          mRect[i][j]=new Rectangle(p_x, p_y, 40, 30);
          mRect[i][j].setColor(0.0f, 0.0f, 1.0f);
          mCurrentScene.attachChild(mRect[i][j]);
        }
        p_x += 40;
      }
      p_x = 60;
      p_y += 30;
    }

    // Every 50 ms, starting 50 ms from now, one random cell is uncovered. Cells are drawn with
    // replacement, so a tick may land on a cell that is already revealed.
    mTimer = new Timer();
    mTimerTask = new TimerTask() {
      @Override
      public void run() {
        random = (int) (Math.random() * 64);
        // The draw happens on the Timer thread, but the scene is changed only on the engine's
        // update thread.
        runOnUpdateThread(new Runnable() {
          @Override
          public void run() {
            if(!isPause) {
              // For example, random 27 gives row 27 / 8 = 3 and column 27 % 8 = 3.
              k = random / 8;
              m = random % 8;
              mCurrentScene.detachChild(mRect[k][m]);
              VISBALE[k][m]=0;// 表示已揭开
            }
          }
        });
      }
    };
    mTimer.schedule(mTimerTask, 50, 50);	// 每 0.05 秒执行任务
  }

  /**
   * Breaks str into lines no wider than length pixels in mFont; text that already fits is returned
   * unchanged. When the first character past the width is a Latin letter, the cut moves back to
   * just after the nearest earlier space, so English words stay whole. Otherwise the line is cut
   * before the overflowing character.
   */
  private String textWrapping(String str, int length) {
    StringBuffer sb = new StringBuffer();
    sb.append(str);
    String ret = "";
    String rstr = str;
    int width = mFont.getStringWidth(rstr);
    if (width > length) {
      // Matches a single Latin letter, the only case where the cut may move back to a space.
      Pattern pattern = Pattern.compile("[a-zA-Z]");
      int s = 0;
      while (mFont.getStringWidth(rstr) > length) {
        int strlen = rstr.length();
        // Finds the shortest prefix wider than length; index i - 1 is then the first character
        // that does not fit.
        for (int i = 1; i <= strlen; i++) {
          String tmp = rstr.substring(0, i);
          int w = mFont.getStringWidth(tmp);
          if (w > length) {
            // Lines after the first are separated by a newline.
            if (ret.length() != 0) {
              ret += "\n";
            }
            String str1 = rstr.substring(i - 1, i);
            Matcher ex = pattern.matcher(str1);
            if (ex.find()) {
              if (!TextUtils.equals(rstr.substring(i - 1, i), " ")) {
                // Keeps at least one character when even the first one overflows, so the loop
                // still shortens rstr. When no space is found, the cut falls just before the
                // overflowing letter.
                s = i > 1 ? 1 : 0;
                // Scans left for a space. In "hello world" where "hello wo" fits, i is 9 and the
                // space at index 5 is found with j 4. So s is 3, and the cut at 6 leaves "hello "
                // on the line and "world" for the next pass.
                for (int j = 2; j < i; j++) {
                  if (TextUtils.equals(rstr.substring(i - j, i - j + 1), " ")) {
                    s = j - 1;
                    break;
                  }
                }

                // The space stays at the end of the finished line.
                ret += rstr.substring(0, i - s);
                rstr = rstr.substring(i - s);
              }
              break;
            }
            ret += rstr.substring(0, i - 1);
            rstr = rstr.substring(i - 1);
            break;
          }
        }
      }
      // The rest, which now fits, becomes the last line.
      if (rstr.length() > 0) {
        ret += "\n";
        ret += rstr;
      }
      rstr = ret;
    }
    return rstr;
  }

  /**
   * Returns the index of the sprite that is the touched area, or -1 when it is none of them.
   */
  private int getOption(ITouchArea pTouchArea, AnimatedSprite[] sprite) {
    int id = -1;
    for (int i = 0; i < sprite.length; i++) {
      if (pTouchArea.equals(sprite[i])) {
        id = i;
        break;
      }
    }
    return id;
  }

  @Override
  public void onResumeGame() {
    // With AppActivity.game null, the screen closes instead of resuming.
    if (AppActivity.game == null) {
      Log.v("Load", "EgActivity.game is null");
      finish();
    } else {
      // Music resumes only when the sound setting is on.
      if (mSound != null && mpPreferences.getSound()) {
        mSound.start();
      }
      super.onResumeGame();
    }
  }

  @Override
  public void onPauseGame() {
    if (mSound != null && mSound.isPlaying()) {
      mSound.pause();
    }
    super.onPauseGame();
  }

  @Override
  protected void onDestroy() {
    // Cancels the reveal Timer first, so its task stops queueing removals while the engine is torn
    // down.
    if (mTimer != null) {
      mTimer.cancel();
    }
    if (mSoundPool != null) {
      mSoundPool.release();
    }
    if (mSound != null) {
      mSound.release();
    }
    // Releases the fonts, every atlas and the texture buffer of each region.
    mEngine.getFontManager().clear();
    mEngine.getTextureManager().unloadTextures(
          mFontTexture,
          mFontTexture1,
          mWhiteTexture,
          mBkgTexture,
          mClockTextures,
          mPictureOptTextures,
          mPictureTextures,
          mSkillTextures,
          mWorkTextures
    );
    mEngine.getTextureManager().unloadTextures(mShortOptTextures);
    BufferObjectManager.getActiveInstance().unloadBufferObjects(
          mPictureTextureRegion.getTextureBuffer(),
          mWhiteTextureRegion.getTextureBuffer(),
          mWorkTexturesRegion.getTextureBuffer(),
          mSkillTextureRegion.getTextureBuffer(),
          mSkillBkgTextureRegion.getTextureBuffer(),
          mSkillBarTextureRegion.getTextureBuffer(),
          mBuildIconTextureRegion.getTextureBuffer(),
          mStarFullTextureRegion.getTextureBuffer(),
          mStarTextureRegion.getTextureBuffer(),
          mClockTextureRegion.getTextureBuffer(),
          mPictureOptTextureRegion.getTextureBuffer()
    );
    // This region exists only when a background image was used.
    if (mBkgTextureRegion != null) {
      BufferObjectManager.getActiveInstance().unloadBufferObject(mBkgTextureRegion.getTextureBuffer());
    }
    for(int i=0; i<3; i++) {
      BufferObjectManager.getActiveInstance().unloadBufferObject(mShortOptTextureRegion[i].getTextureBuffer());
    }
    // Drops the time-bar handler, modifiers and touch areas from the engine and scene before the
    // base class finishes the teardown.
    getEngine().clearUpdateHandlers();
    getEngine().getScene().clearUpdateHandlers();
    getEngine().getScene().clearEntityModifiers();
    getEngine().getScene().clearTouchAreas();
    getEngine().getScene().clearChildScene();
    super.onDestroy();
  }

  private TextureRegion mTimeBarRegion;
}
