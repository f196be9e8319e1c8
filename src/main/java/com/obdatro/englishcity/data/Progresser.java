/*
 * Lays out an icon sprite with a progress timer 18 to its right and 1 lower, starting at the given
 * value, and reports the pair's size for layout.
 */
package com.obdatro.englishcity.data;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Progresser {
	
	private float x;
	private float y;
	private CCSprite img;
	private CCProgressTimer cpt;
	private float width;
	private float height;
	
	public Progresser(String imgPath, String pro, float x, float y, int value) {
		this.x = x;
		this.y = y;
		img = Util.createSprite(imgPath, x, y);
		cpt = Util.createProgressTimer(pro, x + 18, y - 1, value);
		// Width sums the icon, the 18 offset and the timer.
		width = img.getContentSize().width + 18 + cpt.getContentSize().width;
		height = img.getContentSize().height;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	public int getValue() {
		// The timer's percentage is truncated, e.g. 62.7 becomes 62.
		return (int)cpt.getPercentage();
	}
	
	public void onAddChild(CCLayer layer) {
		layer.addChild(img);
		layer.addChild(cpt);
	}
	
	public CGPoint getPosition() {
		return img.getPosition();
	}
}
