/*
 * Holds one reading passage with its text, explanation and the questions asked about it.
 */
package com.obdatro.englishcity.examcenter;

import com.obdatro.englishcity.work.Question;

import java.util.List;

/**
 * 阅读理解数据类
 */
public class ReadNode {

	public int id;
	public String article;
	public String value;
	public String explanation;
	public List<Question> questions; // 文章的题目
}
