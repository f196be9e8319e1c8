/*
 * Subclasses test user and target against the threshold in canFit and may override getMsg.
 */
package com.obdatro.englishcity.state;

/*
 * 进入状态的条件，value为条件的阈值
 */
public abstract class BaseCondition {
	private int value;

	public BaseCondition(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public abstract boolean canFit(Object user, Object target);

	/*
	 * 条件不满足时的提示
	 */
	public String getMsg() {
		return "条件不满足";
	}
}
