package com.obdatro.englishcity.task.bonuse;

import com.obdatro.englishcity.data.User;

/**
 * Adds the configured value to a User trigger's coins and ignores other triggers; getName reports
 * the fully qualified class name.
 */
public class CoinBonuse extends BaseTaskBonuse {

	@Override
	public void doBonuse(Object triger, Object target) {
		
		if(triger instanceof User)
		{
			User user = (User) triger;
			user.changeCoin(getValue());
		}
	}

	@Override
	public String getName() {
		return CoinBonuse.class.getName();
	}

}
