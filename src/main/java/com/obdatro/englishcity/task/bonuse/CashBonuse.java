/*
 * Adds the configured value to a User trigger's cash; a trigger of any other type, or null, is
 * ignored.
 */
package com.obdatro.englishcity.task.bonuse;

import com.obdatro.englishcity.data.User;

public class CashBonuse extends BaseTaskBonuse {

	@Override
	public void doBonuse(Object triger, Object target) {
		
		if(triger instanceof User)
		{
			User user = (User) triger;
			user.changeCash(getValue());
		}
	}

	@Override
	public String getName() {
		return "CashBonuse";
	}

}
