/*
 * Draws a "学习时间" label and, below it, the hour count as three digit images arranged left to right.
 * The constructor fills a map from each digit 0–9 to its image name, splits hour into hundreds,
 * tens and units, and places each digit sprite 5 units to the right of the one before it.
 */
package com.obdatro.englishcity.learn;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.ccColor3B;

public class LearnNumLayer extends CCLayer {
	Map<Integer,String> nums;
	CCSprite fi;
	CCSprite se;
	CCSprite th;
	CCLabel pro;
	int hour;
	public LearnNumLayer(int hour){
		this.hour = hour;
		initNums();
		
		pro = CCLabel.makeLabel("学习时间","DroidSans", 20);
		pro.setColor(ccColor3B.ccBLACK);
		pro.setPosition(50, 0);
		addChild(pro);
		
		// For example, hour 257 gives 2, 5 and 7; the map holds only the keys 0–9, so hour has to
		// lie between 0 and 999.
		int fir = hour / 100;
		int sec = (hour % 100)/10;
		int thi = hour - fir * 100 - sec * 10;
		
		String fiStr = getNumStr(fir);
		String seStr = getNumStr(sec);
		String thStr = getNumStr(thi);
		
		float y = -53.0f;
		
		CCTexture2D firText = CCTextureCache.sharedTextureCache().addImage(fiStr);
		fi = CCSprite.sprite(firText);
		fi.setPosition(-10, y);
		addChild(fi);
		
		CCTexture2D seText = CCTextureCache.sharedTextureCache().addImage(seStr);
		se = CCSprite.sprite(seText);
		// The x position is the previous sprite's centre plus both half-widths plus a 5-unit gap,
		// which leaves exactly 5 units between the two images.
		se.setPosition(fi.getPosition().x + 5 + fi.getContentSize().width/2 + se.getContentSize().width/2, y);
		addChild(se);
		
		CCTexture2D thiText = CCTextureCache.sharedTextureCache().addImage(thStr);
		th = CCSprite.sprite(thiText);
		th.setPosition(se.getPosition().x + se.getContentSize().width/2 + 5 + th.getContentSize().width/2, y);
		addChild(th);
		
		
	}
	
	/**
	 * 根据传入的1位数字，得到相应的string值。
	 */
	public String getNumStr(int num){
		// Returns null for any number without an entry, that is anything outside 0–9.
		return nums.get(num);
	}
	
	/**
	 * 初始化用于存储数字图片string键值的映射。
	 */
	private void initNums() {
		nums = new HashMap<Integer, String>();
		for(int i = 0; i < 10; i++)
		{
			nums.put(i, "n" + Integer.toString(i) + ".png");
		}
	}
}
