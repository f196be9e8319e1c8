/*
 * Builds a layer with a background sprite, an extra sprite only when value is 0, and eight
 * StockMap nodes from init.
 */
package com.obdatro.englishcity.learn;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;

public class LearnCoordinate extends CCLayer {
	private CCSprite back = Util.createSprite("learn_coor.png", 200, 200);
	private CCSprite result;
	private CCProgressTimer pro;

	public LearnCoordinate(int value) {
		addChild(back);
		if(value == 0){
			result = Util.createSprite("learn_nice.png",250f, 270f);
		}
		if(result != null){
			addChild(result);
		}
		init();
	}
	
	private void init() {
		// Each pass adds a pair whose first argument is 0 and 1 and whose third argument is i + 1,
		// spaced 35 apart and offset by 5: at i = 3 they sit at x 225 and 230.
		for (int i = 0; i < 4; i++) {
			StockMap word = new StockMap(0,80,i + 1);
			word.setPosition(120 +i*35, 125);
			addChild(word);
			
			StockMap sent = new StockMap(1,80,i + 1);
			sent.setPosition(125 +i*35, 125);
			addChild(sent);
		}
		
	}
}
