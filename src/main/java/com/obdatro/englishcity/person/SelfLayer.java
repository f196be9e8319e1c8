/*
 * The personal-info room. It builds a background and a set of cocos2d menu items, each placed and
 * scaled from an 800x480 design, and each calls a named method when tapped. The door goes back,
 * unless the fishing task is at index 3, in which case a prompt is posted to EgActivity's handler
 * instead. The shelf and the head open SelfTabActivity with params 2 or 1, the desk runs
 * LearnLayer, and the back button leaves the scene. onEnter and onExit pair up sound resume/pause,
 * the background texture, the touch delegate and the User animation flag. onExit also removes the
 * layer itself.
 */
package com.obdatro.englishcity.person;

import android.content.Intent;
import android.os.Message;

import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.learn.LearnLayer;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.self.SelfTabActivity;
import com.obdatro.englishcity.task.fish.FishManager;
import com.obdatro.englishcity.tools.Util;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;

/**
 * 个人信息层
 * 
 */

public class SelfLayer extends CCLayer {
	// 背景图片
	CCTexture2D backText;
	/**
	 * Kept in a field so onExit can free backText, which this sprite draws.
	 */
	CCSprite back;
	// 关闭门
	CCMenu doorMenu;
	CCMenuItemImage door;
	// 桌子
	CCMenu desdMenu;
	CCMenuItemImage desk;

	// 书架
	CCMenu shelfMenu;
	CCMenuItemImage shelf;

	// 头像
	CCMenu headMenu;
	CCMenuItemImage head;

	// 头像女
	CCMenu headMenuGirl;
	CCMenuItemImage headGirl;

	// 奖章
	CCMenu telMenu;
	CCMenuItemImage tel;

	// 返回按钮
	CCMenu btnbackMenu;
	CCMenuItemImage btnback;

	private CCMenuItemImage handItem;
	private CCMenu handMenu;

	public SelfLayer() {

		this.setIsTouchEnabled(true);

		float windowsWidth = EgActivity.mWidth;
		float windowsHeight = EgActivity.mHeight;

		float windowsCenterX = windowsWidth / 2;
		float windowsCenterY = windowsHeight / 2;

		// The layout is designed for 800x480. Every position is scaled by the size ratio. For a
		// 1280x720 window, deltaX is 1.6 and deltaY 1.5. The door then lands at 73*1.6 = 116.8,
		// 237*1.5 = 355.5. On 800x480 the design coordinates are used unchanged.
		float deltaX = windowsWidth / 800;
		float deltaY = windowsHeight / 480;

		// 背景图片
		backText = CCTextureCache.sharedTextureCache().addImage(
				"self_home_bak.png");
		back = CCSprite.sprite(backText);
		back.setPosition(windowsCenterX, windowsCenterY);
		back.setScaleX(deltaX);
		back.setScaleY(deltaY);
		this.addChild(back);

		// door
		door = CCMenuItemImage.item("door_item.png", "door_item.png", this,
				"doorAct");
		doorMenu = CCMenu.menu(door);
		doorMenu.setPosition(73 * deltaX, 237 * deltaY);
		doorMenu.setScaleX(deltaX);
		doorMenu.setScaleY(deltaY);
		this.addChild(doorMenu);

		// desk
		desk = CCMenuItemImage.item("home_desk.png", "home_desk.png", this,
				"homeDesk");
		// The desk menu is created here but added after the shelf, so at equal z-order it is drawn
		// above the shelf where they overlap.
		desdMenu = CCMenu.menu(desk);

		// shelf
		shelf = CCMenuItemImage.item("self_shelf.png", "self_shelf.png", this,
				"shelfAct");
		shelfMenu = CCMenu.menu(shelf);
		shelfMenu.setPosition(521.5f * deltaX, 220
				* deltaY);
		shelfMenu.setScaleX(deltaX);
		shelfMenu.setScaleY(deltaY);
		this.addChild(shelfMenu);

		desdMenu.setPosition(305 * deltaX, 111 * deltaY);
		desdMenu.setScaleX(deltaX);
		desdMenu.setScaleY(deltaY);
		this.addChild(desdMenu);

		// head
		head = CCMenuItemImage.item("self_head.png", "self_head.png", this,
				"headAct");
		headMenu = CCMenu.menu(head);
		headMenu.setPosition(718 * deltaX, 381 * deltaY);
		headMenu.setScaleX(deltaX);
		headMenu.setScaleY(deltaY);
		this.addChild(headMenu);

		// head女
		headGirl = CCMenuItemImage.item("self_head_girl.png",
				"self_head_girl.png", this, "headAct");
		headMenuGirl = CCMenu.menu(headGirl);
		headMenuGirl
				.setPosition(715 * deltaX, 383 * deltaY);
		headMenuGirl.setScaleX(deltaX);
		headMenuGirl.setScaleY(deltaY);
		this.addChild(headMenuGirl);

		// 奖章
		tel = CCMenuItemImage.item("self_medal.png", "self_medal.png", this,
				"medaAct");
		telMenu = CCMenu.menu(tel);
		telMenu.setPosition(709.5f * deltaX, 236.5f
				* deltaY);
		telMenu.setScaleX(deltaX);
		telMenu.setScaleY(deltaY);
		this.addChild(telMenu);

		// 返回按钮
		btnback = CCMenuItemImage.item("back_msg.png", "back_msg.png", this,
				"onback");
		btnbackMenu = CCMenu.menu(btnback);
		btnbackMenu.setPosition(740 * deltaX, 440 * deltaY);
		btnbackMenu.setScaleX(deltaX);
		btnbackMenu.setScaleY(deltaY);
		this.addChild(btnbackMenu);

		// 钓鱼任务进行中时通知主界面
		if (FishManager.getInstance().onFish()) {
			// Sends the empty message 5 to the main handler while a fishing task is running; the
			// handler decides what that means.
			EgActivity.myHandler.sendEmptyMessage(5);
		}

	}

