package com.obdatro.englishcity.task.bonuse;

import com.obdatro.englishcity.data.User;

/**
 * Passes the configured value to a User trigger's changeRecp and ignores other triggers; getName
 * returns a short literal name.
 */
public class RespBonuse extends BaseTaskBonuse {

	@Override
	public String getName() {
		return "RespBonuse";
	}

	@Override
	public void doBonuse(Object triger, Object target) {
		if(triger instanceof User)
		{
			User user = (User) triger;
			user.changeRecp(getValue());
		}
	}

}
