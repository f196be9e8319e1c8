package com.obdatro.englishcity.task.conditions;

import com.obdatro.englishcity.task.fish.FishManager;

/**
 * Ignores both arguments and holds once FishManager reports the guide finished: always for a
 * returning user, and otherwise after the index passes finishId.
 */
public class GuideFinishCondition extends BaseTaskCondition {

	@Override
	public boolean fit(Object triger, Object target) {
		return FishManager.getInstance().onFinish();
	}

	@Override
	public String getName() {
		return GuideFinishCondition.class.getName();
	}

}
