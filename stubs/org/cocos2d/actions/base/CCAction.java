// Stand-in for cocos2d-android's CCAction: the base of the actions a node runs; CCNode steps each
// running action once per director tick until it is done.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;

	public void startWithTarget(CCNode node) {
		target = node;
	}

	public abstract void step(float dt);

	public boolean isDone() {
		return true;
	}

	public void stop() {
	}
}
