/*
 * Shared numbers and paths for the small work exercises. They cover type ids 1 to 10, which pick
 * the typeN tables, the option count and answer states used by DataCollection, the data root on
 * external storage, and an 800 by 480 camera size.
 */
package com.obdatro.englishcity.work;

import android.os.Environment;

/**
 * 
 * 小作業常量
 * 
 */
public class Constant {
	public static final int WORK_ONE = 1;
	public static final int WORK_TWO = 2;
	public static final int WORK_THREE = 3;
	public static final int WORK_FOUR = 4;
	public static final int WORK_FIVE = 5;
	public static final int WORK_SIX = 6;
	public static final int WORK_SEVEN = 7;
	public static final int WORK_EIGHT = 8;
	public static final int WORK_NINE = 9;
	public static final int WORK_TEN = 10;
	public static final int COUNT_STATIC = 4;
	public static final int OPTIONS_COUNT = 3;
	public static final int STATE_RIGHT = 1;
	public static final int STATE_WRONG = 0;
	/**
	 * initRecord writes -1 into each new record row before the question is answered.
	 */
	public static final int STATE_NORMAL = -1;
	public static final String PATH=Environment.getExternalStorageDirectory().getAbsolutePath() + "/obdatro/englishcity/data";
	public static final int CAMERA_WIDTH = 800;
	public static final int CAMERA_HEIGHT = 480;
}
