/*
 * A timed transition layer with a full-screen background, chosen by backhome, and a car sprite
 * sliding left across it. The layer removes itself from its parent three seconds after it enters.
 */
package com.obdatro.englishcity.ne;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class TravelLayer extends CCLayer {
	CCSprite back;
	CCSprite sprite;
	CCSprite ant;
	CCScene sc;
	
	float sx,sy;
	public TravelLayer(boolean backhome){
		float sw = EgActivity.mWidth;
		float sh = EgActivity.mHeight;
		// scale relative to the 800x480 design resolution
		sx = sw / 800;
    	sy = sh / 480;
		if (backhome) {
			back = CCSprite.sprite("self_home_back.png");
		} else {
			back=CCSprite.sprite("middle_back.png");
		}
		back.setPosition(sw/2,sh/2);
		// Scaling each axis by screen size over image size stretches the background to fill the
		// screen. For example, a 400x240 image on an 800x480 screen scales by 2 on both axes.
		back.setScaleX(sw/back.getContentSize().width);
		back.setScaleY(sh/back.getContentSize().height);
		addChild(back);
		
		sprite=CCSprite.sprite("middle_car.png");
		// The sprite is centre-anchored, so half its height puts the car's bottom on the screen's
		// bottom edge.
		sprite.setPosition(sw-sprite.getContentSize().width,
				sprite.getContentSize().height/2);
		addChild(sprite);
		CCIntervalAction aa=CCSequence.actions(
				CCMoveBy.action_4(5,CGPoint.make(0-sw*2,0)));
		CCRepeatForever r1=CCRepeatForever.action(aa);
		sprite.runAction(r1);
	}

	@Override
	public void onEnter(){
		super.onEnter();
		// load first fires 3 seconds after entering. Removing the layer there triggers onExit,
		// which detaches both sprites.
		schedule("load", 3f);
	}
	
	@Override
	public void onExit(){
		super.onExit();
		
		sprite.removeSelf();
		back.removeSelf();
	}
	
	public void load(float dt){
		removeSelf();
	}
}
