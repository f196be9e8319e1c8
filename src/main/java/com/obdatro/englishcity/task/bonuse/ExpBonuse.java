package com.obdatro.englishcity.task.bonuse;

import com.obdatro.englishcity.data.User;

/**
 * Adds the configured value to a User trigger's experience and ignores other triggers; getName
 * reports the fully qualified class name.
 */
public class ExpBonuse extends BaseTaskBonuse {

	@Override
	public void doBonuse(Object triger, Object target) {
		
		if(triger instanceof User)
		{
			User user = (User) triger;
			user.changeExp(getValue());
		}
	}

	@Override
	public String getName() {
		return ExpBonuse.class.getName();
	}

}
