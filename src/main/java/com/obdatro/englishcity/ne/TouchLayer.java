/*
 * Adds the player's own city overlay: a FaceMenu and a word-book button. The button's item is at
 * (20,20) inside a menu also at (20,20). Tapping it opens ReviewActivity.
 */
package com.obdatro.englishcity.ne;

import android.content.Intent;

import com.obdatro.englishcity.learn.ReviewActivity;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;

public class TouchLayer extends CCLayer {

	private FaceMenu faceMenu = new FaceMenu();
	private CCMenuItemImage wordItem;
	private CCMenu leftMenu;
	private CCMenuItemImage testItem;

	public TouchLayer() {
		addChild(faceMenu);
		wordItem = CCMenuItemImage.item("word_book.png", "word_book.png", this, "wordCallback");
		wordItem.setPosition(20, 20);
		leftMenu = CCMenu.menu(wordItem);
		leftMenu.setPosition(20, 20);
		addChild(leftMenu);
	}
	
	/**
	 * Called by name from the menu item; starts the activity from the shared EgActivity instance.
	 */
	public void wordCallback(Object sender) {
		Intent intent = new Intent(EgActivity.egactivity, ReviewActivity.class);
		EgActivity.egactivity.startActivity(intent);
	}


}