	/**
	 * Puts a half-size hand at the head menu's scaled position, 718,381 in design coordinates. It
	 * stays until headAct removes it. Only the position is scaled by deltaX and deltaY; the hand's
	 * size is not.
	 */
	public void showHand() {
		float windowsWidth = EgActivity.mWidth;
		float windowsHeight = EgActivity.mHeight;

		float deltaX = windowsWidth / 800;
		float deltaY = windowsHeight / 480;

		handItem = CCMenuItemImage.item("hand.png", "hand.png", this, "onHand");
		handMenu = CCMenu.menu(handItem);
		handMenu.setPosition(718 * deltaX, 381 * deltaY);
		handItem.setScale(0.5f);
		this.addChild(handMenu);
	}

	public void onHand(Object sender) {

	}

	@Override
	public void onEnter() {
		super.onEnter();
		if (EgActivity.preferences.getMusic()) {
			SoundEngine.sharedEngine().resumeSound();
		}
		// The background texture is reloaded here because onExit removed it from the cache;
		// addImage returns the cached copy or loads it again.
		backText = CCTextureCache.sharedTextureCache().addImage(
				"self_home_bak.png");
		// Removing before adding avoids a duplicate touch registration on every re-entry.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
		// The animation flag is false while this room is shown and set back to true in onExit.
		User.getInstance().setOnAni(false);
	}

	@Override
	public void onExit() {
		super.onExit();
		if (EgActivity.preferences.getMusic()) {
			SoundEngine.sharedEngine().pauseSound();
		}
		// Frees the background texture; onEnter loads it again if the layer is shown later.
		CCTextureCache.sharedTextureCache().removeTexture(backText);
		User.getInstance().setOnAni(true);
		removeSelf();
	}

	public void doorAct(Object sender) {
		// 关闭门返回
		if (FishManager.getInstance().getIndex() == 3) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "您还没有修改城市名字，点击头像进入修改";
			EgActivity.myHandler.sendMessage(msg);
		} else {
			Util.backScene();
		}
	}

	// 书架
	public void shelfAct(Object sender) {
		Intent intent = new Intent(EgActivity.egactivity, SelfTabActivity.class);
		// params tells SelfTabActivity which part to open: 2 for the shelf, 1 for the head.
		intent.putExtra("params", 2);
		EgActivity.egactivity.startActivity(intent);
	}

	// 头像
	public void headAct(Object sender) {
		// The hand hint is removed and cleaned up before the activity opens, and handMenu is
		// cleared so a later call does not remove it again.
		if (handMenu != null) {
			this.removeChild(handMenu, true);
			handMenu = null;
		}

		Intent intent = new Intent(EgActivity.egactivity, SelfTabActivity.class);
		intent.putExtra("params", 1);
		EgActivity.egactivity.startActivity(intent);
	}

	// 奖章
	public void medaAct(Object sender) {

	}

	// 点击桌子进入学习界面
	public void homeDesk(Object sender) {
		// Goes to the learning scene as a new LearnLayer.
		Util.runScene(new LearnLayer());
	}

	// 按下返回按钮
	public void onback(Object sender) {
		// Unlike doorAct, this always goes back, with no fishing-task check.
		Util.backScene();
	}
}
