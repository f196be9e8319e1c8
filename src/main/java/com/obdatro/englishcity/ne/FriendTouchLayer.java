/*
 * Popup shown over a tapped building, offering entry and, in another player's city, attack items.
 * The constructor picks the menu from Util.isSelf() and the building's flags. In one's own city it
 * shows a name plate, with an enter button only if the building can be entered. In a friend's city
 * where entry is allowed, it shows the enter button, the name plate and each attack whose item
 * group is in stock; otherwise nothing is added. Each attack handler spends one item, removes this
 * popup through TMXOrtho and applies that attack to the building.
 */
package com.obdatro.englishcity.ne;

import android.os.Message;

import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.tools.Util;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

/*
 * 访问模式建筑物透明层
 */
public class FriendTouchLayer extends CCLayer {
	Build build;
	CCMenuItemImage namebg;
	CCLabel buildNameLabel;
	boolean hasContent;

	CCMenuItemImage item;
	CCMenuItemImage tornado;
	CCMenuItemImage ice;
	CCMenuItemImage quake;
	CCMenu menu;
	CCMenuItemImage enter;
	ArrayList<CCMenuItemImage> items;

	public FriendTouchLayer(Build build) {
		this.build = build;
		hasContent = false;
		items = new ArrayList<CCMenuItemImage>();
		enter = CCMenuItemImage.item("friend_enter.png",
				"friend_enter.png", this, "enter");
		enter.setPosition(-100, 0);

		item = CCMenuItemImage.item("item3.png", "item3.png", this,
				"flash");
		items.add(item);

		tornado = CCMenuItemImage.item("item7.png", "item7.png", this,
				"doTornado");
		items.add(tornado);

		namebg = CCMenuItemImage.item("buildname_bg.png",
				"buildname_bg.png", this, "enter");
		namebg.setPosition(-10, 0);

		CCDirector.sharedDirector().winSize();
		buildNameLabel = CCLabel.makeLabel(build.getName(), "DroidSans",
				25);
		buildNameLabel.setPosition(95, 35);
		buildNameLabel.setColor(ccColor3B.ccBLACK);

		ice = CCMenuItemImage.item("item2.png", "item2.png", this,
				"ice");
		items.add(ice);

		quake = CCMenuItemImage.item("item4.png", "item4.png", this,
				"quake");
		items.add(quake);

		boolean enterSelf = false;
		boolean enterFriend = false;
		if (Util.isSelf()) {
			if (build.isCanEnter()) {
				namebg = CCMenuItemImage.item("buildname_bg.png",
						"buildname_bg.png", this, "enter");
				namebg.setPosition(-10, 0);
				namebg.addChild(buildNameLabel);

				menu = CCMenu.menu(namebg, enter);
				enterSelf = true;
			} else {
				namebg = CCMenuItemImage.item("buildname_bg.png",
						"buildname_bg.png");
				namebg.setPosition(-10, 0);

				// Without an enter button the label sits at x 80 instead of 95. The plate is built
				// without a target, so tapping it does nothing.
				buildNameLabel.setPosition(80, 35);
				namebg.addChild(buildNameLabel);

				menu = CCMenu.menu(namebg);
				enterSelf = true;
			}
		} else {// 其他情况
			// 条件可进入
			if (build.isCanFriendEnter()) {
				// Each attack maps to three consecutive item ids: flash 10-12, tornado 13-15, ice
				// 16-18 and quake 19-21. Its button stays only if at least one of the three has a
				// positive count.
				if (ItemManager.getInstance().getItemNum(10) <= 0
						&& ItemManager.getInstance().getItemNum(11) <= 0
						&& ItemManager.getInstance().getItemNum(12) <= 0) {
					items.remove(item);
				}

				if (ItemManager.getInstance().getItemNum(13) <= 0
						&& ItemManager.getInstance().getItemNum(14) <= 0
						&& ItemManager.getInstance().getItemNum(15) <= 0) {
					items.remove(tornado);
				}

				if (ItemManager.getInstance().getItemNum(16) <= 0
						&& ItemManager.getInstance().getItemNum(17) <= 0
						&& ItemManager.getInstance().getItemNum(18) <= 0) {
					items.remove(ice);
				}

				if (ItemManager.getInstance().getItemNum(19) <= 0
						&& ItemManager.getInstance().getItemNum(20) <= 0
						&& ItemManager.getInstance().getItemNum(21) <= 0) {
					items.remove(quake);
				}

				namebg = CCMenuItemImage.item("buildname_bg.png",
						"buildname_bg.png", this, "enter");
				namebg.setPosition(-10, 0);
				namebg.addChild(buildNameLabel);

				menu = CCMenu.menu();
				menu.addChild(enter);
				// Z order -2 places the name plate behind the enter and attack buttons.
				menu.addChild(namebg, -2);

				int i = 0;
				for (CCMenuItemImage item : items) {
					// Remaining attacks are packed left to right, 100 units apart, below the
					// plate. With all four they sit at x -100, 0, 100 and 200; with only ice and
					// quake, at -100 and 0.
					item.setPosition(i * 100 - 100, -100);
					menu.addChild(item);
					i++;
				}
				enterFriend = true;
			}
		}

		if (enterFriend || enterSelf) {
			addChild(menu);
		}

	}

	public void enter(Object sender) {
		// A closed building posts a message with what = 4 and a notice string to EgActivity's
		// handler. An open one has the popup removed before the building handles the click.
		if (!build.isOpen()) {
			String pro = "城市级别不够，此建筑物还没有开放，努力吧！";
			Message mgg = new Message();
			mgg.what = 4;
			mgg.obj = pro;
			EgActivity.myHandler.sendMessage(mgg);

		} else {
			TMXOrtho.getInstance().remoeFriendTouchLayer();
			build.onClick();
		}
	}

	public void showItem(Object sender) {

	}

	// 冰川
	public void ice(Object sender) {
		// One item of the group is decremented, the first id with a positive count; the attack
		// runs either way.
		reduceGroupItem(16);

		TMXOrtho.getInstance().remoeFriendTouchLayer();
		build.iceDestroy();
	}

	// 龙卷风
	public void doTornado(Object sender) {
		reduceGroupItem(13);

		TMXOrtho.getInstance().remoeFriendTouchLayer();
		build.tornadoDestroy();
	}

	// 闪电
	public void flash(Object sender) {
		reduceGroupItem(10);

		TMXOrtho.getInstance().remoeFriendTouchLayer();
		build.flashDestroy();
	}

	// 地震
	public void quake(Object sender) {
		reduceGroupItem(19);

		TMXOrtho.getInstance().remoeFriendTouchLayer();
		build.quakeDestroy();
	}

	private void reduceGroupItem(int firstId) {
		// Example: with counts 0, 2 and 5 for ids 13 to 15, only id 14 drops, to 1; if all three
		// are zero nothing changes.
		for (int id = firstId; id < firstId + 3; id++) {
			if (ItemManager.getInstance().getItemNum(id) > 0) {
				ItemManager.getInstance().reduceItemNum(id, 1);
				return;
			}
		}
	}

	public void nameHide(float dt) {
		// One-shot scheduled callback: removes child tag 5 if present, then unschedules itself.
		CCNode node = getChildByTag(5);
		if (node != null) {
			node.removeSelf();
		}

		this.unschedule("nameHide");
	}

	public void clickname(Object sender) {
	}
}
