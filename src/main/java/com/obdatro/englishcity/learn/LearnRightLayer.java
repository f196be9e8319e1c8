/*
 * Draws a round background sprite with a red percentage label and a black "正确率" caption set below
 * and to the right of its centre.
 */
package com.obdatro.englishcity.learn;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LearnRightLayer extends CCLayer {
	float perc;
	CCSprite round;
	CCSprite grid;
	CCLabel rightLabel;
	CCLabel promot;
	public LearnRightLayer(float perc){
		this.perc = perc;
		CCTexture2D firText = CCTextureCache.sharedTextureCache().addImage("learn_round.png");
		round = CCSprite.sprite(firText);
		addChild(round);
		
		// Float.toString keeps the decimal part, so 80 is shown as "80.0%".
		rightLabel = CCLabel.makeLabel(Float.toString(perc) + "%", "DroidSans", 20);
		// Both labels are positioned from the sprite's size, 40 units right of its centre and 60
		// or 90 units below it.
		rightLabel.setPosition(round.getContentSize().width/2 + 40, round.getContentSize().height/2 - 60);
		rightLabel.setColor(ccColor3B.ccRED);
		addChild(rightLabel);
		
		promot = CCLabel.makeLabel("正确率", "DroidSans", 20);
		promot.setPosition(round.getContentSize().width/2 + 40, round.getContentSize().height/2 - 90);
		promot.setColor(ccColor3B.ccBLACK);
		addChild(promot);
	}
	/**
	 * Returns the size of the round sprite only, which callers can use to lay out this layer.
	 */
	public CGSize getSize(){
		return round.getContentSize();
	}
}
