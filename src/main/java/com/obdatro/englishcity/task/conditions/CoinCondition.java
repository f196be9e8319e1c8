package com.obdatro.englishcity.task.conditions;

import com.obdatro.englishcity.data.User;

/**
 * Holds only when the trigger is a User with at least the configured number of coins; for example,
 * 100 coins against a value of 100 passes.
 */
public class CoinCondition extends BaseTaskCondition {

	@Override
	public boolean fit(Object triger, Object target) {
		
		if(triger instanceof User)
		{
			User user = (User)triger;
			if(user.getCoin() >= getValue())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return CoinCondition.class.getName();
	}
}
