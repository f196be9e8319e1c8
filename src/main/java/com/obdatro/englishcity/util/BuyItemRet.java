/*
 * Plain holder for a purchase result; mRet starts at 1, the rest empty or 0.
 */
package com.obdatro.englishcity.util;

public class BuyItemRet
{
    public String mConsumeCode = "";
    public int mRet = 1;
    public String mTransido = "";

	public int mCount = 0;
}
