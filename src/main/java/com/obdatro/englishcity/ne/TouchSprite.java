/*
 * A cocos2d layer showing a row of image buttons anchored near the bottom-right corner of the
 * window. The open button slides the whole row left, addFriend swaps in a two-button row, and the
 * other buttons only log. Button positions are offsets inside the menu, so moving the menu moves
 * them all.
 */
package com.obdatro.englishcity.ne;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 触摸层菜单
 */
public class TouchSprite extends CCLayer {
    CCSprite sprite;
    private int state = 0;
    /**
     * Built in the field initializer, before the constructor body runs. The string names the
     * public method cocos2d calls on this when the button is pressed, so renaming showMenu breaks
     * the button without any compile error.
     */
    CCMenuItemImage menuOpen = CCMenuItemImage.item(
            "menu_open.png", "menu_open.png", this, "showMenu");
    CCMenuItemImage homeItem;
    CCMenuItemImage setItem;
    CCMenuItemImage friendItem;
    private CCMenu leftMenu;

	public TouchSprite() {
        menuOpen.setPosition(0, 0);
        homeItem = CCMenuItemImage.item(
        		"home_face_btn.png", "home_face_btn.png", this, "homeCallback");
        // Offsets of 0, -100, -200 and -300 lay the buttons out leftward from the menu's anchor.
        homeItem.setPosition(-100, 0);
        setItem = CCMenuItemImage.item(
        		"set_face_btn.png", "set_face_btn.png", this, "setCallback");
        setItem.setPosition(-200, 0);
		friendItem = CCMenuItemImage.item(
				"friend_face_btn.png", "friend_face_btn.png", this, "friendCallback");
		friendItem.setPosition(-300, 0);
		addMenu();
	}

	/**
	 * 设置菜单的位置
	 */
	public void setMenuPosition() {
		CGSize winSize=CCDirector.sharedDirector().winSize();
        // Needs leftMenu already built. For an 800-wide window the menu sits at (760, 40), which
        // puts the buttons at x 760, 660, 560 and 460.
        leftMenu.setPosition(winSize.width - 40, 40);
	}
	/**
	 * 添加菜单：展开、主页、设置和好友按钮
	 */
	private void addMenu() {
		leftMenu = CCMenu.menu(menuOpen, homeItem, setItem, friendItem);
		setMenuPosition();
        addChild(leftMenu);
	}
	
    public void showMenu(Object sender) {
    	menuAnimation();
	}
    /**
     * 显示菜单动画
     */
    private void menuAnimation() {
    	// Calls change first, then moves the menu 100 units left over 2 seconds. Each press starts
    	// another 100-unit slide from wherever the menu stands.
    	CCIntervalAction ma = CCSequence.actions(CCCallFunc.action(this, "change"),
                CCMoveBy.action_4(2, CGPoint.make(-100, 0)));
    	leftMenu.runAction(ma);
    	state = 1;
    }
    /**
     * Called by the menu animation before the slide starts.
     */
    public void change() {
    }
    /**
     * 切换为添加好友模式，即只有展开和添加好友按钮
     */
    public void addFriend() {
    	removeChild(leftMenu, true);
		leftMenu = CCMenu.menu(menuOpen, friendItem);
		// Resetting the position drops any slide offset. friendItem keeps its -300 offset in the
		// new menu.
		setMenuPosition();
        addChild(leftMenu);
	}
    public void friendCallback(Object sender) {
		ccMacros.CCLOG("FFF", "on friend call back");
	}
    public void homeCallback(Object sender) {
		ccMacros.CCLOG("FFF", "on home call back");
	}
    public void setCallback(Object sender) {
		ccMacros.CCLOG("FFF", "on set call back");
	}
}
