/*
 * Builds a head badge from a background sprite, a name label, a level label and a portrait sprite,
 * all placed relative to one (x, y), and adds them to a layer in that order.
 */
package com.obdatro.englishcity.data;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class Head {

	private CCSprite back;
	private CCLabel name;
	private CCLabel level;
	private CCSprite head;
	
	private float x;
	private float y;
	
	public Head(String backPath, float x, float y, String nameString, String levelStr, String head) {
		back = Util.createSprite(backPath, x ,y);
		name = Util.createLabel(nameString, back.getContentSize().width - 5, 20, 18, x + 5, y - 40);
		name.setColor(ccColor3B.ccBLACK);
		
		level = Util.createLabel(levelStr, 20, 20, 18, x - 25, y + 40);
		level.setColor(ccColor3B.ccBLACK);
		
		this.head = Util.createSprite(head, x + 5, y + 5);
	}
	
	public void onAdd(CCLayer layer) {
		layer.addChild(back);
		layer.addChild(name);
		layer.addChild(level);
		// The portrait is added last so it draws over the background; it is skipped when no sprite
		// was created.
		if(head != null) layer.addChild(head);
	}
}
