// Stand-in for cocos2d-android's CCMoveBy: moves the node by an offset from where it is when the action
// starts; action_4 is the project's name for the factory.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
	private final CGPoint by;

	protected CCMoveBy(float duration, CGPoint by) {
		super(duration, by);
		this.by = CGPoint.make(by.x, by.y);
	}

	public static CCMoveBy action_4(float duration, CGPoint by) {
		return new CCMoveBy(duration, by);
	}

	@Override
	public void startWithTarget(CCNode node) {
		endPosition = CGPoint.ccpAdd(node.getPosition(), by);
		super.startWithTarget(node);
	}

	public CCMoveBy reverse() {
		return new CCMoveBy(getDuration(), CGPoint.make(-by.x, -by.y));
	}
}
