/*
 * Subclasses implement bonuse, receiving user and target as plain Objects.
 */
package com.obdatro.englishcity.state;

/*
 * 转入状态的额外奖励
 */
public abstract class BaseBonuse {
	public abstract void bonuse(Object user, Object target);
}
