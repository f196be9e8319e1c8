/*
 * Draws an activity gauge: a border sprite with a progress bar inside that fills from bottom to
 * top by percent. A black "活跃度" label and a red number under it sit to the right of the border.
 */
package com.obdatro.englishcity.learn;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LearnTempLayer extends CCLayer {
	
	float percent;
	
	CCSprite back;
	CCProgressTimer tempTimer;
	
	CCLabel act;
	CCLabel num;

	public LearnTempLayer(float percent){
		this.percent = percent;
		
		CCTexture2D firText = CCTextureCache.sharedTextureCache().addImage("temp_border.png");
		back = CCSprite.sprite(firText);
		
		addChild(back);
		
		tempTimer = CCProgressTimer.progress("temp_inner.png");
		addChild(tempTimer);
		
		tempTimer.setType(CCProgressTimer.kCCProgressTimerTypeVerticalBarBT);
		tempTimer.setPercentage(percent);
		
		act = CCLabel.makeLabel("活跃度","DroidSans",20);
		act.setColor(ccColor3B.ccBLACK);
		// The label's centre is its half-width past the border's right edge, minus 20, so its left
		// edge starts 20 units inside the border.
		act.setPosition(back.getContentSize().width + act.getContentSize().width/2 - 20, back.getContentSize().height/2-30);
		addChild(act);
		
		num = CCLabel.makeLabel(Float.toString(percent),"DroidSans",20);
		num.setColor(ccColor3B.ccRED);
		// The number is placed just below the label, at the label's y minus the label's height and
		// half its own height; Float.toString shows 42.5 as "42.5".
		num.setPosition(back.getContentSize().width + num.getContentSize().width/2 - 20, act.getPosition().y - act.getContentSize().height - num.getContentSize().height/2);
		addChild(num);
	}
	/**
	 * Returns the border's size, not the size including the labels.
	 */
	public CGSize getSize()
	{
		return back.getContentSize();
	}
}
