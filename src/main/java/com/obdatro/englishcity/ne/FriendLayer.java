/*
 * Overlay shown while visiting another player's city, with a return-home button at bottom-right
 * and a back button at top-right that sends a BACK key event. backHome switches the map back to
 * the player's own data in place. It clears the visiting flag, resets the user, reloads buildings,
 * refreshes the top info bar and swaps the map's interaction layers.
 */
package com.obdatro.englishcity.ne;

import android.app.Instrumentation;
import android.view.KeyEvent;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class FriendLayer extends CCLayer {

	CCMenuItemImage menuBack;
	CCMenuItemImage home;
	CCMenu menu;
	CCMenu back;

	public FriendLayer() {
		home = CCMenuItemImage.item("friend_back_home.png",
				"friend_back_home.png", this, "backHome");
		menu = CCMenu.menu(home);

		menuBack = CCMenuItemImage.item("back_msg.png",
				"back_msg.png", this, "back");
		menuBack.setPosition(0, 0);
		back = CCMenu.menu(menuBack);

		CGSize winSize = CCDirector.sharedDirector().winSize();
		menu.setPosition(winSize.width - 48, 43);
		addChild(menu);

		back.setPosition(winSize.width - 48, winSize.height - 35);
		addChild(back);
	}

	public void backHome(Object sender) {
		PublicGameDao.isFriend = false;
		User.getInstance().reset(0);

		// 重新初始化所有建筑物
		Builds.getInstance().update();
		// 顶部个人刷新
		InfoLayer.getInstance().fresh();
		// 建筑物名字等交互的透明层
		CCNode node = TMXOrtho.getInstance().getChildByTag(-103);
		// The old interaction layer is removed before a new one is added under the same tag -103,
		// so later lookups by that tag find the new one.
		if (node != null) {
			node.removeSelf();
		}

		TravelLayer trl = new TravelLayer(true);
		TMXOrtho.getInstance().addChild(trl, 4, 4);

		TouchLayer tl = new TouchLayer();
		tl.setScaleX(TMXOrtho.xs);
		tl.setScaleY(TMXOrtho.ys);
		TMXOrtho.getInstance().addChild(tl, 3, -103);

		Builds.getInstance().clean();
		Builds.getInstance().startAnimation();
	}

	public void back(Object sender) {
		new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
	}
}
