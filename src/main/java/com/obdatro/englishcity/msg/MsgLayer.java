/*
 * Builds a cocos2d layer for messages: a dark gray color layer behind everything, a sprite from
 * the given image path centered on the window, and a menu of five title buttons that all call
 * msgPress. The constructor must call createTitles before init, because init adds the menu that
 * createTitles creates. A label is also built with the window size and placed from the right
 * offset and top offset.
 */
package com.obdatro.englishcity.msg;

import com.obdatro.englishcity.tools.Util;

import java.util.ArrayList;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class MsgLayer extends CCLayer {

	private ArrayList<CCMenuItem> titles;
	private ArrayList<Message> msgs;
	private CCSprite back;
	private CCLabel content;
	private CCMenuItem item1;
	private CCMenuItem item2;
	private CCMenuItem item3;
	private CCMenuItem item4;
	private CCMenuItem item5;
	private CCMenu menu;

	public MsgLayer(ArrayList<Message> msgs, String path) {
		setIsTouchEnabled(true);
		CCColorLayer bg = CCColorLayer.node(ccColor4B.ccc4(64, 64, 64, 255));
		// z-order -1 keeps the background under every other child.
		addChild(bg, -1);

		CGSize size = CCDirector.sharedDirector().winSize();
		float aX = size.width / 2;
		float aY = size.height / 2;

		float cY = size.height - 50;

		float rX = 250;
		back = Util.createSprite(path, aX, aY);

		this.msgs = msgs;
		titles = new ArrayList<CCMenuItem>();
		createTitles();
		
		content = Util.createLabel("tables msg", size.width / 2, size.height,
				23, rX, cY);
		
		init();
	}

	private void init() {
		addChild(menu);
	}

	private void createTitles() {
		CGSize size = CCDirector.sharedDirector().winSize();

		float rX = 10;
		float rY = size.height - 50;

		msgs.size();
		// rY is reset to -100, so the window height computed above does not affect positions. The
		// items sit at x=10 and y=-40, 20, 80, 140, 200, relative to the menu.
		rY = -100;
		item1 = getItemImage(rX, rY + 60);
		item2 = getItemImage(rX, rY + 120);
		item3 = getItemImage(rX, rY + 180);
		item4 = getItemImage(rX, rY + 240);
		item5 = getItemImage(rX, rY + 300);

		menu = CCMenu.menu(item1, item2, item3, item4, item5);
	}

	private CCMenuItemImage getItemImage(float cX, float cY) {
		// Normal and selected states use the same image, and the selector string must match the
		// public msgPress method, which the menu looks up by name.
		CCMenuItemImage item = CCMenuItemImage.item("msg_title.png",
				"msg_title.png", this, "msgPress");
		item.setPosition(cX, cY);
		return item;
	}

	public void msgPress(Object sender) {
		// Called by the title menu items when one of them is tapped.
	}
}
