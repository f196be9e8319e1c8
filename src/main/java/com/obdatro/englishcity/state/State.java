/*
 * Holds a cash price and lists of conditions, costs and bonuses. enterState either charges the
 * price (buy) or checks the conditions, and on success it applies every cost and then every bonus.
 * nextId and time are only stored here for callers such as StateManager.
 */
package com.obdatro.englishcity.state;

import com.obdatro.englishcity.data.User;

import java.util.ArrayList;

/*
 * 状态信息
 * 执行一个状态的时候，需要判断条件
 * 执行状态命令
 * 
 */
public class State {
	// 编号
	private int id;
	// 下一个状态
	private int nextId;
	// 持续时间
	private long time;
	// 消耗现金
	private int cash;
	// 状态触发的条件
	private ArrayList<BaseCondition> conditions;
	// 状态持续消耗,如果状态不会消耗，就不设置
	private ArrayList<BaseCost> costs;
	// 转入状态的额外奖励
	private ArrayList<BaseBonuse> bonuses;

	public State(int id) {
		this.id = id;
		conditions = new ArrayList<BaseCondition>();
		bonuses = new ArrayList<BaseBonuse>();
		costs = new ArrayList<BaseCost>();
	}

	public State(int id, int cash) {
		this(id);
		this.cash = cash;
	}

	/**
	 * With buy set, the conditions are skipped and the user, which must be a User, pays the price.
	 * For example, cash 100 against price 30 leaves 70 and succeeds, while cash 20 fails with an
	 * empty message. Costs and bonuses run only on success.
	 */
	public StateResult enterState(Object user, Object target, boolean buy) {
		StateResult result = new StateResult(false, "");
		if(buy){
			User us = (User)user;
			if(us.getCash()>=getCash()){
				us.changeCash(-getCash());
				result.setResult(true);
			}
		}else{
			result = canFit(user, target);
		}
		
		if (result.isResult()){
			cost(user, target);
			bonuse(user, target);
		}
		return result;
	}
	
	/*
	 * 返回不符合的条件描述，如果没有，返回ture
	 */
	private StateResult canFit(Object user, Object target) {
		for (BaseCondition con : conditions)
			if (!con.canFit(user, target)) 
				return new StateResult(false, con.getMsg());
		return new StateResult(true, "");
	}

	private void cost(Object user, Object target) {
		for (BaseCost cost : costs)
			cost.cost(user, target);
	}

	private void bonuse(Object user, Object target) {
		for (BaseBonuse bon : bonuses)
			bon.bonuse(user, target);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNextId() {
		return nextId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

}
