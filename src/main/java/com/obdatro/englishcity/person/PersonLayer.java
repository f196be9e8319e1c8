/*
 * A cocos2d layer that shows the home background with four buttons laid out in window coordinates.
 * Touches are flipped into cocos2d coordinates and tested against every button. The door goes back
 * one scene, the friend button opens the friend screen, and the message and self buttons start
 * Android activities through EgActivity.egactivity.
 */
package com.obdatro.englishcity.person;

import android.content.Intent;
import android.view.MotionEvent;

import com.obdatro.englishcity.MyMessageActivity;
import com.obdatro.englishcity.data.Button;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.self.SelfActivity;
import com.obdatro.englishcity.tools.Util;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class PersonLayer extends CCLayer {

	private CCSprite back;
	// 门
	private Button door;

	private Button friend;

	private Button message;

	private Button self;

	public PersonLayer() {
		super();
		this.setIsTouchEnabled(true);
		CGSize s = CCDirector.sharedDirector().winSize();
		back = Util.createSprite("inter_home.png", 0, 0);
		back.setPosition(s.getWidth() / 2, s.getHeight() / 2);
		this.addChild(back);

		// The door's real action is run in ccTouchesBegan; the onDoorPress selector given here has
		// an empty body.
		door = new Button("door.png", 52, 180, this, "onDoorPress");
		this.addChild(door.getSprite());

		friend = new Button("person_friend.png", s.width - 65, 177, null, null);
		this.addChild(friend.getSprite());

		message = new Button("person_message.png", 215, 281, null, null);
		this.addChild(message.getSprite());

		self = new Button("self_info.png", s.width - 70, 315, null, null);
		this.addChild(self.getSprite());
	}

	// 按下door
	public void onDoorPress() {

	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Removing before adding keeps the layer from being registered twice when it enters again;
		// 0 is the delegate priority.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);

	}

	@Override
	public void onExit() {
		super.onExit();
		// Unregisters the layer so it gets no more touches once it is off screen.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent me) {

		CGSize s = CCDirector.sharedDirector().winSize();
		// Android y grows downward and cocos2d y grows upward, so y is flipped: on a 480-high
		// window a touch at y=100 becomes 380.
		CGPoint touch = CGPoint.ccp(me.getX(), s.height - me.getY());

		// 按下door，返回上一场景
		boolean value = door.onTouch(touch.x, touch.y);
		// Each button is tested on its own, without else, so a touch over overlapping buttons
		// fires all of them.
		if (value) {
			Util.backScene();
		}

		// 按下friend，进入朋友界面
		if (friend.onTouch(touch.x, touch.y)) {
			Util.initFriend();
		}

		// 按下message，进入消息界面
		if (message.onTouch(touch.x, touch.y)) {
			Intent intent = new Intent(EgActivity.egactivity,
					MyMessageActivity.class);
			EgActivity.egactivity.startActivity(intent);
		}
		// 按下self，进入信息界面
		if (self.onTouch(touch.x, touch.y)) {
			Intent intent = new Intent(EgActivity.egactivity,
					SelfActivity.class);
			EgActivity.egactivity.startActivity(intent);
		}

		// The touch is always claimed, whether or not it hit a button.
		return true;
	}

}
