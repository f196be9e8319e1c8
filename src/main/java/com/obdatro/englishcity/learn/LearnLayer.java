/*
 * Builds the learning statistics screen from a design laid out at 800 by 480, scaling each
 * position and child by the window size. The constructor stacks a background, grid, title, a temp
 * layer, a login-day counter, an average correct-rate layer, a seven-day chart and a back button.
 * onEnter and onExit work as a pair: one resumes sound, turns user animation off, registers
 * touches and reloads three textures, and the other reverses each of these.
 */
package com.obdatro.englishcity.learn;

import android.content.Intent;

import com.obdatro.englishcity.dao.nativedao.DayLoginDao;
import com.obdatro.englishcity.dao.nativedao.EverydayLearnedTotal;
import com.obdatro.englishcity.dao.nativedao.WandS;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Util;

import java.util.ArrayList;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;

public class LearnLayer extends CCLayer{
	CCMenuItemImage reviewItemImage;
	CCTexture2D titleText;
	CCSprite title;
	CCTexture2D backText;
	CCSprite back;
	CCTexture2D gridText;
	CCSprite grid;
	CCMenu menu;
	LearnNumLayer numLayer;
	LearnTempLayer tempLayer;
	LearnChartLayer chartLayer;
	LearnRightLayer rightLayer;

	CCMenuItemImage btnback;
	CCMenu btnbackMenu;

	public LearnLayer(){
		setIsTouchEnabled(true);
		
		float w = EgActivity.mWidth;	//窗口的宽
		float h = EgActivity.mHeight;	//窗口的高
		float stdw = 800f;		//美工图的原始宽
		float stdh = 480f;		//美工图的原始高
		// A design point p maps to p × scale. On 854x480, wcoe ≈ 1.0675, so the title's x is
		// 408.5 × 1.0675 ≈ 436.1.
		float wcoe = w / stdw;	//宽度系数
		float hcoe = h / stdh;	//高度系数
		
		backText = CCTextureCache.sharedTextureCache().addImage("study_back.png");
		back = CCSprite.sprite(backText);
		back.setPosition(w / 2, h / 2);
		back.setScaleX(wcoe);
		back.setScaleY(hcoe);
		addChild(back);
		
		gridText = CCTextureCache.sharedTextureCache().addImage("learn-grid.png");
		grid = CCSprite.sprite(gridText);
		grid.setPosition(w / 2, h / 2);
		grid.setScaleX(wcoe);
		grid.setScaleY(hcoe);
		addChild(grid);
		
		titleText = CCTextureCache.sharedTextureCache().addImage("study_title.png");
		title = CCSprite.sprite(titleText);
		title.setPosition(408.5f * wcoe, 431.5f * hcoe);
		addChild(title);
		
		// Each child layer is placed at a design point times the coefficients and then scaled by
		// them too, so its inner layout keeps the design proportions.
		tempLayer = new LearnTempLayer(50f);
		tempLayer.setPosition(60.5f * wcoe, 359f * hcoe);
		tempLayer.setScaleX(wcoe);
		tempLayer.setScaleY(hcoe);
		addChild(tempLayer);
		
		int days = DayLoginDao.getDays();
		
		numLayer = new LearnNumLayer(days);
		numLayer.setPosition(210 * wcoe, 380 * hcoe);
		numLayer.setScaleX(wcoe);
		numLayer.setScaleY(hcoe);
		addChild(numLayer);
		
		
		//显示平均正确率
		Preferences pre = new Preferences(EgActivity.egactivity);
		// Preferences is built on EgActivity.egactivity, which must exist before this layer is
		// constructed.
		rightLayer = new LearnRightLayer(pre.getAvgCorrectRate());
		rightLayer.setPosition(166.5f * wcoe, 142f * hcoe);
		rightLayer.setScaleX(wcoe);
		rightLayer.setScaleY(hcoe);
		addChild(rightLayer);
		
		
		
		
		// The chart always gets total 1 here, so the low-score badge shows whatever the statistics
		// say.
		ArrayList<LearnStasticNum> n = initStastic();
		
		chartLayer = new LearnChartLayer(n, 1);
		chartLayer.setPosition(588 * wcoe, 250 * hcoe);
		chartLayer.setScaleX(wcoe);
		chartLayer.setScaleY(hcoe);
		addChild(chartLayer);
		
		//添加返回按钮
		btnback = CCMenuItemImage.item("back_msg.png", "back_msg.png", this, "onback");
		btnbackMenu = CCMenu.menu(btnback);
		btnbackMenu.setPosition(740 * wcoe, 440 * hcoe);
		btnbackMenu.setScaleX(wcoe);
		btnbackMenu.setScaleY(hcoe);
		addChild(btnbackMenu);
	}
	
	
	
