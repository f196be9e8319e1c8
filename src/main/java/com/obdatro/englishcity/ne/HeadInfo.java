/*
 * Player header made of an avatar button with level, name and city labels stacked to its right.
 * The constructor and fresh both read the current User and look the avatar up by picture id in
 * HeadManager. Both fall back to defaults for a missing avatar or an empty city. fresh takes the
 * level from PublicGameDao.cityGrade in one's own city and from the user's level otherwise, while
 * the constructor always uses cityGrade.
 */
package com.obdatro.englishcity.ne;

import android.content.Intent;
import android.text.TextUtils;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.head.Head;
import com.obdatro.englishcity.head.HeadManager;
import com.obdatro.englishcity.self.SelfTabActivity;
import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/*
 * 用户头部的基本信息
 */
public class HeadInfo extends CCLayer {
	CCMenuItemImage headImg;
	CCMenu head;
	CCLabel name;
	CCLabel city;
	CCLabel level;

	public HeadInfo() {
		Head head = HeadManager.getInstance().getHeadByPicId(
				User.getInstance().getPicId());

		String path = "touxiang.png";
		if (head != null) {
			path = head.path;
		}

		headImg = CCMenuItemImage.item(path, "head_back.png", this,
				"callHead");
		this.head = CCMenu.menu(headImg);
		this.head.setPosition(-30, 0);
		addChild(this.head);

		// Labels are left-anchored at x = -30 + 40 = 10, each 2 units below the previous one. With
		// 20-unit text, the level is at y 25, the name at 3 and the city at -19.
		float x = this.head.getPosition().x + 40;
		String userName = "name";
		String n = User.getInstance().getName();
		if (n != null) {
			userName = n;
		}

		level = CCLabel.makeLabel("Lv."
				+ Integer.toString(PublicGameDao.cityGrade), "DroidSans", 17);
		level.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		level.setPosition(x, 25);
		addChild(level, 1);

		name = CCLabel.makeLabel(userName, "DroidSans", 17);
		name.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		name.setPosition(x, level.getPosition().y - name.getContentSize().height
				- 2);
		addChild(name);
		
		String cityName = User.getInstance().getCity();
		if (cityName == null || cityName.equals("")) {
			cityName = "mycity";
		}
		
		if (TextUtils.equals(cityName, "")) {
			cityName = "mycity";
		}

		city = CCLabel.makeLabel(cityName, "DroidSans", 17);
		city.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		city.setPosition(x, name.getPosition().y
				- city.getContentSize().height - 2);
		addChild(city, 1);

	}

	// 头像函数点击
	public void callHead(Object sender) {
		// Opens the personal tab screen only in one's own city; elsewhere the tap does nothing.
		if (Util.isSelf()) {
			Intent intent = new Intent(EgActivity.egactivity,
					SelfTabActivity.class);
			EgActivity.egactivity.startActivity(intent);
		}
	}

	public void fresh() {
		name.setString(User.getInstance().getName());

		String cityName = User.getInstance().getCity();
		if (cityName == null || TextUtils.equals(cityName, "")) {
			cityName = "mycity";
		}

		city.setString(cityName);
		if (Util.isSelf()) {
			level.setString("Lv."
					+ Integer.toString(PublicGameDao.cityGrade));
		} else {
			level.setString("Lv."
					+ Integer.toString(User.getInstance().getLevel()));
		}

		// 更新头像
		Head head = HeadManager.getInstance().getHeadByPicId(
				User.getInstance().getPicId());
		// Without a matching avatar the previous image stays.
		if (head != null) {
			headImg.setNormalImage(CCSprite.sprite(head.path));
		}
	}
}
