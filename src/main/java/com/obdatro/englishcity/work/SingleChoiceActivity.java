/*
 * Runs one timed single-choice quiz screen for the id, grade, type and background passed in its
 * intent. onLoadEngine fetches the questions from a DataCollection into mData. onLoadResources
 * loads the textures the type needs, onLoadScene builds a layout for that type plus a shared
 * header and a 20-segment time bar, and onLoadComplete shows the first question. Touches grade the
 * chosen option, store the result through setValue and move on 500 ms later. The screen ends in
 * EndPageActivity, either after the last question or when the time bar runs out. mCurrentPos,
 * isClickable and isPause are the state that the touch handler, the timer, the back dialog and the
 * sound code all read and change.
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
import android.view.MotionEvent;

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
 * Registered as the scene's area touch listener in onLoadScene, so onAreaTouched receives every
 * press and release on the sprites that are registered as touch areas.
 */
public class SingleChoiceActivity extends BaseGameActivity implements Scene.IOnAreaTouchListener {
    private static final String TAG = "SingleChoiceActivity";
    private Camera mCamera;
    /**
     * Question type from the intent. Only 1, 3, 5, 6, 7 and 8 have a layout and data loader; any
     * other value leaves mData empty.
     */
    private int mType;
    /**
     * Index into mData of the question on screen. onLoadScene resets it to 0 and nextQuestion
     * advances it.
     */
    private int mCurrentPos;
    private int mBuildID;
    private Preferences mpPreferences;
    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    /**
     * Number of stars drawn filled in the header, out of four; it is also passed on to
     * EndPageActivity.
     */
    private int mGrade;
    /**
     * Count of correctly answered questions, used to work out rate at the end or on timeout.
     */
    private int mRightCount;
    private MediaPlayer mMediaPlayer;
    private DataCollection mCollection;
    private String mBkgPath;
    /**
     * Gate for touch handling. It is cleared on each release so a question is answered once, and
     * set again when the next question is shown.
     */
    private boolean isClickable;
    private Handler mHandler;
    private Scene mCurrentScene;
    /**
     * Questions for this screen. It stays empty when the database does not open or the type has no
     * loader.
     */
    private List<Question> mData = new ArrayList<Question>();
    /**
     * Directory holding this id's media: images are read from its work/png folder and audio from
     * its work/mp3 folder.
     */
    private String mPath = null;
    /**
     * Set while the back dialog is open; the time bar timer does not advance while it is true.
     */
    private boolean isPause = false;
    /**
     * Percentage of right answers, from 0 to 100, that is handed to EndPageActivity.
     */
    private int rate;

    // ===========================================================
    // Textures
    // ===========================================================

    private Font mFont;
    private Font mFont1;
    private BitmapTextureAtlas mFontTexture;
    private BitmapTextureAtlas mFontTexture1;
    private BitmapTextureAtlas mBkgTexture;
    private BitmapTextureAtlas mClockTextures;
    private BitmapTextureAtlas mWhiteTexture;
    private BitmapTextureAtlas mWorkTextures;
    private BitmapTextureAtlas mQuesTextures;
    private BitmapTextureAtlas mPictureTextures;
    private BitmapTextureAtlas mPictureOptTextures;
    private BitmapTextureAtlas mBugleTextures;
    private BitmapTextureAtlas mSkillTextures;
    /**
     * One atlas per long option button, used by types 1, 3 and 5.
     */
    private BitmapTextureAtlas[] mTextures = new BitmapTextureAtlas[3];
    /**
     * One atlas per short option button, used by types 7 and 8.
     */
    private BitmapTextureAtlas[] mShortOptTextures = new BitmapTextureAtlas[3];
    /**
     * One atlas per picture button, used only by type 6.
     */
    private BitmapTextureAtlas[] mOptionTextures = new BitmapTextureAtlas[3];

    // ===========================================================
    // TextureRegions
    // ===========================================================

    private TextureRegion mBkgTextureRegion;
    private TextureRegion mSkillTextureRegion;
    private TextureRegion mQuesTextureRegion;
    private TextureRegion mIconTextureRegion;
    private TextureRegion mClockTextureRegion;
    private TextureRegion mWhiteTextureRegion;
    private TextureRegion mWorkTexturesRegion;
    private TextureRegion mBugleTextureRegion;
    private TextureRegion mPictureTextureRegion;
    private TextureRegion mPictureOptTextureRegion;
    private TextureRegion mSkillBkgTextureRegion;
    private TextureRegion mSkillBarTextureRegion;
    private TextureRegion mBuildIconTextureRegion;
    private TextureRegion mStarFullTextureRegion;
    private TextureRegion mStarTextureRegion;
    /**
     * Type 6 button images, built from btn_0.png to btn_2.png.
     */
    private TextureRegion[] mOptionTextureRegion = new TextureRegion[3];
    private TextureRegion mTimeBarRegion;

    // ===========================================================
    // Sprites
    // ===========================================================

    private Sprite mBkgSprite;
    private Sprite mSkillSprite;
    private Sprite mQuesSprite;
    private Sprite mClockSprite;
    private Sprite mWhiteSprite;
    private Sprite mWorkSprite;
    private Sprite mIconSprite;
    private Sprite mPictureSprite;
    private Sprite mPicOptSprite;
    private Sprite mBugleSprite;
    private Sprite mSkillBkgSprite;
    private Sprite mSkillBarSprite;
    private Sprite mBuildIconSprite;
    /**
     * Four header stars; the first mGrade of them use the filled image.
     */
    private Sprite[] mStarSprite = new Sprite[4];
    /**
     * Option buttons for every type except 6. Tile 0 is the normal look, 1 marks a wrong pick and
     * 2 a right one.
     */
    private AnimatedSprite[] mSprites = new AnimatedSprite[3];
    private TiledTextureRegion[] mTextureRegion = new TiledTextureRegion[3];
    private TiledTextureRegion[] mShortOptTextureRegion = new TiledTextureRegion[3];
    /**
     * Type 6 answer buttons. They are plain sprites with no tiles, so a pick gives no right or
     * wrong look.
     */
    private Sprite[] mOptionSprite = new Sprite[3];
    private ChangeableText mQuestionText;
    private ChangeableText[] mOptionsText = new ChangeableText[3];
    /**
     * Segments of the countdown bar, removed left to right, one per timer tick.
     */
    private Sprite[] mTimeBar = new Sprite[20];
    private ChangeableText mTitle;
    private MediaPlayer mSound;
    /**
     * Time limit in seconds for the whole screen, set per type in onLoadResources.
     */
    private float mTime;
    /**
     * Number of time bar segments already removed; it drives the countdown timer.
     */
    private int mPos = 0;
    /**
     * Template for the short pulse shown on a pressed sprite. Each use registers a deepCopy, so
     * sprites never share one running modifier.
     */
    private IEntityModifier mOptionScale;

