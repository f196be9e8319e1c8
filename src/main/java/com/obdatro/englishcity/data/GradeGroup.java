/*
 * Holds the grades of one building type keyed by level; adding a grade whose level is already
 * present replaces the earlier one.
 */
package com.obdatro.englishcity.data;

import java.util.HashMap;
import java.util.Map;

public class GradeGroup {

	public Map<Integer, Grade> grades;
	
	public GradeGroup(){
		grades = new HashMap<Integer, Grade> ();
	}
	
	public void add(Grade grade) {
		grades.put(grade.level, grade);
	}
	
}
