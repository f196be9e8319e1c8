// Stand-in for cocos2d-android's CCMenuItem: an enabled/selected node that, when activated, calls the
// target's public method sel(Object sender) named by its selector string.
package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.utils.CCSelector;

public class CCMenuItem extends CCNode {
	private final Object receiver;
	private final Method method;
	private boolean enabled = true;
	private boolean selected;

	protected CCMenuItem(Object target, String selector) {
		setAnchorPoint(0.5f, 0.5f);
		receiver = target;
		method = CCSelector.find(target, selector, Object.class);
	}

	public void setIsEnabled(boolean e) {
		enabled = e;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void selected() {
		selected = true;
	}

	public void unselected() {
		selected = false;
	}

	public void activate() {
		if (enabled && method != null) {
			CCSelector.call(method, receiver, this);
		}
	}
}
