/*
 * Public holder for two int counters, mWordNum and mSenNum, both starting at zero.
 */
package com.obdatro.englishcity.dao.nativedao;

public class WandS {

	public int mWordNum = 0;
	public int mSenNum = 0;

}
