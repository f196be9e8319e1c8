// Stand-in for cocos2d-android's CCFiniteTimeAction: an action of fixed duration, driven by update(t)
// with t going from 0 to 1. The static action(float) is a plain delay (CCHide.action(1) compiles to it).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCFiniteTimeAction extends CCAction {
	private final float duration;
	private float elapsed;
	private boolean firstTick;

	protected CCFiniteTimeAction(float duration) {
		this.duration = duration;
	}

	public static CCFiniteTimeAction action(float duration) {
		return new CCFiniteTimeAction(duration);
	}

	public float getDuration() {
		return duration;
	}

	protected float getElapsed() {
		return elapsed;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		elapsed = 0;
		firstTick = true;
	}

	@Override
	public void step(float dt) {
		if (firstTick) {
			firstTick = false;
			elapsed = 0;
		} else {
			elapsed += dt;
		}
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return !firstTick && elapsed >= duration;
	}

	public void update(float t) {
	}
}
