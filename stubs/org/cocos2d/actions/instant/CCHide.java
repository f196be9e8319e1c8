// Stand-in for cocos2d-android's CCHide: hides the node when it starts; action_2 is the project's name for
// the factory. (CCHide.action(1) is the inherited CCFiniteTimeAction.action(float), a 1 s delay.)
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

public class CCHide extends CCInstantAction {
	protected CCHide() {
	}

	public static CCHide action_2() {
		return new CCHide();
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		node.setVisible(false);
	}
}
