// Stand-in for cocos2d-android's CCMenuItemFont: a CCMenuItemLabel made from a text at the default font size.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCLabel;

public class CCMenuItemFont extends CCMenuItemLabel {
	protected CCMenuItemFont(String text) {
		super(CCLabel.makeLabel(text, "DroidSans", 32), null, null);
	}

	public static CCMenuItemFont item(String text) {
		return new CCMenuItemFont(text);
	}
}
