/*
 * Shows a background with three buttons stacked in a column at x 200, and treats a tap outside
 * them as a request to go back. The constructor puts train at the vertical centre, earn one button
 * height plus 10 above it, and game the same distance below, then attaches all the sprites. The
 * layer registers for touches on enter and unregisters on exit.
 */
package com.obdatro.englishcity.internal;

import android.view.MotionEvent;

import com.obdatro.englishcity.data.Button;
import com.obdatro.englishcity.tools.Util;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class InternalScene extends CCLayer{
	private CCSprite back;
	private Button train, earn, game;
	private String id;

	@Override
	public String toString() {
		return "internal scene id=" + id;
	}
	
	public InternalScene(String id, String path) {
		super();
		this.setIsTouchEnabled(true);
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.id = id;
		float centerX = winSize.width / 2;
		float centerY = winSize.height / 2;
		back = Util.createSprite(path, centerX, centerY);	
		float x = 200;
		train = new Button("train.png", x, centerY, null, null);
		float y = train.getPosition().y + train.getHeight() + 10;
		
		earn = new Button("earn.png", x, y, null, null);
		y = train.getPosition().y - train.getHeight() - 10;

		// Only game receives this layer and an empty method name as its trigger; train and earn
		// get null for both.
		game = new Button("game.png", x, y, this, "");
		onAddChild();
	}

	public void onAddChild() {	
		this.addChild(back);
		this.addChild(train.getSprite());
		this.addChild(earn.getSprite());
		this.addChild(game.getSprite());
	}
	
	public String getId() {
		return this.id;
	}

		
	@Override
	public void onEnter(){
		super.onEnter();
		// Remove-then-add leaves exactly one registration, even when onEnter runs more than once.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public void onExit(){
		super.onExit();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}
	
	@Override
	public void onEnterTransitionDidFinish(){
		super.onEnterTransitionDidFinish();
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		final int N = event.getHistorySize() - 1;
		if (N < 0) {
			// The raw view coordinates go straight to onClick, without the convertToGL step that
			// ButtonScence uses. Game is tested first, then train, then earn, and the first hit
			// stops the search.
			CGPoint tap = CGPoint.ccp(event.getX(), event.getY());
								
			if (game.onClick(tap.x, tap.y)){
				return true;
			}
			
			if (train.onClick(tap.x, tap.y)){
				return true;
			}
			
			if (earn.onClick(tap.x, tap.y)){
				return true;
			}
			
			// Reached only when none of the three buttons claimed the tap.
			Util.backScene();
		}
		return true;
	}

	/**
	 * Ended, cancelled and moved events are not handled by this layer.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}
	
}
