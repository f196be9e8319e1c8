// Stand-in for cocos2d-android's CCSpawn: runs its parts at the same time; its duration is the longest part's.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] parts;
	private final boolean[] done;

	protected CCSpawn(CCFiniteTimeAction[] parts) {
		super(longest(parts));
		this.parts = parts;
		done = new boolean[parts.length];
	}

	private static float longest(CCFiniteTimeAction[] parts) {
		float d = 0;
		for (CCFiniteTimeAction a : parts) {
			d = Math.max(d, a.getDuration());
		}
		return d;
	}

	/**
	 * cocos2d pairs parts into nested spawns and pads the shorter with a delay; this stub keeps
	 * one flat array and stops each part when its own time ends.
	 */
	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] parts = new CCFiniteTimeAction[rest.length + 1];
		parts[0] = first;
		System.arraycopy(rest, 0, parts, 1, rest.length);
		return new CCSpawn(parts);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		for (int i = 0; i < parts.length; i++) {
			done[i] = false;
			parts[i].startWithTarget(node);
		}
	}

	@Override
	public void update(float t) {
		float time = t * getDuration();
		for (int i = 0; i < parts.length; i++) {
			if (done[i]) {
				continue;
			}
			float d = parts[i].getDuration();
			if (t < 1 && time < d) {
				parts[i].update(time / d);
			} else {
				parts[i].update(1);
				parts[i].stop();
				done[i] = true;
			}
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < parts.length; i++) {
			if (!done[i]) {
				parts[i].stop();
				done[i] = true;
			}
		}
	}
}
