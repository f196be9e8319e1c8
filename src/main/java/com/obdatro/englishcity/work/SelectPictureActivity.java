/*
 * Runs a timed listening quiz on AndEngine: each question plays an audio clip and shows three
 * picture options, and the option whose value is 1 counts as the right answer. onLoadEngine reads
 * the building id, grade, question type and background from the Intent and loads the questions
 * through DataCollection. onLoadResources and onLoadScene then build the textures, the status bar,
 * a 20-segment countdown and the option frames, and onLoadComplete starts the first question. Taps
 * arrive in onAreaTouched, which records each answer, counts right ones and, after a short delay,
 * calls nextQuestion to load the next pictures and clip. When the questions run out or the
 * countdown empties, the screen starts EndPageActivity with the percentage of right answers and a
 * timeout flag, then finishes; the flags isClickable and isPause are shared by the touch handler,
 * the audio callback, the leave dialog and the countdown timer.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Registers itself as the scene's area touch listener, so every tap on the bugle or on an option
 * sprite arrives in onAreaTouched.
 */
public class SelectPictureActivity extends BaseGameActivity  implements Scene.IOnAreaTouchListener{
	private static final String TAG = "SelectPictureActivity";
	/**
	 * Length of the countdown in seconds: the timer removes one of the 20 bar segments every
	 * TIME/20 = 2 seconds, and each segment's color fade runs two halves of TIME/2 = 20 seconds.
	 */
	private static final float TIME = 40.0f;
	
	private Camera mCamera;
	
	private Scene mScene;
	

	private DataCollection mCollection;
	private BitmapTextureAtlas mFontTexture;
	private Font mFont;
	private BitmapTextureAtlas mFontTexture1;
	private Font mFont1;
	/**
	 * Starts as an empty list, so mDataCount is 0 and onLoadComplete closes the screen when the
	 * database does not open.
	 */
	private List<Question> mData = new ArrayList<Question>();
	private int mDataCount;
	
	/**
	 * One atlas, region and sprite per answer option; index i here matches the option index in a
	 * question's options list.
	 */
	private BitmapTextureAtlas[] mOptionsTextures = new BitmapTextureAtlas[3];
	private TextureRegion[] mOptionsTextureRegion = new TextureRegion[3];
	private Sprite[] mOptionsSprite = new Sprite[3];
	/**
	 * Zero-based index into mData of the question on screen; nextQuestion advances it and keeps it
	 * on the last question at the end.
	 */
	private int mCurrentIndex;
	private MediaPlayer mMediaPlayer;
	
	private SoundPool mSoundPool;

	private Preferences mpPreferences;
	private MediaPlayer mSound;
	
	private BitmapTextureAtlas mWhiteTexture;
	private TextureRegion mWhiteTextureRegion;
	private Sprite mWhiteSprite;	
	private BitmapTextureAtlas mWorkTextures;
	private TextureRegion mWorkTexturesRegion;

	private Sprite mWorkSprite;

	
	private ChangeableText mTitle;
	private Handler mHandler;
	
	/**
	 * Question type from the Intent; it selects the questions in getData2 and is passed back with
	 * each answer to setValue.
	 */
	private int mType;
	
	private BitmapTextureAtlas mSkillTextures;
	private TextureRegion mSkillTextureRegion;
	private Sprite mSkillSprite;
	
	private TextureRegion mSkillBkgTextureRegion;
	private Sprite mSkillBkgSprite;

	
	private TextureRegion mSkillBarTextureRegion;
	private Sprite mSkillBarSprite;
	private Sprite mBuildIconSprite;
	
	private TextureRegion mBuildIconTextureRegion;
	private TextureRegion mStarFullTextureRegion;
	private TextureRegion mStarTextureRegion;
	private Sprite[] mStarSprite = new Sprite[4];
	
	private BitmapTextureAtlas mClockTextures;
	private TextureRegion mClockTextureRegion;
	private Sprite mClockSprite;
	
	private BitmapTextureAtlas mOptBkgTextures;
	private TextureRegion mOptBkgTextureRegion;
	private Sprite[] mOptBkgSprite = new Sprite[3];
	private String mBkgPath;
	private Sprite mBkgSprite;

	
	private BitmapTextureAtlas mBkgTexture;
	private TextureRegion mBkgTextureRegion;
	private int mBuildID;
	private int mGrade;
	private int mRate;
	/**
	 * Number of right answers; multiplied by 100 and divided by the question count to give the
	 * rate sent to EndPageActivity.
	 */
	private int mRightCount;
	
