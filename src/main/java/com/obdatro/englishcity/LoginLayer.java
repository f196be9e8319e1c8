/*
 * Builds the main login scene: a full-screen background, a panel sprite, and a 3x3 grid of image
 * buttons centred on that panel, plus a greeting label. The constructor reads PublicGameDao.u_id
 * once, so the continue button's state and the greeting reflect the user present at construction,
 * not at later entries. Neither entering the layer nor tapping a button switches screens here;
 * each only posts a numeric what code to AppActivity.mAppHandler, and whoever handles those codes
 * does the navigation.
 */
package com.obdatro.englishcity;

import android.os.Message;
import android.util.Log;

import com.obdatro.englishcity.dao.PublicGameDao;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LoginLayer extends CCLayer{
	private String TAG = "LoginLayer";
	private CCSprite mBackgroundSprite;
	private CCSprite mBkgSprite;
	private CCMenu mMenu;
	private CCLabel label;
	/**
	 * Greeting text, picked in the constructor by whether u_id is 0 and shown by label.
	 */
	private String mStr;
	
	private CCMenuItemImage mContinueItem;
	private CCMenuItemImage mRegisterItem;
	private CCMenuItemImage mLoginInItem;
	private CCMenuItemImage  mHelpItem;
	private CCMenuItemImage  mAboutItem;
	private CCMenuItemImage  mMoreItem;
	private CCMenuItemImage  mExitItem;
	private CCMenuItemImage  mSettingItem;
	private CCMenuItemImage  mFastRegItem;

	public LoginLayer() {
		setIsTouchEnabled(true);
		Log.e(TAG, "LoginLayer");

		// The background is centred with AppActivity's stored size, while the panel, label and
		// menu below are placed using the director's winSize.
		final float mWidth = AppActivity.mWidth;
		final float mHeight = AppActivity.mHeight;
		
		final CGSize winSize = CCDirector.sharedDirector().winSize();
		
		mBackgroundSprite = CCSprite.sprite("login_new.png");
		mBackgroundSprite.setPosition(mWidth / 2, mHeight / 2);
		addChild(mBackgroundSprite);
		
		mBkgSprite = CCSprite.sprite("main_menu_bkg.png");
		// Shifted 60 below centre, the same offset the menu gets at the end of the constructor, so
		// the buttons sit on this panel.
		mBkgSprite.setPosition(winSize.width / 2, winSize.height / 2 - 60);
		addChild(mBkgSprite);


		// Item positions are offsets from the menu's position: columns at x -187, 0, 187 and rows
		// at y 90, 0, -90, e.g. register top-left, setting centre, exit bottom-right. The last
		// argument names the callback method on this layer, so renaming a callback means changing
		// this string too.
		mRegisterItem = CCMenuItemImage.item("main_register.png","main_register.png", this, "registerCallback");
		mRegisterItem.setPosition(-187, 90);

		// With u_id 0 there is no user to resume, so continue uses one image for both states and
		// is disabled; otherwise it has normal and pressed images and stays tappable.
		if(PublicGameDao.u_id == 0) {
			mContinueItem = CCMenuItemImage.item("main_continue1.png","main_continue1.png", this, "continueCallback");
			mContinueItem.setIsEnabled(false);
		}else{
			mContinueItem = CCMenuItemImage.item("main_continue.png","main_continue2.png", this, "continueCallback");
		}
		mContinueItem.setPosition(0, 90);
		
		
		mLoginInItem = CCMenuItemImage.item("main_login.png","main_login2.png", this, "loginCallback");
		mLoginInItem.setPosition(187, 90);
		
		mHelpItem = CCMenuItemImage.item("main_help.png","main_help2.png", this, "helpCallback");
		mHelpItem.setPosition(187, 0);
		
		mAboutItem = CCMenuItemImage.item("main_about.png","main_about2.png", this, "aboutCallback");
		mAboutItem.setPosition(0, -90);

		mMoreItem = CCMenuItemImage.item("main_more.png","main_more2.png", this, "moreCallback");
		mMoreItem.setPosition(-187, -90);

		mExitItem = CCMenuItemImage.item("main_exit.png","main_exit2.png", this, "exitCallback");
		mExitItem.setPosition(187, -90);
		
		mSettingItem = CCMenuItemImage.item("main_setting.png","main_setting2.png", this, "settingCallback");
		mSettingItem.setPosition(0, 0);
		

		mFastRegItem = CCMenuItemImage.item("main_fastreg.png","main_fastreg2.png", this, "fastregCallback");
		mFastRegItem.setPosition(-187, 0);
		
		
		// Both branches build the same menu; only the greeting differs, and the else branch needs
		// AppActivity.game to supply user info for the non-zero u_id.
		if(PublicGameDao.u_id == 0){
			mStr = "没有默认用户，请登录进入游戏！";
			mMenu = CCMenu.menu(mContinueItem, mRegisterItem, mLoginInItem, mHelpItem, mAboutItem, mMoreItem, mExitItem, mSettingItem, mFastRegItem);
			
		}else{
			mMenu = CCMenu.menu(mContinueItem, mRegisterItem, mLoginInItem, mHelpItem, mAboutItem, mMoreItem, mExitItem, mSettingItem, mFastRegItem);
			mStr = "你好" + AppActivity.game.getUserInfo().getName() + "，欢迎回来！";
		}
		
		
		label = CCLabel.makeLabel(mStr, "DroidSans", 25);
		label.setColor(ccColor3B.ccBLACK);
		label.setPosition(winSize.width/2, 20);
		addChild(label);
		
		mMenu.setPosition(winSize.width/2, winSize.height/2 - 60);
		addChild(mMenu);
	}

	@Override
	public void onEnter() {
		Log.e(TAG, TAG + "->onEnter()");
		// The login track starts looping on every entry and is paused at once when the music
		// preference is off.
		SoundEngine.sharedEngine().playSound(AppActivity.mContext, R.raw.login_back, true);
		if(!AppActivity.preferences.getMusic()){
			SoundEngine.sharedEngine().pauseSound();
		}
		
		// Code 16 is posted on each entry, before super.onEnter runs.
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 16;
		AppActivity.mAppHandler.sendMessage(msg);
		super.onEnter();
	}

	@Override
	public void onExit() {
		Log.e(TAG, TAG + "->onExit()");
		super.onExit();

	}

	/*
	 * 面板上继续游戏按钮被单击时的回调处理
	 */
	public void continueCallback(Object sender) {
		// Each callback only posts its own code (19 here; 10 to 15, 22 and 23 below), so the
		// response runs on the handler's thread rather than inside the menu callback.
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 19;
		AppActivity.mAppHandler.sendMessage(msg);
	}
	
	/*
	 * 面板上注册按钮被单击时的回调处理
	 */
	public void registerCallback(Object sender) {
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 10;
		AppActivity.mAppHandler.sendMessage(msg);
	}

	/*
	 * 面板上登录按钮被单击时的回调处理
	 */
	public void loginCallback(Object sender) {
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 11;
		AppActivity.mAppHandler.sendMessage(msg);
	}
	
	/*
	 * 面板上帮助按钮被单击时的回调处理
	 */
	public void helpCallback(Object sender) {
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 12;
		AppActivity.mAppHandler.sendMessage(msg);
	}
	
	/*
	 * 面板上关于按钮被单击时的回调处理
	 */
	public void aboutCallback(Object sender) {
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 13;
		AppActivity.mAppHandler.sendMessage(msg);
	}
	
	/*
	 * 面板上更多按钮被单击时的回调处理
	 */
	public void moreCallback(Object sender) {
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 14;
		AppActivity.mAppHandler.sendMessage(msg);
	}
	
	/*
	 * 面板上退出按钮被单击时的回调处理
	 */
	public void exitCallback(Object sender) {
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 15;
		AppActivity.mAppHandler.sendMessage(msg);
	}
	
	/*
	 * 面板上设置按钮被单击时的回调处理
	 */
	public void settingCallback(Object sender) {
		Message msg = AppActivity.mAppHandler.obtainMessage();
		msg.what = 22;
		AppActivity.mAppHandler.sendMessage(msg);
	}
	
	/*
	 * 面板上快速注册按钮被单击时的回调处理
	 */
	public void fastregCallback(Object sender) {
		Message msg = AppActivity.mAppHandler.obtainMessage();
		// Fast registration uses code 23; all nine codes differ, so the handler can tell the
		// buttons apart.
		msg.what = 23;
		AppActivity.mAppHandler.sendMessage(msg);
	}
}
