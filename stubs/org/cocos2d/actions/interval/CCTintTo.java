// Stand-in for cocos2d-android's CCTintTo: moves the sprite's colour towards a target colour.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class CCTintTo extends CCIntervalAction {
	private final ccColor3B to;
	private ccColor3B from;

	protected CCTintTo(float duration, ccColor3B color) {
		super(duration);
		to = ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public static CCTintTo action(float duration, ccColor3B color) {
		return new CCTintTo(duration, color);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		// Only a CCSprite target works here, and any other node throws ClassCastException; the
		// library reads the starting colour from any node that has an RGB colour.
		from = ((CCSprite) node).getColor();
	}

	@Override
	public void update(float t) {
		((CCSprite) target).setColor(ccColor3B.ccc3((int) (from.r + (to.r - from.r) * t),
				(int) (from.g + (to.g - from.g) * t), (int) (from.b + (to.b - from.b) * t)));
	}
}
