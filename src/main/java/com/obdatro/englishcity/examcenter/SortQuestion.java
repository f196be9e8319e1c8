/*
 * Plain record for one ordering question: seven option strings, the answer and an explanation,
 * tagged by id and unit.
 */
package com.obdatro.englishcity.examcenter;

public class SortQuestion {
	public int id;
	public int unit;
	public String opt1;
	public String opt2;
	public String opt3;
	public String opt4;
	public String opt5;
	public String opt6;
	public String opt7;
	public String answer;
	public String explain;
}
