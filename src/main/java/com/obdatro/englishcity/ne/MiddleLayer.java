/*
 * Shows a car crossing a stretched background for seven seconds, then switches to a scene holding
 * the shared TMXOrtho map, scaled to the window.
 */
package com.obdatro.englishcity.ne;

import com.obdatro.englishcity.data.User;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 主界面中介层，用于显示跑车动画
 * */
public class MiddleLayer extends CCLayer {
	CCSprite sprite;
	CCSprite back;
	CCLabel label;
	TMXOrtho buildMap = null;
	float sx,sy;
	
	public MiddleLayer(){
		super();
		
		
		buildMap = TMXOrtho.getInstance();   /*制作地图层*/
		
		float mWidth = EgActivity.mWidth;
		float mHeight = EgActivity.mHeight;
		
		// Scale factors relative to an 800x480 layout. For example, a 1280x720 window gives sx 1.6
		// and sy 1.5, which are applied to the map scene in load.
		sx = (float)mWidth/800.0f;
		sy = (float)mHeight/480.0f;
		back =CCSprite.sprite("middle_back.png");
		back.setScaleX(mWidth/back.getContentSize().width);
		back.setScaleY(mHeight/back.getContentSize().height);
		back.setPosition(mWidth/2, mHeight/2);
		
		this.addChild(back);
		
		sprite = CCSprite.sprite("middle_car.png");
		// The car starts one sprite width in from the right edge, resting on the bottom.
		sprite.setPosition(mWidth-sprite.getContentSize().width, sprite.getContentSize().height/2);
		this.addChild(sprite);
		
		// Each cycle moves the car left by twice the window width over 7 seconds, and the cycle
		// repeats forever.
		CCIntervalAction action1 = CCSequence.actions(
			CCMoveBy.action_4(7, CGPoint.make(-2*mWidth,0))
		);
		CCRepeatForever rep1 = CCRepeatForever.action((CCIntervalAction)action1);
		sprite.runAction(rep1);
	}
	
	public void onEnter() {
		super.onEnter();
		// The 7-second delay matches one car pass before load swaps scenes.
		schedule("load",7);
		
		User.getInstance().setOnAni(true);
	}
	
	public void onExit(){
		super.onExit();
		sprite.removeSelf();
		back.removeSelf();
	}
	public void newBuild(float db)
	{
		buildMap = TMXOrtho
		.getInstance();
	}
	public void load(float dt){
		
		
		
		// The map scene is only shown when TMXOrtho.getInstance() returned a value.
		if(buildMap != null)
		{
			CCScene sc = CCScene.node_2();
			sc.setScaleX(sx);
			sc.setScaleY(sy);
			sc.addChild(buildMap);
	
			
			CCDirector.sharedDirector().replaceScene(sc);
		}
		
	}
	

}
