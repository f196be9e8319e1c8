/*
 * Shows an exam's result screen as an AndEngine activity: it reads the title, per-type rate list,
 * exam type and id from the launching Intent, loads fonts and textures, then builds a scene with
 * the overall correct rate, a letter-grade badge, a countdown to the planned exam and a bar chart
 * of per-type rates. BaseGameActivity calls onLoadEngine, onLoadResources and onLoadScene in that
 * order, so the intent fields and loaded atlases are ready when the scene is drawn. Touching the
 * back sprite closes the screen, and touching the "no plan" prompt opens ExamPlanActivity.
 * onDestroy releases the fonts, atlases and region buffers loaded earlier.
 */
package com.obdatro.englishcity.examcenter;

import SQLite3.TableResult;

import android.content.Intent;
import android.graphics.Color;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.dao.PublicGameDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class ExamResultActivity extends BaseGameActivity implements Scene.IOnAreaTouchListener{
	
	/**
	 * Fixed logical camera size; every hard-coded coordinate below is in this 480x800 space, and
	 * RatioResolutionPolicy scales it to the device display.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;

	static final String TAG = "ExamResultActivity";

	private Camera mCamera;
	private Scene mScene;
	
	private int mWidth;
	private int mHeight;
	
	/**
	 * Correct percentages per question type from the "rate" extra; each entry becomes one bar, in
	 * the same order as m_Type.
	 */
	private ArrayList<Integer> mRateList = new ArrayList<Integer>();
	/**
	 * Assigned only when no exam plan exists; onAreaTouched compares the touched area with it, so
	 * it stays null while a plan is shown.
	 */
	private Text tText;
	
	private int mType;
	/**
	 * Overall correct percentage; it is also shown as text and picks the grade badge in initRate.
	 */
	private int mRate = 0;
	private int mID;
	private String mTitle;
	/**
	 * Type codes from ContentUtil.getType(); m_Type[i] is the TYPE_NAME index used to label bar i.
	 */
	private int[] m_Type;
	
	/**
	 * Colour channels (0 or 1) indexed by bar position: bar 0 gets (0,0,1), blue, and bar 1 gets
	 * (1,1,1), white.
	 */
	private int pRed[] = { 0, 1, 0, 0, 1, 0, 1 };
	private int pGreen[] = { 0, 1, 0, 1, 0, 1, 1 };
	private int pBlue[] = { 1, 1, 0, 0, 0, 1, 0 };
	
	/**
	 * Bar labels, indexed by the type codes held in m_Type.
	 */
	private static final String[] TYPE_NAME = { "词汇", "听力", "选词", "阅读", "完型", "翻译", "写作", "排序", "数学", "短句" };

	private Rectangle mRect[];
	 
	private Text mTitleText;
	
	private Line yLine,xLine;
	private Line xlLine,xrLine;
	private Line ybLine,ytLine;

	private BitmapTextureAtlas mLetterTexture;
	private Sprite mLetterSprite;
	private TextureRegion mLetterTextureRegion;
	
	@Override
	public Engine onLoadEngine() {
		mWidth = getWindowManager().getDefaultDisplay().getWidth();
		mHeight = getWindowManager().getDefaultDisplay().getHeight();
		// The title is later split on "-" in drawText, and only its first part names the exam.
		mTitle = this.getIntent().getExtras().getString("title");
		mRateList= this.getIntent().getIntegerArrayListExtra("rate");
		mType = this.getIntent().getExtras().getInt("type");
		mID = this.getIntent().getExtras().getInt("id");
		
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(mWidth, mHeight),this.mCamera));
	}

	private BitmapTextureAtlas mFontTexture;
	
	private Font mFont;
	private Font mFont1;
	private Font mFont2;
	private Font mFont3;
	private Font mFont4;
	private Font mFont5;

	private BitmapTextureAtlas mFontTexture1;
	private BitmapTextureAtlas mFontTexture2;
	private BitmapTextureAtlas mFontTexture3;
	private BitmapTextureAtlas mFontTexture4;
	private BitmapTextureAtlas mFontTexture5;
	 
	/**
	 * Creates six fonts from two font files at different sizes, each on its own 1024x1024 atlas,
	 * and registers each atlas and font with the engine's managers so the scene can render them.
	 */
	@Override
	public void onLoadResources() {
		/* Textures. */
		mFontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		/* Fonts. */ 

		mFont = FontFactory.createFromAsset(mFontTexture, this, "font/FZMWFont.ttf", 36, true,	Color.WHITE);
 		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);

 		mFontTexture1 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mFont1 = FontFactory.createFromAsset(mFontTexture1, this, "font/FZMWFont.ttf", 24, true, Color.WHITE);
  		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture1);
		this.mEngine.getFontManager().loadFont(this.mFont1);
		
		mFontTexture2 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
 
		mFont2 = FontFactory.createFromAsset(mFontTexture2, this, "font/PRISTINA.TTF", 40, true, Color.WHITE);
		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture2);
		this.mEngine.getFontManager().loadFont(this.mFont2);
		
		mFontTexture3 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mFont3 = FontFactory.createFromAsset(mFontTexture3, this, "font/PRISTINA.TTF", 20, true, Color.WHITE);
		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture3);
		this.mEngine.getFontManager().loadFont(this.mFont3);
		
		mFontTexture4 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		  
		mFont4 = FontFactory.createFromAsset(mFontTexture4, this, "font/PRISTINA.TTF", 90f, true, Color.RED);
		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture4);
		this.mEngine.getFontManager().loadFont(this.mFont4);
		
		mFontTexture5 = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		  
		mFont5 = FontFactory.createFromAsset(mFontTexture5, this, "font/PRISTINA.TTF", 110f, true, Color.RED);
		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture5);
		this.mEngine.getFontManager().loadFont(this.mFont5);
		
		// Makes the image names below resolve under the exam/ asset folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("exam/");
		
		this.mBackgroundTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	 	this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTexture, this, "practice_bkg.png", 0, 0);
	  	this.getEngine().getTextureManager().loadTexture(this.mBackgroundTexture);
	  
	   	this.mTopTexture = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	  	this.mTopTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTopTexture, this, "top_bkg.png", 0, 0);
	  	this.getEngine().getTextureManager().loadTexture(this.mTopTexture);
	  	
	  	// The bottom and back images share mTopTexture with top_bkg.png, at x offsets 481 and 961
	  	// of the 1024-wide atlas, so the three images sit side by side.
	  	this.mBottomTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTopTexture, this, "bottom_bkg.png", 480+1, 0); 
		this.mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTopTexture, this, "back_exam.png", 480*2+1, 0);

	 	// Loaded while still empty; initRate adds the grade image region once the rate is known.
	 	this.mLetterTexture = new BitmapTextureAtlas(64, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	 	this.getEngine().getTextureManager().loadTexture(this.mLetterTexture);
	 	
	}
	
	private BitmapTextureAtlas mBackgroundTexture;
 	private TextureRegion mBackgroundTextureRegion;
 	private BitmapTextureAtlas mTopTexture;
	private TextureRegion mTopTextureRegion;
	private TextureRegion mBottomTextureRegion;
	private TextureRegion mBackTextureRegion;
	
	private Sprite mBkgSprite;
	private Sprite mBottomSprite;
	private Sprite mBackSprite;
 	private Sprite mTopSprite;

	@Override
	public Scene onLoadScene() {
		mScene = new Scene();
		mScene.setOnAreaTouchListener(this);
		  
		mBkgSprite = new Sprite(0, 0, this.mBackgroundTextureRegion);
		mScene.attachChild(mBkgSprite);
		
		mTopSprite = new Sprite(0, 0,  this.mTopTextureRegion);
		mScene.attachChild(mTopSprite);
		
		mTitleText = new Text(160, 20, mFont, mTitle);
		mScene.attachChild(mTitleText);
		
		mBottomSprite =new Sprite(0, 730, 480, 70, this.mBottomTextureRegion);
		mScene.attachChild(mBottomSprite);
	
		mBackSprite = new Sprite(410, 745, 50, 40, this.mBackTextureRegion);
		mScene.attachChild(mBackSprite);
		// Registering it as a touch area is what routes its touches to onAreaTouched.
		mScene.registerTouchArea(mBackSprite);
		 
     	//根据答对的题数和题目总数计算正确率
 		int count = AppActivity.game.getExamRightCount(PublicGameDao.u_id,	mType, mID); 
 		   
		ContentUtil mUtil = new ContentUtil(this, mType, mID);
 		m_Type = mUtil.getType();
  		
 		// The result table's row count serves as the question total and is checked before
 		// dividing; 7 right of 20 rows gives 700/20 = 35, and integer division drops any fraction.
 		TableResult mResult = mUtil.initExamReault();
 		if (mResult.nrows > 0) {
			mRate = (count*100) / mResult.nrows;
 		} else { 
			mRate = 0;
 		} 
 		// Needs mScene to exist already, because it attaches the badge sprite itself.
 		initRate(mRate);
 		  
  		// Later children draw over earlier ones, so the chart and rate text are layered above the
  		// backgrounds.
  		drawText(mTitle, mType);
		drawXY();
		draw(mRateList);
 		drawRate(mRate);

		return mScene;
	}
	    
  	private void drawRate(int rate) {
 		
 		Text rText = new Text(30, 80, mFont,   "正确率");
		mScene.attachChild(rText);
		
		// A local variable, distinct from the field tText, so the rate text is not a touch target.
		Text tText = new Text(30, 130, mFont4,  rate + "%" );
		mScene.attachChild(tText);
	 
	}
  
	/**
	 * Looks up the user's exam plan for this type; with a plan it shows today's date, the exam
	 * name and the remaining days, and otherwise shows a touchable prompt.
	 */
	private void drawText(String title,int type) {
   		 
   		HashMap<String, Object> map = AppActivity.game.getExamPlanDays(PublicGameDao.u_id,	type);
   		
   		if (map!=null){
 			Calendar c = Calendar.getInstance();
 			c.setTimeInMillis(System.currentTimeMillis());
 			Date date = c.getTime();
 			
 	   		// Date.getMonth is zero-based, hence the +1 below; March yields 2 and is shown as
 	   		// "3月".
 	   		int month = date.getMonth();
 	   		int day = date.getDate();
 	   	    
 	 		// A non-null map must contain "days", or toString here would throw.
 	 		String days = map.get("days").toString(); 
 	 		String str = (month + 1) + "月" + day + "日";
 			 
 			Text tText = new Text(45, 650,mFont2,  str);
 			mScene.attachChild(tText);
 			
 			Text mText = new Text(60, 605,mFont, "距离");
 			
 			mScene.attachChild(mText);
 			
 			// For a title "A-B" only "A" is used, and a title without "-" is used whole.
 			Text bText = new Text(15, 700, mFont,   "英语" + title.split("-")[0] + "考试" );
 			mScene.attachChild(bText);
 			 
 			Text nText = new Text(280, 630,mFont5,  days);  
 			
 			mScene.attachChild(nText);
 			
 			Text rText = new Text(420, 700,mFont,   "天");
 			
 			mScene.attachChild(rText);
  			
   		} else {
 			// Stored in the field so onAreaTouched can recognise it, then registered so its
 			// touches are delivered.
 			tText = new Text(75, 645, mFont,   "没有添加考试计划" );
   			mScene.attachChild(tText);
  			mScene.registerTouchArea(tText); 
   		}

 	}
	 
 	/**
 	 * Draws the chart axes in white: a vertical axis at x=40 from y=250 to 500 with an arrowhead
 	 * at the top, and a horizontal one along y=500.
 	 */
 	private void drawXY() {  
  		
 		yLine = new Line(40, 250, 40, 500);
 		yLine.setColor(1,1,1);
		mScene.attachChild(yLine);
 		//y轴箭头
 		xlLine = new Line(30, 260, 40, 250);
 		xlLine.setColor(1,1,1);
		mScene.attachChild(xlLine);
		xrLine = new Line(50, 260, 40, 250);
		xrLine.setColor(1,1,1);
		mScene.attachChild(xrLine);

 		// Five ticks at y=300, 340, 380, 420 and 460, labelled 100, 80, 60, 40 and 20. Bars rise
 		// rate*2 from the baseline at 500, so 80% tops out at y=340, level with the 80 tick.
 		int x1 = 30, x2 = 40, y = 300;
 					 		
		Line[] line = new Line[5];
	 
		Text[] text = new Text[5];
	
		int xx = 100;
		for (int j = 0; j < 5; j++) {
			line[j] = new Line(x1, y, x2, y);
  			line[j].setColor(1,1,1);
 			mScene.attachChild(line[j]);
  		    
			text[j] = new Text(15, y, mFont3,  xx + "");
 			mScene.attachChild(text[j]);
 			
			xx = xx - 20;
			y = y + 40;
		} 
 		//x轴
		xLine = new Line(40, 500, 460, 500);
  		xLine.setColor(1,1,1);
 		mScene.attachChild(xLine);
 		
 		ytLine = new Line(450, 490, 460, 500);
 		ytLine.setColor(1,1,1);
		mScene.attachChild(ytLine);
		ybLine = new Line(450, 510, 460, 500);
		ybLine.setColor(1,1,1);
		mScene.attachChild(ybLine); 
	   
	}
	    
	private void draw(ArrayList<Integer> list) {
		int pX = 60;
		int pY = 500;
		int pY1 = 480;
 	     	 
		this.mRateText = new Text[list.size()];
		this.mLabelText = new Text[list.size()];
		this.mRect = new Rectangle[list.size()];
		 
		// Spreads the bars over 400 px: with 4 rates j=100, so bars start at x=60, 160, 260 and
		// 360.
		int m = 400;
		int j = m / list.size();
		
		for (int i = 0; i < list.size(); i++) {
			int rate = list.get(i);
 			
 			// The label sits 20 px above the bar top (480 versus 500).
 			mRateText[i] = new Text(pX, pY1 - rate * 2, mFont3, rate + "%");
			mScene.attachChild(mRateText[i]);
			
  			// Top at 500 - rate*2 with height rate*2, so every bar stands on the axis; 75% gives
  			// y=350 and height 150.
  			this.mRect[i] = new Rectangle(pX, pY - rate * 2, 40, rate * 2);
			this.mRect[i].setColor(pRed[i], pGreen[i], pBlue[i]);
 			mScene.attachChild(mRect[i]);  
 			
 			int pos = m_Type[i];
 			
 			// The type name goes below the axis at y=520.
 			mLabelText[i] = new Text(pX, 500 + 20, mFont1,  TYPE_NAME[pos]);
 			mScene.attachChild(mLabelText[i]);
   			
 			pX = pX + j;
			
 		}   
 			 
	}
	
	/**
	 * Picks the grade image from the tens digit of the rate: 90 to 100 gives level_a, 80s b, 70s
	 * c, 60s d, and anything else e. For example, 85 → 8 → level_b.
	 */
	private void initRate(int i ){
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("exam/");
  	   	int j = i/10;
  	   	String PathRate;
  	   	switch (j) {
  	   	 	case 9:
  	   	 	case 10:
 	   	 		PathRate="level_a.png"; 
  	   	 	break;
  	   	 	case 8: 
 	   	 		PathRate="level_b.png";
  	   	 	break;
  	   	 	case 7: 
 	   	 		PathRate="level_c.png";
  	   	 	break;
  	   	 	case 6:
  	 	 		PathRate="level_d.png";
   	   	 	break;
  	   	 	default: 
  	 	 		PathRate="level_e.png";
   	   	 	break;
  	   	}
  	   	
	 	// Puts the image at 0,0 of the 64x128 letter atlas that was loaded empty earlier, and
	 	// shows it at (350,110), right of the rate text.
	 	this.mLetterTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLetterTexture, this, PathRate, 0, 0);
	 	mLetterSprite = new Sprite(350, 110, this.mLetterTextureRegion);
 	   mScene.attachChild(mLetterSprite);
  	}
	 
	@Override
	public void onLoadComplete() {

	}
	
	@Override
	protected void onDestroy() {
	     	
		// Clears the fonts, unloads all nine atlases and frees the five region buffers.
		// mLetterTextureRegion is set by initRate, which onLoadScene calls unconditionally.
		this.mEngine.getFontManager().clear();
  		this.mEngine.getTextureManager().unloadTextures(mFontTexture,mFontTexture1,mFontTexture2,mFontTexture3,mFontTexture4,mFontTexture5,
 				this.mBackgroundTexture,this.mTopTexture, this.mLetterTexture);
  	 
		BufferObjectManager.getActiveInstance().unloadBufferObjects(
 				mBackgroundTextureRegion.getTextureBuffer(), mTopTextureRegion.getTextureBuffer(),
 				mBottomTextureRegion.getTextureBuffer(),mBackTextureRegion.getTextureBuffer(),
 				mLetterTextureRegion.getTextureBuffer());
		 
		super.onDestroy();
	}
	
	private Text[] mRateText;
	private Text[] mLabelText;

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// The plan prompt acts only on ACTION_UP, so a tap opens the plan screen once; the back
		// sprite finishes on any action. Returning true consumes every touch on a registered area.
		if (pTouchArea.equals(tText) && pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			Intent i = new Intent(this, ExamPlanActivity.class);
			startActivity(i);
   			this.finish(); 
 		} else 	if (pTouchArea.equals(mBackSprite)) {
 	 		finish(); 
		}
		return true;
	}
	
}
