/*
 * Subclasses implement cost, receiving user and target as plain Objects.
 */
package com.obdatro.englishcity.state;

/*
 * 状态持续的消耗
 */
public abstract class BaseCost {
	public abstract void cost(Object user, Object target);
}
