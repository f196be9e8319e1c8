// Stand-in for cocos2d-android's CCRepeatForever: restarts its inner action each time it ends, carrying
// the time left over into the next round.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCIntervalAction inner;

	protected CCRepeatForever(CCIntervalAction inner) {
		this.inner = inner;
	}

	public static CCRepeatForever action(CCIntervalAction a) {
		return new CCRepeatForever(a);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		inner.startWithTarget(node);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		for (int i = 0; i < 100 && inner.isDone(); i++) {
			float left = inner.getElapsed() - inner.getDuration();
			inner.stop();
			inner.startWithTarget(target);
			inner.step(0);
			if (left <= 0) {
				break;
			}
			inner.step(left);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void stop() {
		inner.stop();
	}
}
