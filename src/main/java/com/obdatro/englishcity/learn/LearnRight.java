/*
 * Draws a ring image with a red percentage label and a black "正确率" caption, all placed through
 * Util helpers at fixed coordinates.
 */
package com.obdatro.englishcity.learn;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class LearnRight extends CCLayer {
	
	private CCSprite ring;
	
	private CCLabel txtLabel;
	private CCLabel valueLabel;
	
	private int value;

	public LearnRight(int value)
	{
		this.value = value;
		ring = Util.createSprite("right_ring.png", 100, 100);
		addChild(ring);
		// An int value of 80 is shown as "80%".
		valueLabel = Util.createLabel(Integer.toString(value) + "%", 100, 100, 32, 250, 100);
		valueLabel.setColor(ccColor3B.ccRED);
		addChild(valueLabel);
		
		txtLabel = Util.createLabel("正确率", 100, 100, 16, 250, 80);
        txtLabel.setColor(ccColor3B.ccBLACK);
        addChild(txtLabel);

		
		
	}
	

}
