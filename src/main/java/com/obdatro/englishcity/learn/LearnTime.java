/*
 * Shows a "学习时间" title above three digit images for a value, built by drawValue both from the
 * constructor and from setValue. Each redraw removes the old digit sprites by their tags 1, 2 and
 * 3 before adding the new ones, so only one set is on screen at a time.
 */
package com.obdatro.englishcity.learn;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class LearnTime extends CCLayer {
	
	private CCSprite firLabel;
	private CCSprite secLabel;
	private CCSprite thiLabel;
	
	private CCLabel titleLabel;
	
	private int value;

	public LearnTime(int value)
	{
		this.value = value;

		titleLabel = Util.createLabel("学习时间", 100, 100, 20, 80, 130);
        titleLabel.setColor(ccColor3B.ccBLACK);
        addChild(titleLabel);
        
        drawValue();
	}
	
	public void setValue(int value)
	{
		this.value = value;
		drawValue();
	}
	
	private void drawValue()
	{
		// For example, 15 gives 0, 1 and 5, which load "0.png", "1.png" and "5.png".
		int fir = value/100;
        int sec = (value - fir*100)/10;
        int thi = value- fir*100 - sec*10;
        
        String firPath = Integer.toString(fir)+".png";
        String secPath = Integer.toString(sec)+".png";
        String thiPath = Integer.toString(thi)+".png";
        
        float height = 80;
        firLabel = Util.createSprite(firPath, 20, height);
        secLabel = Util.createSprite(secPath, 80, height);
        thiLabel = Util.createSprite(thiPath, 140, height);
        
        // The checks make the first draw work as well, when no sprite with these tags exists yet.
        if(getChildByTag(1) != null)
        	removeChildByTag(1, true);
        if(getChildByTag(2) != null)
        	removeChildByTag(2, true);
        if(getChildByTag(3) != null)
        	removeChildByTag(3, true);
        
        // Tags 1–3 are what lets the next setValue find and replace these sprites.
        addChild(firLabel,0,1);
        addChild(secLabel,0,2);
        addChild(thiLabel,0,3);
	}	

}
