/*
 * Draws a single bar for one month: type 1 uses the word image and any other type uses the
 * sentence image. The constructor fills the bar to value percent, 0 to 100.
 */
package com.obdatro.englishcity.learn;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCLayer;

/**
 * 股票图
 */
public class StockMap extends CCLayer {
	/** 用户类型: 1 单词,类型2 语句 */
	private int type;
	/** 股票进度条 */
	private CCProgressTimer pro;
	/** 股票图需要显示的值,0-100 */
	private int value;
	/** 该股票图代表的月份*/
	private int month;

	public StockMap(int type, int value, int month) {
		this.type = type;
		this.value = value;
		this.month = month;
		if (type == 1) {
			pro = CCProgressTimer.progress("learn_word.png");
		} else {
			pro = CCProgressTimer.progress("learn_sentence.png");
		}
		pro.setPosition(0, 0);
		pro.setPercentage(0);
		pro.setType(5);
		// The fill is set only here; the setters below change the stored fields but do not touch
		// the bar.
		pro.setPercentage(value);
		addChild(pro);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public CCProgressTimer getPro() {
		return pro;
	}

	public void setPro(CCProgressTimer pro) {
		this.pro = pro;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

}
