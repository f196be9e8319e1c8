/*
 * Top status bar showing the user's head info and hp, exp, coin and cash values, created once and
 * shared through getInstance. A button slides the whole layer 80 points up and back. A 10-second
 * timer raises it automatically while it is at rest in its initial position. A state field blocks
 * taps during the 0.5-second move. fresh2 re-reads every value from User, and the bar's own user
 * gets a 2-second refresh timer.
 */
package com.obdatro.englishcity.ne;

import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.tools.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class InfoLayer extends CCLayer {
	HeadInfo head;
	InfoLabel hpLabel;
	InfoLabel respLabel;
	InfoLabel coinLabel;
	InfoLabel cashLabel;
	private static InfoLayer _inst;
	CCMenu menu;
	CCMenuItemImage upItem;
	CCSprite back;
	/*-1是移动中,0是初始位置,1是上移后*/
	int state = 0;

	/**
	 * Lazily builds the one shared layer, so every later call returns that same layer.
	 */
	public static InfoLayer getInstance() {
		if (_inst == null) {
			_inst = new InfoLayer();
		}

		return _inst;
	}

	private InfoLayer() {
		init();
	}

	private void init() {
		CCDirector.sharedDirector().winSize();
		float mWidth = EgActivity.mWidth;
		float mHeight = EgActivity.mHeight;
		CGSize acs = CGSize.make(mWidth, mHeight);
		
		float h = acs.height-30;//顶部信息栏 y 坐标
		back = CCSprite.sprite("title_back.png");
		// Centres the background so that its top-left corner sits at the window's top-left.
		back.setPosition(back.getContentSize().width/2, acs.height-back.getContentSize().height/2);
		this.addChild(back);
		head = new HeadInfo();
		head.setPosition(77, h-10);
		this.addChild(head);

		head.fresh();
		
		hpLabel = new InfoLabel("tili.png", Integer.toString(User
				.getInstance().getHp()));
		// Rows are laid out left to right from head x 77: hp at 227, exp at 357, coin at 487 and
		// cash at 617, all at height h.
		hpLabel.setPosition(head.getPosition().x + 150, h);
		this.addChild(hpLabel);
		respLabel = new InfoLabel("weiwang.png", Integer.toString((int)(User
				.getInstance().getExp())));
		respLabel.setPosition(hpLabel.getPosition().x + 130, h);
		this.addChild(respLabel);
		coinLabel = new InfoLabel("coin.png", Integer.toString(User
				.getInstance().getCoin()));
		coinLabel.setPosition(respLabel.getPosition().x + 130, h);
		this.addChild(coinLabel);
		cashLabel = new InfoLabel("cash.png", Integer.toString(User
				.getInstance().getCash()));
		cashLabel.setPosition(coinLabel.getPosition().x + 130, h);
		this.addChild(cashLabel);

		/*上下按钮*/	
		upItem = CCMenuItemImage.item("info_up_btn.png", "info_up_btn.png",
				this, "upCallback");		
		menu = CCMenu.menu(upItem);
		menu.setPosition(135, h-87);
		this.addChild(menu);
		
		// Auto-raise timer. on() cancels it and off() restarts it, so it only runs while the bar
		// is at its initial position.
		schedule("goUp",10);
	}

	public void onEnter() {
		
		try {
			super.onEnter();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The periodic refresh is only scheduled when Util.isSelf() is true, on each onEnter.
		if(Util.isSelf())
		{

			schedule("selfFresh",2);
		}
	}

	/**
	 * Timer callback; the elapsed time f is ignored.
	 */
	public void goUp(float f)
	{
		upCallback(null);
	}
		
	public void selfFresh(float f)
	{
		fresh();
	}
	
	public void fresh()
	{
		fresh2();
	}
	
	public void fresh2()
	{
		cashLabel.fresh(String.valueOf(User.getInstance().getCash()));
		coinLabel.fresh(String.valueOf(User.getInstance().getCoin()));
		respLabel.fresh(String.valueOf(User.getInstance().getExp()));
		hpLabel.fresh(String.valueOf(User.getInstance().getHp()));
		head.fresh();
	}
	
	/**
	 * The sender is unused, so goUp can pass null. State 0 moves up by 80 and state 1 first
	 * refreshes the values, then moves down by 80. State -1, set by busy at the start of either
	 * sequence, ignores taps until on or off ends the move.
	 */
	public void upCallback(Object sender)
	{
		if(state == 0)
		{
			CCIntervalAction action1 = CCSequence.actions(
					CCCallFunc.action(this,"busy"),					
					CCMoveBy.action_4(0.5f,CGPoint.make(0,80)),
					CCCallFunc.action(this,"on")
					);
			this.runAction(action1);
		}
		else if(state == 1)
		{
			CCIntervalAction action1 = CCSequence.actions(
					CCCallFunc.action(this,"busy"),					
					CCMoveBy.action_4(0.5f,CGPoint.make(0,-80)),
					CCCallFunc.action(this,"off")
					);
			fresh2();
			this.runAction(action1);
		}
		
	}

	/**
	 * First step of each move sequence; it marks the layer as moving.
	 */
	public void busy()
	{
		state = -1;
	}
	
	/**
	 * End of the upward move: it records the raised position and stops the auto-raise timer.
	 */
	public void on()
	{
		state = 1;
		this.unschedule("goUp");
	}
	/**
	 * End of the downward move: it records the initial position and restarts the 10-second
	 * auto-raise.
	 */
	public void off()
	{
		state = 0;
		this.schedule("goUp",10);
	}
}
