/*
 * Draws a text label over a background sprite and adds both to a layer, background first so the
 * text stays on top.
 */
package com.obdatro.englishcity.data;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

public class Label {
	
	private CCSprite back;
	private CCLabel label;
	private float x;
	private float y;
	
	public Label(String back, String msg, float width, float height, int fontSize, float x, float y) {
		// The background is moved half its given size right and down; e.g. width 200 and height 40
		// at (100, 300) put it at (200, 280).
		this.back = Util.createSprite(back, x + width / 2, y - height / 2);
		label = Util.createLabel(msg, width, height, fontSize, x, y);
		this.x = x;
		this.y = y;
	}
	
	public void onAdd(CCLayer layer) {
		layer.addChild(back);
		layer.addChild(label);
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
}
