// Stand-in for cocos2d-android's CCInstantAction: a finite action of no duration that acts when it starts.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCInstantAction extends CCFiniteTimeAction {
	protected CCInstantAction() {
		super(0);
	}
}