    @Override
    public Engine onLoadEngine() {
        // Missing extras default to 0. Type 0 matches no loader, so the screen then closes in
        // onLoadComplete.
        mType = getIntent().getIntExtra("type", 0);
        mBuildID = getIntent().getIntExtra("id", 0);
        mGrade = getIntent().getIntExtra("grade", 0);
        mBkgPath = getIntent().getStringExtra("background");
        
        // This must run before onLoadScene. Types 6, 7 and 8 read mData.get(0) while building the
        // scene when there is a question; without one, onLoadComplete closes the screen.
        getData(mType);

        // This must be created before loadSound, which reads the sound setting from it.
        mpPreferences = new Preferences(this);

        loadSound();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mHandler = new Handler();

        // All scene coordinates below are in this fixed 800x480 space; the ratio policy scales
        // that space to the EgActivity size.
        this.mCamera = new Camera(0, 0, 800, 480);

        return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
                EgActivity.mWidth, EgActivity.mHeight), this.mCamera));
    }

    /**
     * Sets up the looping background music and a SoundPool holding the right and wrong answer
     * effects.
     */
    private void loadSound(){

        mSound = MediaPlayer.create(this, R.raw.wbkg);
        mSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSound.setLooping(true);
        mSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp) {
                mSound.pause();
            }
            
        });
        
        // The music only starts when the stored sound setting is on; otherwise it stays paused
        // until onResumeGame or the back dialog start it.
        if (mpPreferences.getSound())
            mSound.start();
        else
            mSound.pause();
        // Up to three effects can play at once. Right is loaded first and wrong second, and
        // onAreaTouched plays them by the ids 1 and 2.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        mSoundPool.load(this, R.raw.right, 0);
        mSoundPool.load(this, R.raw.wrong, 0);
    }
    
    /**
     * Fills mPath, mCollection and mData for the given type. Types that share a storage layout
     * share a loader: 1, 3 and 7 use getData2, 5 and 8 use getData, and 6 uses getData6.
     */
    public void getData(int type) {
        // For example, id 4 gives Constant.PATH + "/build4".
        mPath = Constant.PATH + "/build" + String.valueOf(mBuildID);
        mCollection = new DataCollection(this, mBuildID, mGrade);
        
        // If the database fails to open, mData keeps its empty list and onLoadComplete closes the
        // screen.
        if (mCollection.openDatabase()) {
            switch (type) {
                case 1:
                case 3:
                case 7:
                    mData = mCollection.getData2(mType);
                    break;
                case 5:
                case 8:
                    mData = mCollection.getData(mType);
                    break;
                case 6:
                    mData = mCollection.getData6(mType);
                    break;
                // Any other type leaves mData empty on purpose of the switch; the screen then
                // closes in onLoadComplete.
                default:
                    break;
            }
        }
    }

    /**
     * Runs after onLoadEngine and before onLoadScene. It creates every atlas and region that
     * onLoadScene uses, so each type branch here must match the sprites built for that type there
     * and the buffers freed for it in onDestroy.
     */
    @Override
    public void onLoadResources() {
        /* Load Font/Textures. */
        this.mFontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Bold black 25 px text for questions and options; the white 18 px font below is used only
        // for the skill percentage.
        mFont = new Font(this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 25, true, Color.BLACK);
        this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
        this.mEngine.getFontManager().loadFont(this.mFont);
        this.mFontTexture1 = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mFont1 = new Font(this.mFontTexture1, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true, Color.WHITE);
        this.mEngine.getTextureManager().loadTexture(this.mFontTexture1);
        this.mEngine.getFontManager().loadFont(this.mFont1);

        // The background atlas is only made when the path is not the empty string; its region is
        // created later in onLoadScene once the asset base path has been reset.
        if (!TextUtils.equals(mBkgPath, "")) {
            mBkgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            this.getEngine().getTextureManager().loadTexture(mBkgTexture);
        }

        // Every asset name below is resolved inside the work/ folder. This also makes the region
        // buffers managed by the engine.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("work/");
        BitmapTextureAtlasTextureRegionFactory.setCreateTextureRegionBuffersManaged(true);

        mWhiteTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mWhiteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mWhiteTexture, this, "white.png", 0, 0);
        this.getEngine().getTextureManager().loadTexture(mWhiteTexture);

        mWorkTextures = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mWorkTexturesRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mWorkTextures, this, "mid_bkg.png", 0, 0);
        this.getEngine().getTextureManager().loadTexture(mWorkTextures);

        mSkillTextures = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // All the header images share one 512x256 atlas, side by side at x offsets 0, 64, 166,
        // 237, 283, 309 and, for types 1 and 5, 335. Resizing an image means moving every later
        // offset so the images do not overlap.
        mSkillTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill" + mBuildID + ".png", 0, 0);
        mSkillBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill_bar_bkg.png", 64, 0);
        mSkillBarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "skill_bar.png", 166, 0);
        mBuildIconTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "build_icon.png", 237, 0);
        mStarFullTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "star_full.png", 283, 0);
        mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "star.png", 309, 0);
        this.getEngine().getTextureManager().loadTexture(mSkillTextures);

        mClockTextures = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mClockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mClockTextures, this, "clock.png", 0, 0);
        this.getEngine().getTextureManager().loadTexture(mClockTextures);
        
        // The time bar segment sits next to the clock at x 55 in the clock atlas, which was
        // already loaded above.
        mTimeBarRegion  =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mClockTextures, this, "time_bar_00.png", 55, 0);
        
        // Each type sets its time limit and loads only the textures its layout uses. The limits
        // are 30 s for type 1, 45 s for 3, 80 s for 6 and 40 s for 5, 7 and 8.
        switch (mType) {
            case 1:
                mTime = 30f;
                mIconTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "icon_" + String.valueOf(mBuildID) + ".png", 335, 0);

                mQuesTextures = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                mQuesTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuesTextures, this, "que_bkg.png", 0, 0);
                this.getEngine().getTextureManager().loadTexture(mQuesTextures);

                for (int i = 0; i < 3; i++) {
                    mTextures[i] = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                    // opt_long.png is cut into 1 column and 3 rows, giving the three tiles that
                    // onAreaTouched switches between.
                    mTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextures[i], this, "opt_long.png", 0,
                            0, 1, 3);
                }
                this.getEngine().getTextureManager().loadTextures(mTextures);
                break;
            case 3:
                mTime = 45f;

                for (int i = 0; i < 3; i++) {
                    mTextures[i] = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                    mTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextures[i], this, "opt_long.png", 0,
                            0, 1, 3);
                }
                this.getEngine().getTextureManager().loadTextures(mTextures);
                mBugleTextures = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                mBugleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBugleTextures, this, "bugle_max.png", 0, 0);
                this.getEngine().getTextureManager().loadTexture(mBugleTextures);
                break;
            case 5:
            	mTime = 40f;
                mIconTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSkillTextures, this, "icon_" + String.valueOf(mBuildID) + ".png", 335, 0);

                mQuesTextures = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                mQuesTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuesTextures, this, "que_bkg.png", 0, 0);
                this.getEngine().getTextureManager().loadTexture(mQuesTextures);

                for (int i = 0; i < 3; i++) {
                    mTextures[i] = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                    mTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextures[i], this, "opt_long.png", 0,
                            0, 1, 3);
                }
                this.getEngine().getTextureManager().loadTextures(mTextures);
                mBugleTextures = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                mBugleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBugleTextures, this, "bugle_mid.png", 0, 0);
                this.getEngine().getTextureManager().loadTexture(mBugleTextures);
                break;
            case 6:
                mTime = 80f;
                mBugleTextures = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                mBugleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBugleTextures, this, "bugle_mid.png", 0, 0);
                this.getEngine().getTextureManager().loadTexture(mBugleTextures);

                mPictureTextures = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                mPictureTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPictureTextures, this, "pic_opt_max.png", 0, 0);
                this.getEngine().getTextureManager().loadTexture(mPictureTextures);

                mPictureOptTextures = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                // This atlas is loaded empty; onLoadScene and updatePicture place the question
                // image in it.
                this.getEngine().getTextureManager().loadTexture(mPictureOptTextures);

                for (int i = 0; i < 3; i++) {
                    mOptionTextures[i] = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                    mOptionTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mOptionTextures[i], this, "btn_" + i + ".png", 
                            0, 0);
                }
                this.getEngine().getTextureManager().loadTextures(mOptionTextures);
                
                break;
            case 7:
            	mTime = 40f;
                mPictureTextures = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                mPictureTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPictureTextures, this, "pic_opt_max.png", 0, 0);
                this.getEngine().getTextureManager().loadTexture(mPictureTextures);

                mPictureOptTextures = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                this.getEngine().getTextureManager().loadTexture(mPictureOptTextures);

                for (int i = 0; i < 3; i++) {
                    mShortOptTextures[i] = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                    mShortOptTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mShortOptTextures[i], this, "opt_short.png",
                    		0, 0, 1, 3);
                }
                this.getEngine().getTextureManager().loadTextures(mShortOptTextures);
                break;
            case 8:
            	mTime = 40f;
                mPictureTextures = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                mPictureTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPictureTextures, this, "pic_opt_max.png", 0, 0);
                this.getEngine().getTextureManager().loadTexture(mPictureTextures);

                mPictureOptTextures = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                this.getEngine().getTextureManager().loadTexture(mPictureOptTextures);

                for (int i = 0; i < 3; i++) {
                    mShortOptTextures[i] = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                    mShortOptTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mShortOptTextures[i], this, "opt_short.png", 
                            0, 0, 1, 3);
                }
                this.getEngine().getTextureManager().loadTextures(mShortOptTextures);
           
                break;
            default:
                break;
        }
        
        // Grows a sprite to 110% in 0.1 s and back in another 0.1 s.
        mOptionScale = new SequenceEntityModifier(new ScaleModifier(.1f, 1f, 1.1f), new ScaleModifier(.1f, 1.1f, 1f));
    }

    /**
     * Builds the whole scene. It draws the background, overlay, header (skill bar, stars, time
     * bar, clock), the work panel, then the type-specific question and options, and finally the
     * counter. The order of attachChild calls is the drawing order, so later sprites cover earlier
     * ones.
     */
    @Override
    public Scene onLoadScene() {
        mCurrentScene = new Scene();
        
        mCurrentScene.setOnAreaTouchListener(this);

        if (!TextUtils.equals(mBkgPath, "")) {
        	// reset clears the work/ base path set in onLoadResources, so mBkgPath is read from
        	// the assets root.
        	BitmapTextureAtlasTextureRegionFactory.reset();
            mBkgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBkgTexture, this, mBkgPath, 0, 0);
            mBkgSprite = new Sprite(0, 0, mBkgTextureRegion);
            mCurrentScene.attachChild(mBkgSprite);
        } else {
        	mCurrentScene.setBackground(new ColorBackground(0.09804f, 0.6274f, 0.8784f));
        }

        // A translucent white layer scaled to 3 x 3.2 of its 800x480 size so it covers the screen
        // behind the panels.
        mWhiteSprite = new Sprite(0, 0, 800, 480, mWhiteTextureRegion);
        mWhiteSprite.setAlpha(0.45f);
        mWhiteSprite.setScaleX(3f);
        mWhiteSprite.setScaleY(3.2f);
        mWhiteSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mCurrentScene.attachChild(mWhiteSprite);

        // Counters start fresh each time the scene is built.
        mCurrentPos = 0;
        mRightCount = 0;
        
        mSkillSprite = new Sprite(35, 10, 45, 40, mSkillTextureRegion);
        mCurrentScene.attachChild(mSkillSprite);
        mSkillBkgSprite = new Sprite(85, 15, mSkillBkgTextureRegion);
        mCurrentScene.attachChild(mSkillBkgSprite);
        mSkillBarSprite = new Sprite(110, 19, mSkillBarTextureRegion);
        // For example, a progress of 40 shrinks the bar to 40% of its image width, and the label
        // shows "40%".
        final int progress = Utilities.getExpIntRate(mBuildID);
        mSkillBarSprite.setWidth(mSkillBarSprite.getWidth() * progress / 100);
        mCurrentScene.attachChild(mSkillBarSprite);
        final Text text = new Text(130, 18, mFont1, String.valueOf(progress) + "%");
        mCurrentScene.attachChild(text);
        mBuildIconSprite = new Sprite(200, 5, mBuildIconTextureRegion);
        mCurrentScene.attachChild(mBuildIconSprite);

        int px = 250;
        // With mGrade 2, stars at x 250 and 278 are filled and those at 306 and 334 are empty;
        // grades above 4 fill all four.
        for (int i = 0; i < 4; i++) {
            TextureRegion pTextureRegion;
            if (i < mGrade) {
                pTextureRegion = mStarFullTextureRegion;
            } else {
                pTextureRegion = mStarTextureRegion;
            }
            mStarSprite[i] = new Sprite(px, 15, pTextureRegion);
            mCurrentScene.attachChild(mStarSprite[i]);
            px += 28;
        }
        
       
        // Two color fades, each half of mTime long, tint every segment over the full time limit;
        // for type 1 each fade runs 15 s.
        IEntityModifier mod = new SequenceEntityModifier(new ColorModifier(mTime / 2, 0.09f, 0.94f, 0.58f, 0.88f, 0.8f, 0.3f), 
        							   new ColorModifier(mTime / 2, 0.94f, 0.92f, 0.88f, 0.2f, 0.3f, 0.0f));    
        
        px = 395;
        final int py = 18;
        // Twenty segments laid end to end from x 395, each shifted by the region width. Each gets
        // its own copy of the fade.
        for (int i = 0; i < 20; i++) {
            mTimeBar[i] = new Sprite(px, py, mTimeBarRegion);
            mCurrentScene.attachChild(mTimeBar[i]);
            mTimeBar[i].registerEntityModifier(mod.deepCopy());
            px += mTimeBarRegion.getWidth();
        }

        mClockSprite = new Sprite(735, 3, 50, 50, mClockTextureRegion);
        mCurrentScene.attachChild(mClockSprite);
        // Removes one time bar segment per tick; once all are gone the work times out.
        mCurrentScene.registerUpdateHandler(new TimerHandler(mTime / 20, true, new ITimerCallback() {                
               @Override
               public void onTimePassed(final TimerHandler pTimerHandler) {
            	   if (!isPause) {
		               // The timer fires every mTime / 20 seconds. For type 1 that is 1.5 s, so
		               // the 20th tick at 30 s removes the last segment and the next tick, at 31.5
		               // s, ends the work. While isPause is true, ticks are ignored and the
		               // countdown stops.
		               if (mPos < 20) {
		                   mCurrentScene.detachChild(mTimeBar[mPos]);
		                   mPos ++;
		               }
		               else {
		            	   workTtimeOut();
		               }
            	   }
               }
            }));

        // The central panel, drawn over the header area and under every question sprite added
        // below.
        mWorkSprite = new Sprite(30, 60, 750, 400, mWorkTexturesRegion);
        mCurrentScene.attachChild(mWorkSprite);
        
        int px1 = 55;
        int py1 = 210;
        
        int x, y;
        
        // Lays out the question and options for the type. Options start at y 210 and step 60 for
        // types 1, 3 and 5; they start at y 100 and step 90 in the right column for types 7 and 8.
        // Type 6 uses three picture buttons stepping 105.
        switch (mType) {
            case 1:
                mIconSprite = new Sprite(50, 70, 150, 145, mIconTextureRegion);
                mCurrentScene.attachChild(mIconSprite);

                mQuesSprite = new Sprite(180, 75, 500, 120, mQuesTextureRegion);
                mCurrentScene.attachChild(mQuesSprite);
                // Placeholder text; showQuestion replaces it before the first question appears.
                mQuestionText = new ChangeableText(230, 100, mFont, "this is the question, this is the question, it may be very length! ");
                mCurrentScene.attachChild(mQuestionText);

                x = px1;
                y = py1;
                for (int i = 0; i < 3; i++) {
                    mSprites[i] = new AnimatedSprite(x, y, mTextureRegion[i]);
                    mOptionsText[i] = new ChangeableText(75, y + 20, mFont, "this is the option, it may be very length!");
                    mCurrentScene.attachChild(mSprites[i]);
                    mCurrentScene.attachChild(mOptionsText[i]);
                    mCurrentScene.registerTouchArea(mSprites[i]);
                    y += 60;
                }
                break;
            case 3:
            	// Audio types create their player here; playSound also creates one if none exists.
            	mMediaPlayer = new MediaPlayer();
            	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mBugleSprite = new Sprite(350, 80, mBugleTextureRegion);
                mCurrentScene.attachChild(mBugleSprite);
                // The bugle is a touch area so that pressing it replays the question audio.
                mCurrentScene.registerTouchArea(mBugleSprite);

                x = px1;
                y = py1;
                for (int i = 0; i < 3; i++) {
                    mSprites[i] = new AnimatedSprite(x, y, mTextureRegion[i]);
                    mOptionsText[i] = new ChangeableText(75, y + 20, mFont, "this is the option, it may be very length!");
                    mCurrentScene.attachChild(mSprites[i]);
                    mCurrentScene.attachChild(mOptionsText[i]);
                    mCurrentScene.registerTouchArea(mSprites[i]);
                    y += 60;
                }
                break;
            case 5:
            	mMediaPlayer = new MediaPlayer();
            	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mIconSprite = new Sprite(50, 70, 150, 145, mIconTextureRegion);
                mCurrentScene.attachChild(mIconSprite);

                mQuesSprite = new Sprite(180, 75, 500, 120, mQuesTextureRegion);
                mCurrentScene.attachChild(mQuesSprite);
                mQuestionText = new ChangeableText(230, 100, mFont, "this is the question, this is the question, it may be very length! ");
                mCurrentScene.attachChild(mQuestionText);

                mBugleSprite = new Sprite(675, 80, mBugleTextureRegion);
                mCurrentScene.attachChild(mBugleSprite);
                mCurrentScene.registerTouchArea(mBugleSprite);

                x = px1;
                y = py1;
                for (int i = 0; i < 3; i++) {
                    mSprites[i] = new AnimatedSprite(x, y, mTextureRegion[i]);
                    mOptionsText[i] = new ChangeableText(75, y + 20, mFont, "this is the option, it may be very length!");
                    mCurrentScene.attachChild(mSprites[i]);
                    mCurrentScene.attachChild(mOptionsText[i]);
                    mCurrentScene.registerTouchArea(mSprites[i]);
                    y += 60;
                }
                break;
            case 6:
            	mMediaPlayer = new MediaPlayer();
            	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                
                mPictureSprite = new Sprite(180, 105, 340, 260, mPictureTextureRegion);
                mCurrentScene.attachChild(mPictureSprite);
                
                x = 590;
                y = 85;
                for (int i = 0; i < 3; i++) {
                    mOptionSprite[i] = new Sprite(x, y, mOptionTextureRegion[i]);
                    mCurrentScene.attachChild(mOptionSprite[i]);
                    mCurrentScene.registerTouchArea(mOptionSprite[i]);
                    y += 105;
                }

                // The empty check keeps an empty mData from throwing here. In that case
                // onLoadComplete closes the screen before the path is used.
                final String path1 = mPath + "/work/png/" + (mData.isEmpty() ? "" : mData.get(mCurrentPos).image);
                Log.i("SingleChoiceActivity", path1);
                mPictureOptTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(mPictureOptTextures,
                        new CardBitmapTextureAtlasSource(this, path1), 0, 0);
               
                mPicOptSprite = new Sprite(190, 115, 320, 240, mPictureOptTextureRegion);
                mCurrentScene.attachChild(mPicOptSprite);

                mBugleSprite = new Sprite(50, 120, mBugleTextureRegion);
                mCurrentScene.attachChild(mBugleSprite);
                mCurrentScene.registerTouchArea(mBugleSprite);

                break;
            case 7:
                mPictureSprite = new Sprite(40, 95, mPictureTextureRegion);
                mCurrentScene.attachChild(mPictureSprite);
                
                final String path2 = mPath + "/work/png/" + (mData.isEmpty() ? "" : mData.get(mCurrentPos).image);
                Log.i("SingleChoiceActivity", path2);
                mPictureOptTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(mPictureOptTextures,
                        new CardBitmapTextureAtlasSource(this, path2), 0, 0);
                
                mPicOptSprite = new Sprite(60, 110, 320, 240, mPictureOptTextureRegion);
                mCurrentScene.attachChild(mPicOptSprite);

                x = 410;
                y = 100;
                for (int i = 0; i < 3; i++) {
                    mSprites[i] = new AnimatedSprite(x, y, mShortOptTextureRegion[i]);
                    mOptionsText[i] = new ChangeableText(430, y + 20, mFont, "this is the question, this is the question, it may be very length! ");
                    mCurrentScene.attachChild(mSprites[i]);
                    mCurrentScene.attachChild(mOptionsText[i]);
                    mCurrentScene.registerTouchArea(mSprites[i]);
                    y += 90;
                }
                break;
            case 8:
            	mPictureSprite = new Sprite(50, 95, 320, 250, mPictureTextureRegion);
                mCurrentScene.attachChild(mPictureSprite);
                
                final String path3 = mPath + "/work/png/" + (mData.isEmpty() ? "" : mData.get(mCurrentPos).image);
                Log.i("SingleChoiceActivity", path3);
                mPictureOptTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(mPictureOptTextures,
                        new CardBitmapTextureAtlasSource(this, path3), 0, 0);
                
                mPicOptSprite = new Sprite(60, 105, 300, 230, mPictureOptTextureRegion);
                mCurrentScene.attachChild(mPicOptSprite);

                mQuestionText = new ChangeableText(50, 340, mFont, "this is the question, this is the question, it may be very length!");
                mCurrentScene.attachChild(mQuestionText);
                x = 410;
                y = 100;
                for (int i = 0; i < 3; i++) {
                    mSprites[i] = new AnimatedSprite(x, y, mShortOptTextureRegion[i]);
                    mOptionsText[i] = new ChangeableText(430, y + 20, mFont, "this is the question, this is the question, it may be very length!");
                    mCurrentScene.attachChild(mSprites[i]);
                    mCurrentScene.attachChild(mOptionsText[i]);
                    mCurrentScene.registerTouchArea(mSprites[i]);
                    y += 90;
                }
            	break;
            default:
                break;
        }

        // The counter starts as "00/" plus the question count; onLoadComplete rewrites it as "1/"
        // plus the count.
        mTitle = new ChangeableText(690, 400, mFont, "00/" + mData.size());
        mCurrentScene.attachChild(mTitle);

        return mCurrentScene;
    }
    
    /**
     * Called by the time bar timer after every segment is gone. It scores the answers given so far
     * against all questions and opens the end page with timeout set.
     */
    protected void workTtimeOut() {
        final Intent intent = new Intent(this, EndPageActivity.class);
        intent.putExtra("background", mBkgPath);
        // Integer percentage; for example 3 right out of 8 gives 300 / 8 = 37.
        rate = mRightCount * 100 / mData.size();
        intent.putExtra("rate", rate);
        intent.putExtra("id", mBuildID);
        intent.putExtra("grade", mGrade);
        intent.putExtra("timeout", true);
        finish();
        startActivity(intent);
    }

    @Override
    public void onLoadComplete() {
        // No question: the database did not open or could not be read.
        if (mData.isEmpty()) {
            finish();
            return;
        }
        // Counter is shown 1-based, so the first of five questions reads "1/5".
        mTitle.setText(String.valueOf(mCurrentPos + 1) + "/" + mData.size());
        // Touches only start counting once the first question is on screen.
        isClickable = true;
        showQuestion(mType, mCurrentPos);
    }

    // Breaks str into lines no wider than length pixels, preferring to break at spaces inside words.
    private String textWrapping(String str, final int length) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(str);
        
        String ret = "";
        String rstr=str;
        
        // Text that already fits is returned unchanged. Otherwise prefixes are measured one
        // character longer at a time until one is wider than length.
        int width = (int) mFont.getStringWidth(rstr);
        if (width > length) {
            Pattern pattern = Pattern.compile("[a-zA-Z]");
            int k = 0;
            // Each pass moves one line from rstr to ret. The loop stops when the remainder fits
            // within length.
            while (mFont.getStringWidth(rstr) > length) {
                int len = rstr.length();
                for (int i = 1; i <= len; i++) {
                    String sub = rstr.substring(0, i);
                    int w = (int) mFont.getStringWidth(sub);
                    // i is the first prefix length that overflows, so the character at i - 1 is
                    // the one that does not fit.
                    if (w > length) {
                        if (ret.length() != 0) {
                            ret = ret + "\n";
                        }
                        String c = rstr.substring(i - 1, i);
                        Matcher matcher = pattern.matcher(c);
                        // When the overflowing character is a letter, the code looks back for a
                        // space and breaks just after it. For "hello world" with only nine
                        // characters fitting, i is 10 and the letter is the l. The space at index
                        // 5 gives k = 4, so "hello " becomes a line and "world" is kept. With no
                        // space, k is 1 and the word is cut before the overflowing letter.
                        if (matcher.find()) {
                            if (!TextUtils.equals(rstr.substring(i - 1, i), " ")) {
                                k = i > 1 ? 1 : 0;
                                for (int j = 2; j < i; j++) {
                                    if (TextUtils.equals(rstr.substring(i - j, i - j + 1), " ")) {
                                        k = j - 1;
                                        break;
                                    }
                                }
                                ret += rstr.substring(0, i - k);
                                rstr = rstr.substring(i - k);
                            }
                            break;
                        } else {
                            ret += rstr.substring(0, i - 1);
                            rstr = rstr.substring(i - 1);
                            break;
                        }
                    }
                }
            }
            // The last piece, which fits, follows on its own line.
            if (rstr.length() > 0) ret += "\n";
            ret +=  rstr;
            return ret;
        }
        return rstr;
    }

    /**
     * Pauses the question audio and music and stops the countdown, then asks whether to leave. The
     * positive button closes the screen; the negative one restores play and the timer.
     */
    @Override
    public void onBackPressed() {
    	
    	if (mType == 3 || mType == 5
    			|| mType == 6) {
    		if (mMediaPlayer != null) {
    			if (mMediaPlayer.isPlaying()) 
    				mMediaPlayer.pause();
    		}
    	}
    	if (mSound != null && mSound.isPlaying())
    		mSound.pause();
    	// This freezes the time bar until the dialog is dismissed with the negative button.
    	isPause = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.dlg_title).setMessage("确定离开？").setCancelable(false)
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Clearing isPause lets the timer tick again from the segment it stopped
                        // on.
                        isPause = false;
                        if (mType == 3 || mType == 5
                        		|| mType == 6) {
                    		if (mMediaPlayer != null)
                    			mMediaPlayer.start();
                    	}
                        // The music only resumes when the sound setting is on, matching loadSound.
                        if (mSound != null && mpPreferences.getSound())
                        	mSound.start();
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Handles both halves of a tap. A press only gives visual feedback; the release plays the
     * bugle audio or grades the touched option. Touches are ignored while isClickable is false.
     */
    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        // On a press, the pulse plays on the bugle or the touched option, and nothing is graded
        // yet.
        if (isClickable && pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
        	switch (mType) {
        	case 3:
        	case 5:
        	case 6:
	            if (pTouchArea.equals(mBugleSprite)) {
	            	mBugleSprite.registerEntityModifier(mOptionScale.deepCopy());
	            }
	            break;
	        default:
	            break;
        	}
        	
        	if (mType == 6) {
            	final int id = getOption(pTouchArea, mOptionSprite);
                if (id != -1) {
                    if (pTouchArea.equals(mOptionSprite[id])) {
                    	mOptionSprite[id].registerEntityModifier(mOptionScale.deepCopy());
                    }
                }
            }
            else {
            	final int id = getOption(pTouchArea, mSprites);
                if (id != -1) {
                    if (pTouchArea.equals(mSprites[id])) {
                    	mSprites[id].registerEntityModifier(mOptionScale.deepCopy());
                    }
                }
            }
        } else if (isClickable && pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
        	// Cleared on any release, so one answer is taken per question; nextQuestion sets it
        	// again.
        	isClickable = false;
        	
        	switch (mType) {
        	case 3:
        	case 5:
        	case 6:
	            // For audio types, releasing on the bugle replays the current question's audio.
	            if (pTouchArea.equals(mBugleSprite)) {
	            	playSound(mCurrentPos);
	            }
	            break;
	        default:
	            break;
        	}
        	
        	if (mType == 6) {
                final int id = getOption(pTouchArea, mOptionSprite);
                if (id != -1) {
                    if (pTouchArea.equals(mOptionSprite[id])) {
                    	// The database is reopened before the result is written with setValue.
                    	mCollection.openDatabase();
                        // For type 6, value holds the 1-based number of the right button. Value 2
                        // means the middle button (id 1) is right.
                        if (id == mData.get(mCurrentPos).value - 1) {
                            mRightCount += 1;
                            mSoundPool.play(1, 1, 1, 0, 0, 1);
                            mCollection.setValue(mType, mData.get(mCurrentPos).id, 1);
                        } else {
                            mSoundPool.play(2, 1, 1, 0, 0, 1);
                            mCollection.setValue(mType, mData.get(mCurrentPos).id, 0);
                        }
                        // The 500 ms delay lets the sound and the button's look register before
                        // the next question replaces it; the runnable runs on the handler's
                        // thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextQuestion();
                            }
                        }, 500);
                    }
                }
        	}
            else {
            	final int id = getOption(pTouchArea, mSprites);
                if (id != -1) {
                    if (pTouchArea.equals(mSprites[id])) {
                    	mCollection.openDatabase();
                        // For the other types, each option carries its own value, and 1 marks the
                        // right one.
                        if (mData.get(mCurrentPos).options.get(id).value == 1) {
                            mSoundPool.play(1, 1, 1, 0, 0, 1);
                            mRightCount += 1;
                            // Tile 2 marks the pick as right, while tile 1 below marks it as
                            // wrong. nextQuestion puts tile 0 back.
                            mSprites[id].setCurrentTileIndex(2);
                            mCollection.setValue(mType, mData.get(mCurrentPos).id, 1);
                        } else {
                            mSoundPool.play(2, 1, 1, 0, 0, 1);
                            mSprites[id].setCurrentTileIndex(1);
                            mCollection.setValue(mType, mData.get(mCurrentPos).id, 0);
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextQuestion();
                            }
                        }, 500);
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Sends the volume keys to the music stream, so they control the music and effects that this
     * screen plays on it.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final boolean result;
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                }
                // Both the press and the release are consumed, but only the press changes the
                // volume.
                result = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                }
                result = true;
                break;
            default:
                // Every other key, including back, follows the normal dispatch.
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    /**
     * Returns the index of the sprite equal to the touched area, or -1 when it is none of them.
     */
    private int getOption(final Scene.ITouchArea pTouchArea, final Sprite[] sprite) {
        for (int i = 0; i < sprite.length; i ++) {
            if (pTouchArea.equals(sprite[i])) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Swaps the image in the shared picture atlas for the current question's image at the atlas
     * origin. It reads the question at mCurrentPos.
     */
    private void updatePicture(final int index) {
        // Old sources are cleared first so the new image takes the origin slot alone.
        mPictureOptTextures.clearTextureAtlasSources();
        final String path = this.mPath + "/work/png/" + mData.get(mCurrentPos).image;
        Log.i("SingleChoiceActivity", path);
        mPictureOptTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(mPictureOptTextures, 
                new CardBitmapTextureAtlasSource(this, path), 0, 0);
    }
    
    private void nextQuestion() {
        // Resets the three option buttons to tile 0 before the next question; both arrays have
        // three entries.
        if (mType != 6) {
            for (int i = 0; i < mOptionSprite.length; i ++) {
                mSprites[i].setCurrentTileIndex(0);
            }
        }
        mCurrentPos += 1;
        // While questions remain, the counter and the touch gate are set for the next question
        // before it is shown.
        if (mCurrentPos < mData.size()) {
            isClickable = true;
            mTitle.setText(String.valueOf(mCurrentPos + 1) + "/" + mData.size());
            
            switch (mType) {
            	case 3:
            	case 5:
            	case 6:
		            playSound(mCurrentPos);
		            break;
		        default:
		            break;
            	}
            	
            
            showQuestion(mType, mCurrentPos);

        } else {
            // After the last answer, touches stay blocked while the end page is opened.
            isClickable = false;
        	
            // For example, 7 right out of 9 gives 700 / 9 = 77 percent.
            rate = mRightCount * 100 / mData.size();
            final Intent intent = new Intent(this, EndPageActivity.class);
            intent.putExtra("background", mBkgPath);
            intent.putExtra("rate", rate);
            intent.putExtra("id", mBuildID);
            intent.putExtra("grade", mGrade);
            intent.putExtra("timeout", false);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Puts question index on screen for the type: it wraps the question text, swaps the picture
     * and plays audio as the layout needs. For every type except 6, it then fills all three option
     * labels, so such questions need at least three options.
     */
    private void showQuestion(final int type, final int index) {
        switch (type) {
            case 1:
                // The wrap width is the question box width minus 100; with the 500 wide box that
                // is 400 units.
                mQuestionText.setText(textWrapping(mData.get(index).topic, (int) mQuesSprite.getWidth() - 100));
                break;
            case 3:
            	playSound(mCurrentPos);
            	break;
            case 5:
                mQuestionText.setText(textWrapping(mData.get(index).topic, (int) mQuesSprite.getWidth() - 100));
                playSound(mCurrentPos);
                break;
            case 6:
                updatePicture(mCurrentPos);
                playSound(mCurrentPos);
                break;
            case 7:
                updatePicture(mCurrentPos);
                break;
            case 8:
                updatePicture(mCurrentPos);
                // Type 8 wraps its question to the picture width of 300 minus 100, which is 200
                // units.
                mQuestionText.setText(textWrapping(mData.get(index).topic, (int) mPicOptSprite.getWidth() - 100));
                break;
            default:
                break;
        }
        if (type != 6) {
            for (int i = 0; i < 3; i ++) {
                // Each option label wraps to its button width minus 50.
                mOptionsText[i].setText(textWrapping(mData.get(index).options.get(i).content, (int) mSprites[i].getWidth() - 50));           
            }
        }
    }

    /**
     * Loads and plays the audio file of the question at mCurrentPos from the work/mp3 folder under
     * mPath. An I/O failure shows a dialog whose button closes the screen.
     */
    private void playSound(final int index) {
        try {
        	if (mMediaPlayer == null) {
        		mMediaPlayer = new MediaPlayer();
        		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	}
        	
            // reset returns the player to the idle state, which setDataSource needs before another
            // file can be set.
            mMediaPlayer.reset();
            final String path = mPath + "/work/mp3/" + mData.get(mCurrentPos).audio;
            Log.i("SingleChoiceActivity", path);
            mMediaPlayer.setDataSource(path);
            // prepare loads the file synchronously on the calling thread, before the listener
            // below is attached.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

				@Override
				public void onPrepared(MediaPlayer mp) {
					 mMediaPlayer.start();
					 isClickable = true;
				}
                
            });
        } catch (final IOException e) {
        	// The dialog cannot be cancelled, so its only way out is the button, which also ends
        	// the activity.
        	new AlertDialog.Builder(this).setTitle(R.string.dlg_title).setMessage(R.string.dlg_message).setCancelable(false)
            .setPositiveButton(R.string.m_yes, new android.content.DialogInterface.OnClickListener() {

            	@Override
            	public void onClick(final DialogInterface dialog, final int which) {
                    dialog.cancel();
                    finish();
                }
            }).show();
        }
        
    }

    @Override
    public void onResumeGame() {
        // The screen closes if AppActivity.game is null; otherwise paused audio restarts.
        if (AppActivity.game == null) {
            Log.v("Load", "EgActivity.game is null");
            finish();
        } else {
        	switch (mType) {
        	case 3:
        	case 5:
        	case 6:
        		// Audio types restart their player wherever it was paused.
        		if (mMediaPlayer != null) {
        			mMediaPlayer.start();
        		}
        		break;
        	default:
        		break;
        	}
        	if (mSound != null && mpPreferences.getSound())
        		mSound.start();
            // The engine is resumed only on this branch, after the audio has restarted.
            super.onResumeGame();
        }
    }

    @Override
    public void onPauseGame() {
        // Pauses whatever is playing before the engine pauses, so sound does not continue while
        // the game is stopped.
        switch (mType) {
        case 3:
        case 5:
        case 6:
        	if (mMediaPlayer != null && mMediaPlayer.isPlaying()) 
        		mMediaPlayer.pause();
        	break;
        default:
        	break;
        }
        if (mSound != null && mSound.isPlaying())
        	mSound.pause();
        super.onPauseGame();
    }
    
    /**
     * Frees everything this screen created: the players, the sound pool, the shared database
     * handle, the textures and the region buffers made for its type. It finishes by clearing the
     * scene's handlers, modifiers and touch areas.
     */
    @Override
    protected void onDestroy() {
    	// For audio types the bugle atlas and its buffer are freed here, only when a player
    	// exists.
    	switch (mType) {
    	case 3:
        case 5:
        case 6:
        	if (mMediaPlayer != null) {
        		mMediaPlayer.release();
        		mEngine.getTextureManager().unloadTexture(mBugleTextures);
        		BufferObjectManager.getActiveInstance().unloadBufferObject(mBugleTextureRegion.getTextureBuffer());
        	}
        	break;
        default:
        	break;
        }
    	if (mSound != null) {
    		mSound.release();
    	}
    	if (mSoundPool != null) {
            mSoundPool.release();
        }
        // m_Db is a static handle on DataCollection, so closing it here affects every user of that
        // class.
        if (DataCollection.m_Db != null) {
            try {
                DataCollection.m_Db.close();
            } catch (final SQLite3.Exception e) {
                Log.e("SingleChoiceActivity", e.getMessage());
            }
        }

        mEngine.getFontManager().clear();
        // Atlases a type never created are still null in this list.
        mEngine.getTextureManager().unloadTextures(mFontTexture, mFontTexture1, mWhiteTexture, mBkgTexture,
                mClockTextures, mPictureOptTextures, mPictureTextures, mQuesTextures, mSkillTextures);
        mEngine.getTextureManager().unloadTextures(mTextures);
        mEngine.getTextureManager().unloadTextures(mOptionTextures);
        mEngine.getTextureManager().unloadTextures(mShortOptTextures);
        
        // Each branch frees the region buffers that the matching branch of onLoadResources
        // created.
        switch (mType) {
            case 1:
                BufferObjectManager.getActiveInstance().unloadBufferObjects(mIconTextureRegion.getTextureBuffer(),
                        mQuesTextureRegion.getTextureBuffer());
                for (int i = 0; i < 3; i ++)
                    BufferObjectManager.getActiveInstance().unloadBufferObject(mTextureRegion[i].getTextureBuffer());
                break;
            case 3:
                for (int i = 0; i < 3; i ++) {
                    BufferObjectManager.getActiveInstance().unloadBufferObject(mTextureRegion[i].getTextureBuffer());
                } 
                break;
            case 5:
                BufferObjectManager.getActiveInstance().unloadBufferObjects(mIconTextureRegion.getTextureBuffer(),
                        mQuesTextureRegion.getTextureBuffer());
                for (int i = 0; i < 3; i ++)
                    BufferObjectManager.getActiveInstance().unloadBufferObject(mTextureRegion[i].getTextureBuffer());
                break;
            case 6:
                BufferObjectManager.getActiveInstance().unloadBufferObjects(mPictureOptTextureRegion.getTextureBuffer(),
                        mPictureTextureRegion.getTextureBuffer());
                for (int i = 0; i < 3; i ++) {
                    BufferObjectManager.getActiveInstance().unloadBufferObject(mOptionTextureRegion[i].getTextureBuffer());
                }
                break;
            case 7:
                BufferObjectManager.getActiveInstance().unloadBufferObjects(mPictureOptTextureRegion.getTextureBuffer(),
                        mPictureTextureRegion.getTextureBuffer());
                for (int i = 0; i < 3; i ++)
                    BufferObjectManager.getActiveInstance().unloadBufferObject(mShortOptTextureRegion[i].getTextureBuffer());
                break;
            case 8:
                BufferObjectManager.getActiveInstance().unloadBufferObjects(mPictureOptTextureRegion.getTextureBuffer(),
                        mPictureTextureRegion.getTextureBuffer());
                for (int i = 0; i < 3; i ++)
                    BufferObjectManager.getActiveInstance().unloadBufferObject(mShortOptTextureRegion[i].getTextureBuffer());
                break;
            default:
                break;
        }
        // These regions are created for every type, so they are freed on every path.
        BufferObjectManager.getActiveInstance().unloadBufferObjects(mWhiteTextureRegion.getTextureBuffer(), mClockTextureRegion.getTextureBuffer(),
                mWorkTexturesRegion.getTextureBuffer(), mSkillTextureRegion.getTextureBuffer(),
                mSkillBkgTextureRegion.getTextureBuffer(), mSkillBarTextureRegion.getTextureBuffer(),
                mBuildIconTextureRegion.getTextureBuffer(), mStarFullTextureRegion.getTextureBuffer(),
                mStarTextureRegion.getTextureBuffer());
        // Clearing the engine and scene handlers stops the countdown timer from firing after the
        // activity is gone.
        this.getEngine().clearUpdateHandlers();
    	this.getEngine().getScene().clearUpdateHandlers();
    	this.getEngine().getScene().clearEntityModifiers();
    	this.getEngine().getScene().clearTouchAreas();
    	this.getEngine().getScene().clearChildScene();
        
        super.onDestroy();
    }
    
    /**
     * Overload picked for mSprites, since AnimatedSprite[] is the more specific array type. It
     * likewise returns the matching index or -1.
     */
    private int getOption(final Scene.ITouchArea pTouchArea, final AnimatedSprite[] sprite){
    	 for (int i = 0; i < sprite.length; i ++) {
             if (pTouchArea.equals(sprite[i])) {
                 return i;
             }
         }
         return -1;
    }
}