	private ArrayList<LearnStasticNum> initStastic(){
		ArrayList<LearnStasticNum> nums = new ArrayList<LearnStasticNum>();
		
		// The loops below index 0 to 6, so the returned array must hold at least seven entries.
		WandS[] ws = EverydayLearnedTotal.getSevenDayLearned();
		
		// One maximum across both the sentence and word counts of all seven days puts both bars on
		// the same scale: with 40 sentences and 25 words as the largest counts, 40 becomes the 100
		// mark for each.
		int imax = 0;
		
		//遍历七天中复习的最多句子数目和单词数目
		for (int i = 0; i < 7; i++) {
			if (ws[i].mSenNum > imax) {
				imax = ws[i].mSenNum;
			}
			if (ws[i].mWordNum > imax) {
				imax = ws[i].mWordNum;
			}
		}
		
		for (int i = 0; i < 7; i++) {
			// Percent of the maximum: 10 sentences against a maximum of 40 gives 25. If every
			// count is zero, imax stays 0 and each value is 0.
			float snum = imax == 0 ? 0 : ((float) ws[i].mSenNum) / imax * 100;
			float wnum = imax == 0 ? 0 : ((float) ws[i].mWordNum) / imax * 100;
			LearnStasticNum num =  new LearnStasticNum(snum, wnum);//初始化每天复习单词，句子的百分比
			
			nums.add(num);
		}
		return nums;
	}
	
	/**
	 * Opens ReviewActivity on top of EgActivity.egactivity.
	 */
	public void reviewClick(Object sender){
		Intent intent = new Intent(EgActivity.egactivity, ReviewActivity.class);
		EgActivity.egactivity.startActivity(intent);
		
		
	}
	
	//进入场景时显示音乐与添加事件监听
	@Override
	public void onEnter() {
		super.onEnter();
		//播放音乐
		SoundEngine.sharedEngine().resumeSound();
		
		// onExit removes these three textures from the cache, so re-entering fetches them again
		// and refreshes the fields that the next onExit removes.
		backText = CCTextureCache.sharedTextureCache().addImage("study_back.png");
		gridText = CCTextureCache.sharedTextureCache().addImage("learn-grid.png");
		titleText = CCTextureCache.sharedTextureCache().addImage("study_title.png");
		
		//停用动画效果
		User.getInstance().setOnAni(false);
		
		//添加事件监听
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	//离开场景时停掉音乐
	@Override
	public void onExit() {
		super.onExit();
		//停止音乐
		SoundEngine.sharedEngine().pauseSound();
		
		//启用动画效果
		User.getInstance().setOnAni(true);
		
		// Frees the three cached textures this layer loaded; onEnter reloads them.
		CCTextureCache.sharedTextureCache().removeTexture(backText);
		CCTextureCache.sharedTextureCache().removeTexture(gridText);
		CCTextureCache.sharedTextureCache().removeTexture(titleText);
	}
	
	/**
	 * Leaves through Util.backScene when the back button set up in the constructor is pressed.
	 */
	public void onback(Object sender) {
		Util.backScene();
	}
	
}
