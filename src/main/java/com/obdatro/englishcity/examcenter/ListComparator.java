/*
 * Orders Question objects ascending by their answer field, returning 1, 0 or -1.
 */
package com.obdatro.englishcity.examcenter;

import com.obdatro.englishcity.work.Question;

import java.util.Comparator;

public class ListComparator implements Comparator<Question> {
	@Override
	public int compare(Question object1, Question object2) {
		
		return object1.answer>object2.answer?1:object1.answer==object2.answer?0:-1;
	}
}
