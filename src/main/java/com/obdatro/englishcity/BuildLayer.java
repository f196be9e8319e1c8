/*
 * Plays six building animations one after another over a full-screen background, then tells the
 * main activity the sequence is done. The constructor calls animabuild(0). Each animation ends by
 * calling a finishN method, which swaps the animated sprite for its final still frame and starts
 * the next building. The chain runs 0 through 5, and finish6 sends message 17 to
 * AppActivity.mAppHandler. The TaskManager singleton parses with AppActivity.mContext before the
 * first animation starts.
 */
package com.obdatro.englishcity;

import android.os.Message;
import android.util.Log;

import com.obdatro.englishcity.task.TaskManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.CCFormatter;

public class BuildLayer extends CCLayer{
	private static final String TAG = "BuildLayer";
	CCSprite mBackgroundSprite;
	/**
	 * Each pair is a building position on an 800x480 design, measured from the right and top edges
	 * and later mirrored into cocos2d coordinates. Entries are indexed by building number minus
	 * one.
	 */
	int[][] mPostion = {{650,387},{615,254},{500,245},{360,194},{260,277},{140,382}};
	CCSprite[] mSprites = new CCSprite[6];
	CCIntervalAction[] mIntervalActions = new CCIntervalAction[6];
	static final int _START = 1;
	static final int _COUNT = 6;
	static final int _END = 9;
	CCAnimation[] mAnimations = new CCAnimation[_COUNT];
	CCIntervalAction[] mCcIntervalActions = new CCIntervalAction[_COUNT];
	float pX, pY;
	
	public BuildLayer() {
		CGSize s = CCDirector.sharedDirector().winSize();
		pX = s.width;
		pY = s.height;
		
		mBackgroundSprite = CCSprite.sprite("login_new.png");
		mBackgroundSprite.setPosition(s.width/2, s.height/2);
		this.addChild(mBackgroundSprite);
	    //创建建筑
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.parse(AppActivity.mContext);
		animabuild(0);
	}
	
	/**
	 * Builds the animation for building i from frames 1 through 9 and runs it on a sprite that
	 * starts transparent. The sequence then calls the matching finish method by name.
	 */
	private void animabuild(final int i){
		mSprites[i] = CCSprite.sprite("transparent.png");
		this.addChild(mSprites[i]);
		// Mirrors the design point and centres the 800x480 area on the real window. For i=0 on an
		// 800x480 screen this gives (150, 93); on a 1280x720 screen it gives (390, 213).
		mSprites[i].setPosition(800 - mPostion[i][0] + (pX - 800)/2, 480 - mPostion[i][1] + (pY - 480)/2);
		mAnimations[i] = CCAnimation.animation("build" + String.valueOf(i+1) + "_anim", 0.1f);
		
		for (int j = _START; j <= _END; j++) {
			CCFormatter format = new CCFormatter();
			// For i=0 the frames are b10001.png through b10009.png.
			mAnimations[i].addFrame(format.format("b"+ String.valueOf(i+1) + "00%02d.png", j));
		}
		mIntervalActions[i] = CCAnimate.action(mAnimations[i]);
		mCcIntervalActions[i] = CCSequence.actions(mIntervalActions[i], 
				CCCallFunc.action(this, "finish" + String.valueOf(i+1)));
		mSprites[i].runAction(mCcIntervalActions[i]);
	}
	
	/**
	 * Replaces the animated sprite with a sprite of frame 0009, the last frame the animation used.
	 * The building therefore stays on screen as a still image after its animation ends.
	 */
	private void build(int i){
		this.removeChild(mSprites[i], true);
		mSprites[i] = CCSprite.sprite("b" + String.valueOf(i+1) + "0009.png");
		mSprites[i].setPosition(800 - mPostion[i][0] + (pX - 800)/2, 480 - mPostion[i][1] + (pY - 480)/2);
		this.addChild(mSprites[i]);
	}
	
	public void finish1(){
		build(0);
		animabuild(1);
	}
	
	public void finish2(){
		build(1);
		animabuild(2);
	}
	
	public void finish3(){
		build(2);
		animabuild(3);
	}
	
	public void finish4(){
		build(3);
		animabuild(4);
	}
	
	public void finish5(){
		build(4);
		animabuild(5);
	}
	
	/**
	 * Last link in the chain: no further animation starts, and message 17 goes to the activity's
	 * handler instead.
	 */
	public void finish6(){
		build(5);
		Message msg = AppActivity.mAppHandler.obtainMessage();
	    msg.what = 17;
	    AppActivity.mAppHandler.sendMessage(msg);
	}
	 
	public void onEnter(){
		if(BuildConfig.DEBUG){
			Log.i(TAG,"BuildLayer->onEnter()");
		}
		super.onEnter();
	}
	
	public void onExit(){
		super.onExit();
	}
}
