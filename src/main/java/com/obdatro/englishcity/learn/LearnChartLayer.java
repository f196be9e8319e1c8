/*
 * Draws a chart panel: a background sprite, the given LearnStasticNum nodes laid out in a row, and
 * one of three score badges chosen by total.
 */
package com.obdatro.englishcity.learn;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

public class LearnChartLayer extends CCLayer{
	float total;
	ArrayList<LearnStasticNum> nums;
	CCSprite cor;
	CCSprite score;
	public LearnChartLayer(ArrayList<LearnStasticNum> n, int total) {
		this.nums = n;
		CCTexture2D text = CCTextureCache.sharedTextureCache().addImage("learn_stastic2.png");
		cor = CCSprite.sprite(text);
		addChild(cor);
		
		// Nodes sit side by side from x = -100 with a 5-unit gap: with a width of 20, node 2 lands
		// at -100 + 2 × 25 = -50.
		float startX = -100;
		float startY = 7;
		for (int i = 0; i < nums.size(); i++) {
			LearnStasticNum num = nums.get(i);
			num.setPosition(startX + i * (num.getWidth() + 5), startY);
			addChild(num);
		}
		
		// Values 1, 2 and 3 pick the low, middle and high badge, which is then centred vertically
		// on the background and shifted 50 left of its middle.
		switch(total){
		case 1:
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("learn_low_score.png");
			score = CCSprite.sprite(texture);

			break;
		case 2:
			texture = CCTextureCache.sharedTextureCache().addImage("learn_middle_score.png");
			score = CCSprite.sprite(texture);

			break;
		case 3:
			texture = CCTextureCache.sharedTextureCache().addImage("learn_high_score.png");
			score = CCSprite.sprite(texture);

			break;
		
		}
		score.setPosition(cor.getContentSize().width / 2 - 50, cor.getContentSize().height / 2);
		addChild(score);
		
	}
	
}
