/*
 * Casts the target to a Build and passes when its level is at least the configured value; for
 * example, level 3 against value 3 passes.
 */
package com.obdatro.englishcity.state;

import com.obdatro.englishcity.data.Build;

/*
 * 建筑等级不低于给定值时才满足条件
 */
public class BuildLevelCondition extends BaseCondition {

	public BuildLevelCondition(int value) {
		super(value);
	}

	@Override
	public boolean canFit(Object user, Object target) {
		Build build = (Build) target;
		return build.getLevel()>=getValue();
	}

}
