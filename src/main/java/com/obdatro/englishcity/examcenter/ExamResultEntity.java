/*
 * Holds one user's result for one question of an exam: user id, exam level type, exam id, question
 * type, question index, answer text and a right/wrong flag, with getters and setters. equals and
 * hashCode both cover all seven fields, with eAnswer compared null-safely, so equal instances hash
 * alike.
 */
package com.obdatro.englishcity.examcenter;

/*
 *
 *	用户对考试的每一个题型的结果实体
*/

public class ExamResultEntity {

	private int uid;          //用户id
	private int eType;        //考试的级别类型
	private int eNumber;      //考试的id号码

	private int eQType;        //问题的类型
	private int eQNumber;      //第几个问题
	private String eAnswer;    //对应的答案
	private int eRightOrNot;   //正确或者错误
	
 	public ExamResultEntity() {
		super();
	}

	/**
	 * Sets all seven fields; the no-arg constructor leaves the ints at 0 and eAnswer null.
	 */
	public ExamResultEntity(int uid,int eType, int eNumber, int eQType, int eQNumber,String eAnswer, int eRightOrNot) {
		this.uid = uid;
 		this.eType = eType;
 		this.eNumber = eNumber;
 		this.eQType = eQType;
		this.eQNumber = eQNumber;
 		this.eAnswer = eAnswer;
 		this.eRightOrNot = eRightOrNot;
 	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	
	public int geteType() {
		return eType;
	}

	public void seteType(int eType) {
		this.eType = eType;
	}

	public int geteNumber() {
		return eNumber;
	}

	public void seteNumber(int eNumber) {
		this.eNumber = eNumber;
	}

	public int geteQType() {
		return eQType;
	}

	public void seteQType(int eQType) {
		this.eQType = eQType;
	}

	public int geteQNumber() {
		return eQNumber;
	}

	public void seteQNumber(int eQNumber) {
		this.eQNumber = eQNumber;
	}

	public String geteAnswer() {
		return eAnswer;
	}

	public void seteAnswer(String eAnswer) {
		this.eAnswer = eAnswer;
	}

	public int geteRightOrNot() {
		return eRightOrNot;
	}

	public void seteRightOrNot(int eRightOrNot) {
		this.eRightOrNot = eRightOrNot;
	}

	@Override
	public String toString() {
		// Lists every field, so two logged results can be compared at a glance.
		return "ExamResult [uid=" + uid + ", eType=" + eType + ", eNumber="
				+ eNumber + ", eQType=" + eQType + ", eQNumber=" + eQNumber
				+ ", eAnswer=" + eAnswer + ", eRightOrNot=" + eRightOrNot + "]";
	}

	@Override
	public int hashCode() {
		// Combines the seven fields with multiplier 31; a null answer contributes 0, matching the
		// null handling in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((eAnswer == null) ? 0 : eAnswer.hashCode());
		result = prime * result + eNumber;
		result = prime * result + eQNumber;
		result = prime * result + eQType;
		result = prime * result + eRightOrNot;
		result = prime * result + eType;
		result = prime * result + uid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison instead of instanceof means a subclass instance never equals a
		// base instance, so equality stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		ExamResultEntity other = (ExamResultEntity) obj;
		if (eAnswer == null) {
			if (other.eAnswer != null)
				return false;
		} else if (!eAnswer.equals(other.eAnswer))
			return false;
		if (eNumber != other.eNumber)
			return false;
		if (eQNumber != other.eQNumber)
			return false;
		if (eQType != other.eQType)
			return false;
		if (eRightOrNot != other.eRightOrNot)
			return false;
		if (eType != other.eType)
			return false;
		if (uid != other.uid)
			return false;
		return true;
	}
	

}
