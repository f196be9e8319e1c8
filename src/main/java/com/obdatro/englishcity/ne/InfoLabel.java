/*
 * A reusable info row: an icon sprite centred on the layer's origin, with a text label anchored at
 * its left edge. change and fresh both only replace the label text.
 */
package com.obdatro.englishcity.ne;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

public class InfoLabel extends CCLayer {
	private CCSprite sprite;
	private CCLabel label;

	public InfoLabel(String ima, String s) {
		super();
		sprite = CCSprite.sprite(ima);
		sprite.setPosition(0, 0);
		this.addChild(sprite);
		// rx is the icon's full width because its x is 0. Since the icon is centred, the label
		// starts width/2 - 20 past its right edge.
		float rx = sprite.getPosition().x+sprite.getContentSize().width;
		label = CCLabel.makeLabel(s, "DroidSans", 25);
		label.setAnchorPoint(0, 0.5f);
		label.setPosition(rx -20, 0);
		this.addChild(label);
	}

	public void change(String s) {
		label.setString(s);
	}

	public void fresh(String s) {
		label.setString(s);
	}
}
