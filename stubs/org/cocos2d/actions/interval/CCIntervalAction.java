// Stand-in for cocos2d-android's CCIntervalAction: a finite action that takes time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float duration) {
		super(duration);
	}
}
