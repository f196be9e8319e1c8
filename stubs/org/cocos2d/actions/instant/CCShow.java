// Stand-in for cocos2d-android's CCShow: shows the node when it starts; action_2 is the project's name for
// the factory.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

public class CCShow extends CCInstantAction {
	protected CCShow() {
	}

	public static CCShow action_2() {
		return new CCShow();
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		node.setVisible(true);
	}
}
