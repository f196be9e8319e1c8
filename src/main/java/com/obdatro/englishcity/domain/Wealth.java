package com.obdatro.englishcity.domain;

/**
 * A userWealth row: exp, hp, gold (coins) and money (diamonds). Also used as a delta. The no-arg
 * constructor gives zeros, so fields the server leaves "null" stay 0.
 */
public class Wealth {
	private Integer _id;
	private Integer exp;
	private Integer hp;
	private Integer gold;
	private Integer money;

	public Wealth() {
		this(0, 0, 0, 0, 0);
	}

	public Wealth(Integer uid, Integer exp, Integer hp, Integer gold, Integer money) {
		this._id = uid;
		this.exp = exp;
		this.hp = hp;
		this.gold = gold;
		this.money = money;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer id) {
		this._id = id;
	}

	public Integer getExp() {
		return exp;
	}

	public void setExp(Integer exp) {
		this.exp = exp;
	}

	public Integer getHp() {
		return hp;
	}

	public void setHp(Integer hp) {
		this.hp = hp;
	}

	public Integer getGold() {
		return gold;
	}

	public void setGold(Integer gold) {
		this.gold = gold;
	}

	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}
}
