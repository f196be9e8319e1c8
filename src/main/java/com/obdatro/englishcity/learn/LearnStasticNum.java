/*
 * Shows the sentence and word percentages as two vertical progress bars that fill from bottom to
 * top, placed side by side.
 */
package com.obdatro.englishcity.learn;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCLayer;

public class LearnStasticNum extends CCLayer {
	float sent;
	float word;
	CCProgressTimer senP;
	CCProgressTimer worP;
	public LearnStasticNum(float sent,float word){
		this.sent = sent;
		this.word = word;
		senP = CCProgressTimer.progress("learn_sen_c.png");
		senP.setType(CCProgressTimer.kCCProgressTimerTypeVerticalBarBT);
		senP.setPercentage(sent);
		addChild(senP);
		
		worP = CCProgressTimer.progress("learn_wor_c.png");
		worP.setType(CCProgressTimer.kCCProgressTimerTypeVerticalBarBT);
		worP.setPercentage(word);
		// The word bar starts where the sentence bar ends, at the sentence bar's x plus its width.
		worP.setPosition(senP.getPosition().x + senP.getContentSize().width, 0);
		addChild(worP);
	}
	/**
	 * The total width of the two bars placed side by side.
	 */
	public float getWidth(){
		return senP.getContentSize().width + worP.getContentSize().width;
	}
}
