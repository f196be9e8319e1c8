/*
 * Describes one disaster effect for a building: a sprite placed at the building's position and an
 * eight-frame animation, which show hands to the building to run.
 */
package com.obdatro.englishcity.data;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.utils.CCFormatter;

//建筑的状态
public class DestroyState {

	private int id;
	private int persistSeconds;//持续的多少秒
	private CCSprite ani;
	private CCIntervalAction action;
	private Build build;
	
	public DestroyState(Build build, int id, int persist, String ani, String aniStr) {
		this.id = id;
		this.persistSeconds = persist;
		this.build = build;
		
		this.ani = CCSprite.sprite(ani);
		this.ani.setPosition(build.getPosition());
		
		final CCAnimation animation = CCAnimation.animation("destroy", 0.1f);
		// Frames come from putting 1 to 8 into the pattern, e.g. "tornado%d.png" gives
		// tornado1.png to tornado8.png; at 0.1 s per frame one run lasts 0.8 s.
		for (int i = 1; i <= 8; i++) {
			new CCFormatter();
			String file = CCFormatter.format(aniStr, i);
			animation.addFrame(file);
		}
		action = CCAnimate.action(animation);
	}
	
	public void show() {
		build.show(ani, action);
	}
	
	//判断这种状态是否可以再持续
	public boolean isFinish() {
		// Always false, so no state reports itself as over; DestroyManager applies the time limit.
		return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPersistSeconds() {
		return persistSeconds;
	}

	public void setPersistSeconds(int persistSeconds) {
		this.persistSeconds = persistSeconds;
	}

	public CCSprite getAni() {
		return ani;
	}

	public void setAni(CCSprite ani) {
		this.ani = ani;
	}

	public CCAction getAction() {
		return action;
	}
	
}
