// Stand-in for cocos2d-android's CCMenuItemLabel: a menu item showing a label; its content size is the label's.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCLabel;

public class CCMenuItemLabel extends CCMenuItem {
	protected CCMenuItemLabel(CCLabel label, Object target, String selector) {
		super(target, selector);
		label.setAnchorPoint(0, 0);
		label.setPosition(0, 0);
		addChild(label);
		setContentSize(label.getContentSize());
	}
}
