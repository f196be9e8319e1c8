// Stand-in for cocos2d-android's CCAnimate: swaps the sprite's texture through the animation's frames
// (frames x delay seconds) and puts the original texture back when it ends.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private CCTexture2D original;
	private int shown;

	protected CCAnimate(CCAnimation animation) {
		super(animation.frames().size() * animation.getDelay());
		this.animation = animation;
	}

	public static CCAnimate action(CCAnimation animation) {
		return new CCAnimate(animation);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		original = ((CCSprite) node).getTexture();
		shown = -1;
	}

	@Override
	public void update(float t) {
		List<CCTexture2D> frames = animation.frames();
		if (frames.isEmpty()) {
			return;
		}
		int i = Math.min(frames.size() - 1, (int) (t * frames.size()));
		if (i != shown) {
			shown = i;
			((CCSprite) target).setTexture(frames.get(i));
		}
	}

	@Override
	public void stop() {
		if (original != null) {
			((CCSprite) target).setTexture(original);
		}
	}
}
