package com.obdatro.englishcity.domain;

/**
 * A builds row or a building of a server layout: owner, building id, skill exp, grade, type and
 * name. data/Build is the live sprite; this is only the stored record.
 */
public class BuildData {
	private Integer u_id;
	private Integer b_id;
	private Integer exp;
	private Integer grade;
	private Integer type;
	private String name;

	public BuildData() {
		this(0, 0, 0, 0, 0, "");
	}

	public BuildData(Integer u_id, Integer b_id, Integer exp, Integer grade, Integer type, String name) {
		this.u_id = u_id;
		this.b_id = b_id;
		this.exp = exp;
		this.grade = grade;
		this.type = type;
		this.name = name;
	}

	public Integer getU_id() {
		return u_id;
	}

	public void setU_id(Integer u_id) {
		this.u_id = u_id;
	}

	public Integer getB_id() {
		return b_id;
	}

	public void setB_id(Integer b_id) {
		this.b_id = b_id;
	}

	public Integer getExp() {
		return exp;
	}

	public void setExp(Integer exp) {
		this.exp = exp;
	}

	public Integer getGrade() {
		return grade;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
