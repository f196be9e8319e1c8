package com.obdatro.englishcity.data;

/**
 * One row of the upgrade table from the upgrade script. GradeManager returns dx and dy as image
 * offsets.
 */
public class Grade {

	public int level; //等级
	public int exp; //升级所需要的经验
	public String image; //图片
	public int dx; //修正
	public int dy;
	
}
