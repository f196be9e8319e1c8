/*
 * Plays a short cannon-and-firework animation on a shared singleton layer. start slides the cannon
 * in from off-screen at the bottom-left over one second. launch then jolts it and flies a flower
 * sprite to the screen centre in 0.3 seconds. showFireWorks swaps the sprite for a particle burst
 * there and slides the cannon back out. showFireWorks reverses the move stored by start, so start
 * must run first.
 */
package com.obdatro.englishcity.ne;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;

public class FireWorksLayer extends CCLayer {
	CCParticleSystem emitter;
	float screenWidth;
	float screenHeight;
	CCSprite cannon;
	CCSprite bullet;
	CCMoveBy cannonactionBy;
	private static FireWorksLayer _inst = null;

	public static FireWorksLayer getInstance() {

		if (_inst == null) {
			_inst = new FireWorksLayer();
		}
		return _inst;

	}

	public FireWorksLayer() {
		screenWidth = EgActivity.mWidth;
		screenHeight = EgActivity.mHeight;

		CCTexture2D cannonTexture = CCTextureCache.sharedTextureCache().addImage("cannon.png");
		cannon = CCSprite.sprite(cannonTexture);
		// Centred at minus half its size, the cannon lies fully off-screen. start's move by its
		// full size, e.g. 64 by 64 for a 64-pixel sprite, ends it at (32, 32), flush with the
		// corner.
		cannon.setPosition(-cannon.getContentSize().width / 2, -cannon
				.getContentSize().height / 2);
		addChild(cannon);

		CCTexture2D bulletTexture = CCTextureCache.sharedTextureCache().addImage("hua.png");
		bullet = CCSprite.sprite(bulletTexture);
		bullet.setPosition(cannon.getContentSize().width, cannon
				.getContentSize().height);
		addChild(bullet);
		bullet.setVisible(false);
	}

	public void onEnter() {
		super.onEnter();
	}

	public void start() {
		cannon.setPosition(-cannon.getContentSize().width / 2, -cannon
				.getContentSize().height / 2);
		cannonactionBy = CCMoveBy.action_4(1.0f, CGPoint.ccp(cannon
				.getContentSize().width, cannon.getContentSize().height));
		cannon.runAction(CCSequence.actions(cannonactionBy, CCCallFunc.action(
				this, "launch")));
	}

	public void launch() {

		bullet.setPosition(cannon.getContentSize().width, cannon
				.getContentSize().height);
		bullet.setVisible(true);

		CCMoveBy actionBy = CCMoveBy.action_4(0.1f, CGPoint.ccp(-20, -20));
		// Recoil: 20 units down-left in 0.1 seconds, then the reverse back.
		cannon.runAction(CCSequence.actions(actionBy, actionBy.reverse()));

		CCMoveTo actionTo = CCMoveTo.action(0.3f, CGPoint.ccp(screenWidth / 2,
				screenHeight / 2));
		bullet.runAction(CCSequence.actions(actionTo, CCCallFunc.action(this,
				"showFireWorks")));
	}

	public void showFireWorks() {
		bullet.setVisible(false);

		emitter = CCFireWorks.node_2();
		addChild(emitter, 10);
		emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("hua.png"));
		// The emitter removes itself once its particles finish, so each call adds a fresh one.
		emitter.setAutoRemoveOnFinish(true);
		emitter.setPosition(screenWidth / 2, screenHeight / 2);
		cannon.runAction(cannonactionBy.reverse());
	}

	public void finishFireWorks(float dt) {
		cannon.setVisible(false);
		unschedule("finishFireWorks");
	}

}
