/*
 * Pairs an icon sprite with a numeric label to its right and reports their combined size for
 * layout.
 */
package com.obdatro.englishcity.data;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class ImageLabel {
	
	private float x;
	private float y;
	private CCSprite img;
	private CCLabel label;
	private float height;
	private float width;
	
	public ImageLabel(String path, float x, float y, int value) {
		img = Util.createSprite(path, x, y);
		this.x = x;
		this.y = y;
		String str = Integer.toString(value);
		height = img.getContentSize().height;
		// The label starts 10 past the icon's right edge and takes the icon's height, so the two
		// line up.
		label = Util.createLabel(str, 150, height, 25, img.getPosition().x + img.getContentSize().width + 10, y);
		// Width counts 20 for the gap; e.g. a 40-wide icon and a 60-wide label give 120. It is
		// fixed here and is not recomputed when setValue changes the text.
		width = img.getContentSize().width + 20 + label.getContentSize().width;
	}

	public CGPoint getPosition() {
		return img.getPosition();
	}
	
	public void onAddChild(CCLayer layer) {
		layer.addChild(img);
		layer.addChild(label);
	}
	
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public CCSprite getImg() {
		return img;
	}

	public void setImg(CCSprite img) {
		this.img = img;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}
	
	public float getValue() {
		// Parses the label text back to a number; the constructor and setValue only write
		// integers, so the parse holds for any text set through this class.
		return Integer.parseInt(label.getString());
	}
	
	public void setValue(int value) {
		label.setString(Integer.toString(value));
	}
	
}
