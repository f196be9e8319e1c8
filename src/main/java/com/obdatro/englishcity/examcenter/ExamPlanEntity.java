/*
 * Holds one exam plan record: a user id, an exam id, a day count, a date kept as a long, and a
 * short and a full name. Every field is a plain read/write property. Equality and hashing both use
 * all six fields, so two records with the same values are interchangeable as map keys or set
 * members.
 */
package com.obdatro.englishcity.examcenter;

public class ExamPlanEntity {
	/**
	 * Starts at 0, so a plan built with the no-argument or five-argument constructor reports 0
	 * days until setDays is called.
	 */
	private int days = 0;
	private int uid;
	private int eid;
	private long edate;
	private String enameabbr;
	private String enamefull;

	public ExamPlanEntity() {
	}

	public ExamPlanEntity(int uid, int eid, int days, long date,
			String enameabbr, String enamefull) {
		this.uid = uid;
		this.eid = eid;
		this.days = days;
		this.edate = date;
		this.enameabbr = enameabbr;
		this.enamefull = enamefull;
	}

	/**
	 * Takes no day count, so days keeps its default of 0.
	 */
	public ExamPlanEntity(int uid, int eid, long date, String enameabbr,
			String enamefull) {
		this.uid = uid;
		this.eid = eid;
		this.edate = date;
		this.enameabbr = enameabbr;
		this.enamefull = enamefull;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public long getEdate() {
		return edate;
	}

	public void setEdate(long edate) {
		this.edate = edate;
	}

	public String getEnameabbr() {
		return enameabbr;
	}

	public void setEnameabbr(String enameabbr) {
		this.enameabbr = enameabbr;
	}

	public String getEnamefull() {
		return enamefull;
	}

	public void setEnamefull(String enamefull) {
		this.enamefull = enamefull;
	}

	@Override
	public String toString() {
		return "ExamPlanEntity [uid=" + uid + ", eid=" + eid + ", days=" + days
				+ ", edate=" + edate + ", enameabbr=" + enameabbr
				+ ", enamefull=" + enamefull + "]";
	}

	/**
	 * Folds all six fields in with the multiply-by-31 scheme. The long date becomes an int by XOR
	 * of its high and low 32 bits, and a null name adds 0, so any two objects that equals accepts
	 * get the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + days;
		result = prime * result + (int) (edate ^ (edate >>> 32));
		result = prime * result + eid;
		result = prime * result
				+ ((enameabbr == null) ? 0 : enameabbr.hashCode());
		result = prime * result
				+ ((enamefull == null) ? 0 : enamefull.hashCode());
		result = prime * result + uid;
		return result;
	}

	/**
	 * Compares runtime classes with getClass, so a subclass instance never equals a plain
	 * ExamPlanEntity. Names compare with String.equals, and two null names count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExamPlanEntity other = (ExamPlanEntity) obj;
		if (days != other.days)
			return false;
		if (edate != other.edate)
			return false;
		if (eid != other.eid)
			return false;
		if (enameabbr == null) {
			if (other.enameabbr != null)
				return false;
		} else if (!enameabbr.equals(other.enameabbr))
			return false;
		if (enamefull == null) {
			if (other.enamefull != null)
				return false;
		} else if (!enamefull.equals(other.enamefull))
			return false;
		if (uid != other.uid)
			return false;
		return true;
	}
}
