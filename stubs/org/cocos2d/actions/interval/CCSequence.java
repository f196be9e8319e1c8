// Stand-in for cocos2d-android's CCSequence: runs its steps one after another (instant steps take no
// time); its duration is the sum of theirs.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] steps;
	private int current;
	private boolean started;
	private float begin;

	protected CCSequence(CCFiniteTimeAction[] steps) {
		super(total(steps));
		this.steps = steps;
	}

	private static float total(CCFiniteTimeAction[] steps) {
		float d = 0;
		for (CCFiniteTimeAction a : steps) {
			d += a.getDuration();
		}
		return d;
	}

	/**
	 * cocos2d folds more than two actions into nested pairs of sequences; this stub keeps one flat
	 * array and walks it by elapsed time.
	 */
	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] steps = new CCFiniteTimeAction[rest.length + 1];
		steps[0] = first;
		System.arraycopy(rest, 0, steps, 1, rest.length);
		return new CCSequence(steps);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		current = 0;
		started = false;
		begin = 0;
	}

	@Override
	public void update(float t) {
		float time = t * getDuration();
		while (current < steps.length) {
			CCFiniteTimeAction a = steps[current];
			if (!started) {
				started = true;
				a.startWithTarget(target);
			}
			float d = a.getDuration();
			if (t < 1 && time - begin < d) {
				a.update((time - begin) / d);
				return;
			}
			a.update(1);
			a.stop();
			begin += d;
			current++;
			started = false;
		}
	}

	@Override
	public void stop() {
		if (started && current < steps.length) {
			steps[current].stop();
			started = false;
		}
	}
}
