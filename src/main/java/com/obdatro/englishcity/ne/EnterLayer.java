/*
 * Shows the entry screen for the player's own city: a background stretched to the window and a car
 * sprite moving left forever. onEnter builds a scene that holds the shared TMXOrtho map, scaled
 * from an 800×480 layout to the window, and sets the user's animation flag. It schedules load
 * every 3 seconds, and load switches the director to that scene. onExit removes both sprites.
 */
package com.obdatro.englishcity.ne;

import android.util.Log;

import com.obdatro.englishcity.data.User;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class EnterLayer extends CCLayer {
	float sx;
	float sy;
	CCSprite sprite,back;
	CCSprite ant;
	TMXOrtho buildMap;
	CCScene sc;

	public EnterLayer() {
		
		float screenWidth = EgActivity.mWidth;
		float screenHeight = EgActivity.mHeight;
		// Scale ratios against an 800×480 layout; for example, a 1280-wide window gives sx = 1280
		// / 800 = 1.6.
		sx = screenWidth/ 800;
		sy = screenHeight/ 480;
		back = CCSprite.sprite("self_home_back.png");		
		back.setPosition(screenWidth/2,screenHeight/2);
		back.setScaleX(screenWidth / back.getContentSize().width);
		back.setScaleY(screenHeight / back.getContentSize().height);
		addChild(back);
		sprite = CCSprite.sprite("middle_car.png");
		// The car starts one sprite width in from the right edge. Each 5-second step moves it left
		// by twice the screen width.
		sprite.setPosition(screenWidth-sprite.getContentSize().width, sprite.getContentSize().height/ 2);
		addChild(sprite);
		CCIntervalAction seq = CCSequence
				.actions(CCMoveBy.action_4(5,
						CGPoint.make(-screenWidth*2, 0)));
		CCRepeatForever rep1 = CCRepeatForever.action(seq);
		sprite.runAction(rep1);
		buildMap=TMXOrtho.getInstance();
	}
	
	@Override
	public void onEnter(){
		super.onEnter();
		sc = CCScene.node_2();
		sc.setScaleX(sx);
		sc.setScaleY(sy);
		sc.addChild(buildMap);
		// load is first called 3 seconds after the layer enters.
		schedule("load",3);
		// Setting this flag makes the back key in EgActivity do nothing while the intro runs.
		User.getInstance().setOnAni(true);
	}
	
	@Override
	public void onExit(){
		super.onExit();
		sprite.removeSelf();
		back.removeSelf();
	}
	
	
	public void load(float dt) {
		if(buildMap!=null){
			Log.v("xxx","Show Map");
			CCDirector.sharedDirector().replaceScene(sc);
		}
	}
}
