/*
 * Bottom-right toggle that opens and closes a pair of side menu layers, plus a top-right button
 * that sends a BACK key event. state is 0 while closed and 1 while open. Opening also schedules
 * removeMenu to close the menus after 10 seconds, and closing cancels that timer.
 */
package com.obdatro.englishcity.ne;

import android.app.Instrumentation;
import android.view.KeyEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public class FaceMenu extends CCLayer {
	CCMenuItemImage menuOpen;
	CCMenuItemImage menuBack;
	CCMenu open;
	CCMenu back;
	CCSprite sprite;
	LeftMenuLayer leftMenu;
	RightMenuLayer rightMenu;
	int state;

	public FaceMenu() {
		leftMenu = new LeftMenuLayer(this);
		rightMenu = new RightMenuLayer(this);
		menuOpen = CCMenuItemImage.item("menu_open.png",
				"menu_open.png", this, "showMenu");
		menuOpen.setPosition(0, 0);
		open = CCMenu.menu(menuOpen);

		menuBack = CCMenuItemImage.item("back_msg.png",
				"back_msg.png", this, "back");
		menuBack.setPosition(0, 0);
		back = CCMenu.menu(menuBack);

		state = 0;

		CGSize winSize = CCDirector.sharedDirector().winSize();

		open.setPosition(winSize.width - 48, 43);
		back.setPosition(winSize.width - 48, winSize.height - 35);

		addChild(back);
		addChild(open);
	}

	public void showMenu(Object sender) {
		if (state == 0) {
			open();
			// The scheduler calls removeMenu with the elapsed time, and it closes only if the menu
			// is still open.
			schedule("removeMenu", 10.0f);
		} else {
			close();
		}
	}

	// 展开菜单
	private void open() {
		state = 1;
		addMenu();
	}

	// 关闭菜单
	private void close() {
		// Cancelling first stops a pending auto-close from firing after a manual close.
		unschedule("removeMenu");
		state = 0;
		delMenu();
	}

	public void addMenu() {
		state = 1;
		menuOpen.setNormalImage(CCSprite.sprite("menu_close.png"));
		menuOpen.setSelectedImage(CCSprite.sprite("menu_close.png"));

		// Z order -1 draws both side layers beneath the toggle and back buttons.
		addChild(leftMenu, -1);
		addChild(rightMenu, -1);
	}

	public void removeMenu(float dt) {
		if (state == 1) {
			close();
			unschedule("removeMenu");
		}
	}

	public void delMenu() {
		state = 0;
		menuOpen.setNormalImage(CCSprite.sprite("menu_open.png"));
		menuOpen.setSelectedImage(CCSprite.sprite("menu_open.png"));

		// The same layer instances are added again on the next open; the left one keeps its
		// message poll.
		removeChild(leftMenu, false);
		removeChild(rightMenu, true);
	}

	public void back(Object sender) {
		new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
	}
}
