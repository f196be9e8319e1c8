/*
 * Builds the learning statistics screen: a full-window background with a title, then the
 * temperate, time, accuracy and coordinate layers added at set positions. The background and title
 * are placed from the window size reported by CCDirector, while the other layers use fixed values.
 */
package com.obdatro.englishcity.learn;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class LearnScene extends CCLayer {

	private CCSprite back;
	private LearnTime timeLayer;
	
	private TemperateLayer temperate;
	
	private LearnRight learnRight;
	
	private LearnCoordinate coor;


	private CCSprite title;

	public LearnScene()
	{
		
		setIsTouchEnabled(true);

		// 获取窗口的高度和宽度
		CGSize sSize = CCDirector.sharedDirector().winSize();
		
		float width = sSize.width;
		float height = sSize.height;
		
		back = Util.createSprite("ui_back.png", width/2,height/2);
		addChild(back);
		
		title = Util.createSprite("learn_manage_title.png", width/2, height-50);
		addChild(title);
		
		
		float sepa = 100;
		// The rows below are placed relative to this line, 100 units under the top of the window.
		float topY = height - sepa;
		
		temperate = new TemperateLayer(0,0);
		temperate.setPosition(CGPoint.ccp(50, topY));
		addChild(temperate);
		
		
		// Displays the fixed values 15 for time, 80 for accuracy and 0 for the coordinate layer.
		timeLayer = new LearnTime(15);
		timeLayer.setPosition(CGPoint.ccp(200, topY-150));
		addChild(timeLayer);
		
		
		learnRight = new LearnRight(80);
		learnRight.setPosition(50, 50);
		addChild(learnRight);
		
		coor = new LearnCoordinate(0);
		coor.setPosition(350, 10);
		addChild(coor);
	}
	
}
