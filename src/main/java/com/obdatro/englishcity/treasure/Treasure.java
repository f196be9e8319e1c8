/*
 * Runs a treasure-chest mini game on the TMXOrtho map. add places a tappable chest and a status
 * label, and a tap sends this layer to EgActivity's handler as message 6. popupDialog then opens a
 * 60-second window in which addProgress turns shake strength into either a failure message or a
 * chop animation on the header sprite. When the chop ends, openBox plays the opening frames on the
 * chest, credits a random coin amount to User and removes the chest. cocos2d calls startChop,
 * stopChop, openBox, doBonuse and delete by name, so their names and signatures must stay as they
 * are.
 */
package com.obdatro.englishcity.treasure;

import android.os.Message;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.ne.TMXOrtho;

import java.util.Random;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.CCFormatter;

public class Treasure extends CCLayer {
	float ix=0;
	float iy=0;
	int step = 0;
	/**
	 * Zero means no chop timing is active: popupDialog attaches the header only while it is 0, and
	 * openBox sets it back to 0.
	 */
	private long startTime = 0;
	/**
	 * Filled by bonuse; both stay 0 until it runs.
	 */
	private int exp;
	private int cash;
	private CCSprite img,header;
	private CCAnimation animation;
	private CCMenuItemImage box;
	private CCMenu boxmenu;
	private CCIntervalAction chopAct;
	/**
	 * True between startChop and stopChop; while set, isChopping returns false, so shakes are
	 * ignored.
	 */
	private boolean onChop;
	
	public Treasure()
	{
		img = CCSprite.sprite("treasure1.png");
		img.setScale(0.7f);
		header = CCSprite.sprite("chop_01.png");
		header.setScale(0.2f);
		
		// Tapping the chest calls openBox(Object) by name, which differs from the no-argument
		// openBox at the end of the chop sequence.
		box = CCMenuItemImage.item("treasure1.png", "treasure1.png", this, "openBox");
		box.setScale(1.2f);
		boxmenu = CCMenu.menu(box);

		label = CCLabel.makeLabel(" ", "DroidSans", 32);			

				
		CCAnimation animation1 = CCAnimation.animation("open_chop", 0.3f);	
		for (int i = 2; i <= 8; i++) {
			new CCFormatter();
			animation1.addFrame(CCFormatter.format("chop_%02d.png", i));
		}
	}
	
	/**
	 * Hands this layer to the activity's handler as message 6; what happens next is up to the
	 * handler.
	 */
	public void openBox(Object sender) {		
		Message msg = new Message();
		msg.what = 6;
		msg.obj = this;
		EgActivity.myHandler.sendMessage(msg);
	}
	
	public void add(float x, float y)
	{
		// Children are removed before being re-added, so calling add again only moves the chest
		// rather than attaching it twice.
		TMXOrtho.getInstance();
		TMXOrtho.map.removeChild(img, true);
		TMXOrtho.getInstance();
		TMXOrtho.map.removeChild(boxmenu, true);
		TMXOrtho.getInstance().removeChild(label, true);
		img.setPosition(x, y);
		 TMXOrtho.getInstance();
		 // Z order 2147483646 is one below Integer.MAX_VALUE, drawing the chest above the map's
		 // other children.
		 TMXOrtho.map.addChild(img, 2147483646);
		// The header only gets the chest position here; popupDialog attaches it.
		header.setPosition(x, y);
		boxmenu.setPosition(x, y);
		TMXOrtho.getInstance();
		TMXOrtho.map.addChild(boxmenu, 2147483646);
		float w = EgActivity.egactivity.getWindowManager().getDefaultDisplay().getWidth();
		// The label is centred horizontally, 50 pixels above the bottom edge, because cocos2d puts
		// the origin at the bottom left.
		label.setPosition(w/2, 50);		
		TMXOrtho.getInstance().addChild(label, 2147483646);		
	}

	/**
	 * scope must be positive or Random.nextInt throws; with scope 100, both values fall in 0 to
	 * 99.
	 */
	public void bonuse(int scope) {
		Random rand = new Random();
		cash = rand.nextInt(scope);
		exp = rand.nextInt(scope);
	}

