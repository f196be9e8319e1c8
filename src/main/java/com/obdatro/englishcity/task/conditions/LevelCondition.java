package com.obdatro.englishcity.task.conditions;

import com.obdatro.englishcity.data.User;

/**
 * Holds only when the trigger is a User whose level is at least the configured value; for example,
 * level 3 against a value of 5 fails.
 */
public class LevelCondition extends BaseTaskCondition {

	@Override
	public boolean fit(Object triger, Object target) {
		
		if(triger instanceof User)
		{
			User user = (User)triger;
			if(user.getLevel() >= getValue())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		
		return LevelCondition.class.getName();
	}
}
