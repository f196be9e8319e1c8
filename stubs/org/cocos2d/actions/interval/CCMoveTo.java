// Stand-in for cocos2d-android's CCMoveTo: moves the node in a straight line to a position.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	protected CGPoint endPosition;
	private CGPoint startPosition;
	private CGPoint delta;

	protected CCMoveTo(float duration, CGPoint pos) {
		super(duration);
		endPosition = CGPoint.make(pos.x, pos.y);
	}

	public static CCMoveTo action(float duration, CGPoint pos) {
		return new CCMoveTo(duration, pos);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		startPosition = node.getPosition();
		delta = CGPoint.ccpSub(endPosition, startPosition);
	}

	@Override
	public void update(float t) {
		target.setPosition(startPosition.x + delta.x * t, startPosition.y + delta.y * t);
	}
}
