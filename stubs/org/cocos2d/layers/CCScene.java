// Stand-in for cocos2d-android's CCScene: the window-sized root node the director runs; node_2() is the
// project's name for the factory.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
	protected CCScene() {
		setContentSize(CCDirector.sharedDirector().winSize());
		setAnchorPoint(0.5f, 0.5f);
		setRelativeAnchorPoint(false);
	}

	public static CCScene node_2() {
		return new CCScene();
	}
}