	// True within 60 seconds of the popup while no chop animation is running
	private boolean isChopping() { 
		// Whole seconds since popTime; while popTime is still 0 this is the epoch time in seconds,
		// far past 60, so shakes are ignored until popupDialog runs.
		long opentime = (System.currentTimeMillis()-popTime)/1000;
		if (opentime >= 0 && opentime < 60 && !onChop) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A howmuch of 2 to 9 counts as a failed shake. 10 and up starts the chop animation if none is
	 * running; a still phone (-1) does nothing.
	 */
	public void addProgress(int howmuch) {
		if (isChopping()) {
			if (howmuch<10 && howmuch > 1) {
				failure();
			} else if (howmuch >= 10) {
				if (!onChop) {
					doChopAnimation(0.3f);
				}
			}
		}
	}
	
	
	
	/**
	 * Plays frames 1 to 7 on the header, each shown for delay seconds (2.1 s at 0.3). onChop is
	 * set before the frames and cleared after, and then the no-argument openBox runs.
	 */
	private void doChopAnimation(float delay) {
		CCAnimation animation1 = CCAnimation.animation("open_chop_x", delay);
		

		for (int i = 1; i <= 7; i++) {
			new CCFormatter();
			animation1.addFrame(CCFormatter.format("chop_%02d.png", i));
		}
		
		chopAct = CCAnimate.action(animation1);
		
		chopAct = CCSequence.actions(
				CCCallFunc.action(this, "startChop"), 
				chopAct, 
				CCCallFunc.action(this, "stopChop"),
				CCCallFunc.action(this, "openBox"));
		
		header.runAction(chopAct);
			
	}
	
	public void startChop() {
		// startTime is only refreshed when it already holds a time; while it is 0 it stays 0.
		if (startTime!=0) {
			startTime = System.currentTimeMillis();
		}
		// Set before the frames run, so strong shakes during the animation start nothing new.
		onChop = true;
	}
	
	public void stopChop() {
		onChop = false;
	}
	
	public void openBox() {
		// Whole seconds since startTime; with startTime 0 this is the epoch time in seconds, well
		// over 60, so the chest opens at once.
		float opentime = (System.currentTimeMillis()-startTime)/1000;
		if (opentime > 60) {
			// Reset so the next popupDialog attaches the header again.
			startTime = 0;
			TMXOrtho.getInstance();
			TMXOrtho.map.removeChild(header, true);
			chopAnimation();
		}
	
	}
	
	/**
	 * Frames 8 to 20 (13 frames, 3.9 s) run on the chest sprite, then the reward is granted and
	 * the chest removed. Meanwhile the label slides to the top centre over 3 seconds.
	 */
	private void chopAnimation() {
		SoundEngine.sharedEngine().playEffect(EgActivity.egactivity, R.raw.gold_drop);
		
		float w = EgActivity.egactivity.getWindowManager().getDefaultDisplay().getWidth();
		float h = EgActivity.egactivity.getWindowManager().getDefaultDisplay().getHeight();
		
		 CCAnimation animation = CCAnimation.animation("open_chop", 0.3f);	
		 
			for (int i = 8; i <= 20; i++) {
				new CCFormatter();
				animation.addFrame(CCFormatter.format("chop_%02d.png", i));
			}
			
			
		CCIntervalAction chopAct1 = CCAnimate.action(animation);
		CCIntervalAction chopAct2 = CCSequence.actions(
				chopAct1, 
				CCCallFunc.action(this, "doBonuse"),
				CCCallFunc.action(this, "delete"));
		
		img.runAction(chopAct2);
		CCIntervalAction actx = CCMoveTo.action(3f, CGPoint.make(w/2, h));
		label.runAction(actx);
		
	}
	
	
	/**
	 * Undoes add; removeChild with cleanup true also stops any actions running on these nodes.
	 */
	public void delete() {
		TMXOrtho.getInstance();
		TMXOrtho.map.removeChild(img, true);
		TMXOrtho.getInstance();
		TMXOrtho.map.removeChild(boxmenu, true);
		
		//remove the label
		TMXOrtho.getInstance().removeChild(label, true);
	}
	
	
	/**
	 * Awards 0 to 999 coins, shows the amount in the label and sends the same text to the handler
	 * as message 4.
	 */
	public void doBonuse() {
		Random rand = new Random();
		int x = rand.nextInt(1000);
		label.setString("恭喜您获得金币：" + Integer.toString(x));
		
		// The coins are credited to User before the message is sent; cash and exp from bonuse take
		// no part here.
		User.getInstance().changeCoin(x);
		
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "恭喜您获得金币：" + Integer.toString(x);
		EgActivity.myHandler.sendMessage(msg);
	}
	
	/**
	 * Message 4 carries display text, as it does in doBonuse and popupDialog.
	 */
	private void failure() {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "真遗憾，您的宝箱摇动失败了";
		EgActivity.myHandler.sendMessage(msg);
	}
	
    
	/**
	 * Returns 0 until bonuse has run.
	 */
	public int getCash()
	{
		return cash;
	}
	
	public int getExp()
	{
		return exp;
	}
	
    /**
     * While popTime is 0, isChopping stays false until popupDialog stamps the current time.
     */
    long start, popTime=0;
    boolean onWindow;


    PopupWindow popupWindow;
    ProgressBar progressBar;
    CCLabel label;

	/**
	 * Starts the 60-second shake window and removes the chest menu, so it can't be tapped again.
	 * The header is attached only while startTime is 0.
	 */
	public void popupDialog() {
		onWindow = true;

		popTime = System.currentTimeMillis();
		if (startTime==0) {
			TMXOrtho.getInstance();
			TMXOrtho.map.addChild(header, 2147483646);	
		}
		TMXOrtho.getInstance();
		TMXOrtho.map.removeChild(boxmenu, true);
		
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "摇动手机，就有机会开启宝箱";
		EgActivity.myHandler.sendMessage(msg);
	}

}
