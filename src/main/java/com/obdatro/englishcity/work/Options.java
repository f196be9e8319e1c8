package com.obdatro.englishcity.work;

/**
 * 
 * 选项
 * 
 */
public class Options {
	public String content;//内容
	/**
	 * 1 marks the correct option and 0 marks the others.
	 */
	public int value = 0;//数值
	public int selected = 0;//选中
	public int id = 0;
	public int clozeselected = 0;//选中

}