	private TextureRegion mBugleTextureRegion;
	private Sprite mBugleSprite;
	/**
	 * Template pulse animation; every use registers a deepCopy, so each sprite gets its own
	 * modifier state.
	 */
	private SequenceEntityModifier mOptionScale;	
	private AudioManager mAudioManager;	
	private TextureRegion mTimeBarRegion;
	/**
	 * Countdown bar segments laid out left to right; the timer detaches them in index order.
	 */
	private Sprite[] mTimeBar = new Sprite[20];
	/**
	 * Root folder of this building's files; work/png under it holds the option pictures and
	 * work/mp3 the question audio.
	 */
	private String mPath = null;
	/**
	 * Set while the leave dialog is open; the countdown skips its ticks while it is true.
	 */
	private boolean isPause = false;
	/**
	 * How many time bar segments have been removed so far, from 0 to 20.
	 */
	private int mPos = 0;
	/**
	 * Gates touch handling: set when a question becomes ready and cleared on the first finger-up,
	 * so each question takes a single answer.
	 */
	private boolean isClickable;
	
	@Override
	public Engine onLoadEngine() {
		// The launch extras are read first, because mPath, the question list and the skill icon
		// name built later all depend on the building id.
		mType = getIntent().getIntExtra("type", 0);
		mBkgPath = getIntent().getExtras().getString("background");
		mBuildID = getIntent().getIntExtra("id", 0);
		mGrade = getIntent().getIntExtra("grade", 0);
		mPath = Constant.PATH + "/build" + String.valueOf(mBuildID);	
		mCollection = new DataCollection(this, mBuildID, mGrade);	
		// Questions are loaded only if the database opens; otherwise mData stays empty.
		if(mCollection.openDatabase()){
			mData = mCollection.getData2(mType);
		}
		mpPreferences = new Preferences(this);
		loadSound();
		mDataCount = mData.size();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mHandler = new Handler();	
		// The scene is laid out in a fixed 800x480 coordinate space, which the ratio policy scales
		// to the device size.
		this.mCamera = new Camera(0, 0, 800, 480);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(EgActivity.mWidth, EgActivity.mHeight), this.mCamera));	
	}
	
	/**
	 * Creates the looping background music and starts it only when the sound preference is on;
	 * onBackPressed and onResumeGame check the same preference before restarting it.
	 */
	private void loadSound(){
		mSound = MediaPlayer.create(this, R.raw.wbkg);
		mSound.setAudioStreamType(AudioManager.STREAM_MUSIC);	
		mSound.setLooping(true);
		if (mpPreferences.getSound() == true) {
			mSound.start();
		} else if (mSound != null) {
			mSound.pause();
		}
	}
	
	/**
	 * The volume keys change the music stream, which all of this screen's sound uses, and the
	 * method returns true for both press and release so they are consumed; every other key goes to
	 * the default handling.
	 */
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		final int action = event.getAction();
	
		boolean flag = true;

		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
		if (action == KeyEvent.ACTION_DOWN) {

				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
			break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
		if (action == KeyEvent.ACTION_DOWN) {

				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
			break;
			default:
	flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}

	/**
	 * Creates and loads every texture, both fonts, the answer sounds and the pulse animation;
	 * images that share an atlas sit at fixed x offsets so they do not overlap.
	 */
	@Override public void onLoadResources() {
		this.mFontTexture = new BitmapTextureAtlas(128, 128,
		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = new Font(this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 25, true, Color.BLACK);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		this.mFontTexture1 = new BitmapTextureAtlas(256, 256,
		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont1 = new Font(this.mFontTexture1, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true, Color.WHITE);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture1);
		this.mEngine.getFontManager().loadFont(this.mFont1);
		
		// Asset names below are resolved under the work folder of the app's assets.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("work/");
		BitmapTextureAtlasTextureRegionFactory.setCreateTextureRegionBuffersManaged(true);	
		// The background atlas is only created and loaded here; its region is filled from mBkgPath
		// in onLoadScene.
		if(!TextUtils.equals(mBkgPath, "")){
			this.mBkgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.getEngine().getTextureManager().loadTexture(this.mBkgTexture);	
		}
		this.mWhiteTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWhiteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mWhiteTexture, this, "white.png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(this.mWhiteTexture);	
		
		this.mWorkTextures = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWorkTexturesRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mWorkTextures, this, "mid_bkg.png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(this.mWorkTextures);	
		
		this.mSkillTextures = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSkillTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill" + mBuildID + ".png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(this.mSkillTextures);
		
		// These regions share the 512x256 skill atlas side by side along its top edge, at x
		// offsets 64, 166, 237, 283 and 309, after the skill icon at 0.
		this.mSkillBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill_bar_bkg.png", 64, 0);
		this.mSkillBarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill_bar.png", 166, 0);
		this.mBuildIconTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "build_icon.png", 237, 0);
		this.mStarFullTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "star_full.png", 283, 0);
		this.mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "star.png", 309, 0);
		this.mClockTextures = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mClockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mClockTextures, this, "clock.png", 0, 0);
		this.getEngine().getTextureManager().loadTexture(this.mClockTextures);
		this.mTimeBarRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mClockTextures, this, "time_bar_00.png", 55, 0);

		this.mOptBkgTextures = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mOptBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mOptBkgTextures, this, "pic_opt_min.png",0 ,0);
		this.mBugleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mOptBkgTextures, this, "bugle_max.png",255 ,0);
		this.getEngine().getTextureManager().loadTexture(this.mOptBkgTextures);	
		
		// The three option atlases are loaded empty; onLoadScene and currentQuestion fill them
		// with the question pictures.
		for (int i = 0; i < 3; i++) {
			this.mOptionsTextures[i] = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
		}
		this.getEngine().getTextureManager().loadTextures(this.mOptionsTextures);	
		// Load order matters: onAreaTouched plays sound ID 1 for a right answer and 2 for a wrong
		// one.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		mSoundPool.load(this, R.raw.right, 0);
		mSoundPool.load(this, R.raw.wrong, 0);
		mOptionScale = new SequenceEntityModifier(
				new ScaleModifier(0.1f, 1, 1.1f),
				new ScaleModifier(0.1f, 1.1f, 1));
	}
	
	@Override
	public Scene onLoadScene() {
		this.mScene = new Scene();
		mScene.setOnAreaTouchListener(this);
		// With a background path the image is attached as the first child, so everything else
		// draws over it; without one a plain color fills the scene.
		if(!TextUtils.equals(mBkgPath, "")){
			// reset() clears the factory settings made in onLoadResources, including the work/
			// asset base path, so mBkgPath is read as given.
			BitmapTextureAtlasTextureRegionFactory.reset();
			this.mBkgSprite = new Sprite(0, 0, mBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBkgTexture, this, mBkgPath, 0, 0));
			this.mScene.attachChild(mBkgSprite);
		}else{
			this.mScene.setBackground(new ColorBackground(0.09804f, 0.6274f, 0.8784f));
		}	
		// A half-transparent white overlay, scaled up to cover the screen and attached before the
		// work panel so it draws beneath it.
		mWhiteSprite = new Sprite(0, 0, 800, 480, mWhiteTextureRegion);
		mWhiteSprite.setAlpha(0.45f);
		mWhiteSprite.setScaleX(3f);
		mWhiteSprite.setScaleY(3.2f);
		mWhiteSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mScene.attachChild(mWhiteSprite);
		mCurrentIndex = 0;
		mRightCount = 0;
		mSkillSprite = new Sprite(35, 10, 45, 40, mSkillTextureRegion);
		mScene.attachChild(mSkillSprite);
		mSkillBkgSprite = new Sprite(85, 15, mSkillBkgTextureRegion);
		mScene.attachChild(mSkillBkgSprite);
		mSkillBarSprite = new Sprite(110, 19, mSkillBarTextureRegion);
		// The skill bar is cut to the percentage in PageSwitchActivity.mIntRate; for example a 60
		// px bar at a rate of 25 becomes 15 px wide.
		mSkillBarSprite.setWidth(mSkillBarSprite.getWidth() * PageSwitchActivity.mIntRate / 100);
		mScene.attachChild(mSkillBarSprite);
		Text percent = new Text(130, 18, mFont1, String.valueOf(PageSwitchActivity.mIntRate) + "%");
		mScene.attachChild(percent);
		
		mBuildIconSprite = new Sprite(200, 5, mBuildIconTextureRegion);
		mScene.attachChild(mBuildIconSprite);
		
		int xPos = 250;
		// Four grade stars 30 px apart from x 250; the first mGrade are full, so grade 2 gives two
		// full and two empty stars.
		for(int i = 0; i < 4; i++){
			TextureRegion pTextureRegion;
			if(i < mGrade){
				pTextureRegion = mStarFullTextureRegion;
			}else{
				pTextureRegion = mStarTextureRegion;
			}
			mStarSprite[i] = new Sprite(xPos, 15, pTextureRegion);
			mScene.attachChild(mStarSprite[i]);
			xPos += 30;
		}
		
		// Each segment fades through two color steps of TIME/2 seconds each, so its color runs
		// across the whole 40-second countdown.
		IEntityModifier mod = new SequenceEntityModifier(
				new ColorModifier(TIME / 2f, 0.09f ,0.94f, 0.58f, 0.88f, 0.8f, 0.3f),
				new ColorModifier(TIME / 2f, 0.94f, 0.92f, 0.88f, 0.2f, 0.3f, 0.0f));
		int px = 395;
		int py = 18;
		
		for(int i = 0; i < 20; i++){
			mTimeBar[i] = new Sprite(px, py, mTimeBarRegion);
			mScene.attachChild(mTimeBar[i]);
			// Each segment registers its own deepCopy, so each fade keeps its own elapsed time.
			mTimeBar[i].registerEntityModifier(mod.deepCopy());
			px += mTimeBarRegion.getWidth();
		}
		
		mClockSprite = new Sprite(735, 3, 50, 50 , mClockTextureRegion);
		mScene.attachChild(mClockSprite);
		
		// removes one time bar segment per tick; when all are gone the work times out
		mScene.registerUpdateHandler(new TimerHandler(TIME / 20f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Ticks come every TIME/20 = 2 seconds: ticks 1 to 20 detach segments 0 to 19, and
				// tick 21, at 42 seconds, ends the work as timed out; while the leave dialog is
				// open the ticks do nothing and the countdown stands still.
				if(!isPause){
					if(mPos < 20){
						mScene.detachChild(mTimeBar[mPos]);
						mPos++;
					}else{
						workTtimeOut();			
					}
				}
			}
		}));
		
		this.mWorkSprite = new Sprite(30, 60, 750, 400, mWorkTexturesRegion);
		mScene.attachChild(mWorkSprite);
		this.mBugleSprite = new Sprite(330, 70, mBugleTextureRegion);
		mScene.attachChild(mBugleSprite);
		// The bugle is a touch area; releasing a tap on it replays the current question's clip.
		mScene.registerTouchArea(mBugleSprite);
		int pX = 40;
		int pY = 200;
		// Three frames 240 px wide, 245 px apart at x 40, 285 and 530, each with its picture
		// sprite inset by 10 px.
		for (int i = 0; i < 3; i++) {
			mOptBkgSprite[i] = new Sprite(pX, pY, 240, 200, mOptBkgTextureRegion);
			// Without questions the frames stay empty, and onLoadComplete closes the screen.
			String path = mPath + "/work/png/" + (mDataCount > 0 ? mData.get(mCurrentIndex).options.get(i).content : "");
			// The picture is read from a file path through CardBitmapTextureAtlasSource into the
			// option's own atlas, at its top-left corner.
			mOptionsTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromSource(mOptionsTextures[i], new CardBitmapTextureAtlasSource(this, path), 0, 0);
			mOptionsSprite[i] = new Sprite(pX + 10, 210, 210, 170, mOptionsTextureRegion[i]);
			mScene.attachChild(mOptBkgSprite[i]);
			mScene.attachChild(mOptionsSprite[i]);
			mScene.registerTouchArea(mOptionsSprite[i]);
			pX += (240 + 5);
		}
		// ChangeableText sizes its character buffer from the initial string, so the padded text
		// leaves room for the later "index/count" titles set by onLoadComplete and nextQuestion.
		this.mTitle = new ChangeableText(690, 405, this.mFont, "0 0 /" + mDataCount);
		mScene.attachChild(mTitle);
		return mScene;
	}
	
	/**
	 * 时间到，结束工作
	 */
	protected void workTtimeOut() {
		Intent intent = new Intent(this, EndPageActivity.class);
		intent.putExtra("background", mBkgPath);
		intent.putExtra("id", mBuildID);
		// Integer percentage, truncated: 3 right out of 8 questions gives 300 / 8 = 37.
		mRate = mRightCount * 100 / mData.size();
		intent.putExtra("rate", mRate);
		intent.putExtra("grade", mGrade);
		// true tells EndPageActivity the countdown ran out; nextQuestion sends false when every
		// question was answered.
		intent.putExtra("timeout", true);
		// This screen finishes right after starting the end page, so going back from there does
		// not return to the quiz.
		startActivity(intent);
		finish();
	}
	
	/**
	 * 显示问题
	 */
	private void currentQuestion(int index) {	
		for (int i = 0; i < 3; i++) {	
			// Each atlas is emptied before the new picture goes in at its top-left corner, the
			// same spot onLoadScene used for the first question, so it holds only the current
			// picture.
			mOptionsTextures[i].clearTextureAtlasSources();
			String path = mPath + "/work/png/" + mData.get(index).options.get(i).content;
			Log.i(TAG, path);
			this.mOptionsTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromSource(mOptionsTextures[i], new CardBitmapTextureAtlasSource(this, path), 0,0);	
		}
	}
	
	/**
	 * 播放音频
	 */
	private void playSound(int index) {
		try {
			// The voice player is created once and reused; reset() returns it to the idle state
			// that setDataSource requires.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			mMediaPlayer.reset();
			// The clip is the audio file of the question at mCurrentIndex, under work/mp3 of the
			// building folder.
			String path = mPath + "/work/mp3/" + mData.get(mCurrentIndex).audio;
			Log.i(TAG, path);
			mMediaPlayer.setDataSource(path);
			// prepare() loads the file synchronously on the calling thread, before the listener
			// below is set.
			mMediaPlayer.prepare();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer.start();
					isClickable = true;
				}
			});	
		} catch (IOException e) {
			// A missing or unreadable clip ends the quiz: the dialog cannot be dismissed by back
			// or an outside tap, and its button closes the screen.
			new AlertDialog.Builder(this)
					.setTitle(R.string.dlg_title)
					.setMessage(R.string.dlg_message)
					.setCancelable(false)
					.setPositiveButton(R.string.m_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									finish();
								}
							}).show();
		}
	}
	
	/**
	 * 显示下一个任务
	 */
	private void nextQuestion() {
		// Pre-increment moves to the next question first; with 5 questions, finishing index 4
		// makes it 5, which is not below 5, so the quiz ends.
		if (++mCurrentIndex < mDataCount) {	
			isClickable = true;
			// Shown 1-based, so index 2 of 5 reads 3/5.
			mTitle.setText(String.valueOf(mCurrentIndex + 1) + "/" + mDataCount);
			currentQuestion(mCurrentIndex);
			playSound(mCurrentIndex);	
		}else{
			// Taps are disabled and the index is kept on the last question, so it stays a valid
			// index into mData while the end page starts.
			isClickable = false;
			mCurrentIndex = mDataCount - 1;
			mRate = mRightCount * 100 / mDataCount;
			Intent intent = new Intent(this, EndPageActivity.class);
			intent.putExtra("background", mBkgPath);
			intent.putExtra("id", mBuildID);
			intent.putExtra("rate", mRate);
			intent.putExtra("grade", mGrade);
			intent.putExtra("timeout", false);
			startActivity(intent);
			finish();
		}		
	}
	
	@Override
	public void onLoadComplete() {
		// No question: the database did not open or could not be read.
		if (mDataCount == 0) {
			finish();
			return;
		}
		// Shows 1/N, enables taps and plays the first question's clip once the scene is up.
		mTitle.setText(String.valueOf(mCurrentIndex + 1) + "/" + mDataCount);
		isClickable = true;
		playSound(mCurrentIndex);
	}
	
	@Override
	public void onBackPressed() {
		// Both players pause and isPause stops the countdown for as long as the leave dialog is
		// shown.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		if (mSound != null && mSound.isPlaying()) {
			mSound.pause();
		}
					
		isPause = true;
		new AlertDialog.Builder(this)
				.setTitle(R.string.dlg_title).setMessage("确定离开？").setCancelable(false)
				.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel resumes the countdown and the voice; the music restarts only if
						// the sound preference is on.
						isPause = false;
						if (mMediaPlayer != null) {
							mMediaPlayer.start();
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
		// Pauses the voice and the music together with the engine; onResumeGame restarts them.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		if (mSound != null && mSound.isPlaying()) {
			mSound.pause();
		}
		super.onPauseGame();
	}
	
	@Override
	public void onResumeGame() {
		// If AppActivity.game is null the screen closes instead of resuming, and
		// super.onResumeGame is not called.
		if (AppActivity.game == null) {
			Log.v("Load", "EgActivity.game is null");
			finish();
		} else {
			if (mMediaPlayer != null) {
				mMediaPlayer.start();	
			}
			if (mSound != null && mpPreferences.getSound()) {
				mSound.start();
			}	
			super.onResumeGame();
		}
	}
		
	@Override
	protected void onDestroy() {
		// Releases the three audio objects, then the fonts, textures and texture buffers created
		// in onLoadResources and onLoadScene, and finally the scene's handlers, modifiers and
		// touch areas.
		if(mMediaPlayer != null){
			mMediaPlayer.release();
		}
		if(mSoundPool != null){
			mSoundPool.release();
		}
		if(mSound != null){
			mSound.release();
		}
		this.mEngine.getFontManager().clear();	
		this.mEngine.getTextureManager().unloadTextures(mFontTexture, mFontTexture1, mWhiteTexture,
				mBkgTexture, mClockTextures, mSkillTextures, mWorkTextures, 
				mOptBkgTextures);
		this.mEngine.getTextureManager().unloadTextures(mOptionsTextures);
		BufferObjectManager.getActiveInstance().unloadBufferObjects(
				mWhiteTextureRegion.getTextureBuffer(),
				mSkillTextureRegion.getTextureBuffer(),
				mSkillBkgTextureRegion.getTextureBuffer(),
				mSkillBarTextureRegion.getTextureBuffer(),				
				mBuildIconTextureRegion.getTextureBuffer(),
				mStarFullTextureRegion.getTextureBuffer(), 
				mStarTextureRegion.getTextureBuffer(),	
				mWorkTexturesRegion.getTextureBuffer(),	
				mClockTextureRegion.getTextureBuffer(),
				mOptBkgTextureRegion.getTextureBuffer(),
				mBugleTextureRegion.getTextureBuffer());
		// the background region only exists when a background path was given
		if (mBkgTextureRegion != null) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					mBkgTextureRegion.getTextureBuffer());
		}
		// These are the latest option regions, replaced by each currentQuestion call.
		for (int i = 0; i < 3; i++) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					mOptionsTextureRegion[i].getTextureBuffer());
		}
		this.getEngine().clearUpdateHandlers();
		this.getEngine().getScene().clearUpdateHandlers();
		this.getEngine().getScene().clearEntityModifiers();
		this.getEngine().getScene().clearTouchAreas();
		this.getEngine().getScene().clearChildScene();
		super.onDestroy();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// Finger-down only pulses the touched sprite; the answer is taken on finger-up.
		if (isClickable && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (pTouchArea.equals(mBugleSprite)) {
				mBugleSprite.registerEntityModifier(mOptionScale.deepCopy());
			} else {
				int id = this.getOption(pTouchArea, mOptionsSprite);	
				if (id != -1 && pTouchArea.equals(mOptionsSprite[id])) {			
					mOptionsSprite[id].registerEntityModifier(mOptionScale.deepCopy());
				}
			}
		}else if(isClickable && pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				// Cleared before anything else, so a second tap cannot answer the same question;
				// playSound's prepared listener, nextQuestion or onLoadComplete set it again.
				isClickable = false;
				if (pTouchArea.equals(mBugleSprite)) {
					playSound(mCurrentIndex);
				}else{
					//处理选择过程
					int id = this.getOption(pTouchArea, mOptionsSprite);			
					if (id != -1 && pTouchArea.equals(mOptionsSprite[id])) {
						// The database is opened again before the answer is written.
						mCollection.openDatabase();
						// The option whose value is 1 is the right one; the result, 1 or 0, is
						// stored against the question id for this question type.
						if (mData.get(mCurrentIndex).options.get(id).value == 1) {			
							mSoundPool.play(1, 1, 1, 0, 0, 1);
							mCollection.setValue(mType, mData.get(mCurrentIndex).id, 1);
							mRightCount++;
						} else {
							mSoundPool.play(2, 1, 1, 0, 0, 1);
							mCollection.setValue(mType, mData.get(mCurrentIndex).id, 0);
						}	
						// nextQuestion runs 500 ms later, so the right or wrong sound is heard
						// before the pictures change.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								nextQuestion();
							}
						}, 500);		
					}
				}
		}
		// Always true, so every touch counts as handled by this listener.
		return true;
	}

	/**
	 * 返回被点击选项的序号0~2，-1为否
	 */
	private int getOption(Scene.ITouchArea pTouchArea, Sprite[] sprite) {
		// Compares the touch area with each sprite by equals and returns the first matching index.
		for (int i = 0; i < sprite.length; i++) {		
			if (pTouchArea.equals(sprite[i])) {
				return i;
			}
		}
		return -1;
	}
}
