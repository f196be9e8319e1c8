// Stand-in for cocos2d-android's CCCallFunc: calls the target's public no-argument method named by the
// selector when the action starts; an unresolved selector is logged and skipped.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.utils.CCSelector;

public class CCCallFunc extends CCInstantAction {
	private final Object receiver;
	private final Method method;

	protected CCCallFunc(Object target, String selector) {
		receiver = target;
		method = CCSelector.find(target, selector);
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		if (method != null) {
			CCSelector.call(method, receiver);
		}
	}
}
