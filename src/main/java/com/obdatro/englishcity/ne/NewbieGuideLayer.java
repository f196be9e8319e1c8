/*
 * Full-screen guide picture shown as a single menu button, created once through getInstance.
 * Tapping the picture removes the layer from its parent.
 */
package com.obdatro.englishcity.ne;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public class NewbieGuideLayer extends CCLayer {
	CCMenuItemImage mBackItem;
	CCMenu mBack;
	
	CCSprite mNext;

	private static NewbieGuideLayer _inst;

	/**
	 * _inst is never cleared, so after a tap removes the layer, later calls return that same
	 * removed layer.
	 */
	public static NewbieGuideLayer getInstance() {
		if (_inst == null) {
			_inst = new NewbieGuideLayer();
		}
		return _inst;
	}

	public NewbieGuideLayer() {
		super();

		setIsTouchEnabled(true);
		init();
	}

	public void init() {
		CCDirector.sharedDirector().winSize();
		float mWidth = EgActivity.mWidth;
		float mHeight = EgActivity.mHeight;
		CGSize acs = CGSize.make(mWidth, mHeight);
		// 动态添加按钮
		mBackItem = CCMenuItemImage.item("newbie1.png", "newbie1.png", this,
				"upCallback");
		mBackItem.setPosition(0, 0);
		mBack = CCMenu.menu(mBackItem);
		mBack.setPosition(mWidth/2, mHeight/2);
		// Stretches the menu to the window size so the guide picture covers the whole screen.
		mBack.setScaleX(mWidth/mBack.getContentSize().width);
		mBack.setScaleY(mHeight/mBack.getContentSize().height);
		this.addChild(mBack);

	}

	// A tap on the guide picture closes it.
	public void upCallback(Object sender) {
		removeSelf();
	}

}
