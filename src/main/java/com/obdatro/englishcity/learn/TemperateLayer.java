/*
 * Builds an activity gauge from a border sprite, a progress bar and two labels, one with the
 * percentage and one with a caption. The gauge starts at 85 percent, and setValue later moves both
 * the bar and the number label.
 */
package com.obdatro.englishcity.learn;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

/**
 * 活跃度界面
 */
public class TemperateLayer extends CCLayer {

	/** 位置 */
	private float x, y;

	/** 边框 */
	private CCSprite pointImg;

	/** 活跃度进度条 */
	private CCProgressTimer tempPro;
	/** 活动度 */
	private CCLabel valueLabel;
	/** 文字 */
	private CCLabel txtLabel;

	public TemperateLayer(float x, float y) {
		this.x = x;
		this.y = y;
		pointImg = Util.createSprite("temp_bord.png", 50, 0);
		addChild(pointImg);

		// 活动度进度条
		tempPro = CCProgressTimer.progress("temperate.png");
		tempPro.setPosition(47.0f, 10f);
		tempPro.setPercentage(0);
		tempPro.setType(5);
		// 初始值,活动度
		float v = 0.85f;
		// The start fraction 0.85 is scaled to the 0–100 range the bar expects, giving 85.
		tempPro.setPercentage(v * 100);
		addChild(tempPro);

		// 文字,活动度
		valueLabel = Util.createLabel(String.valueOf(Float.toString(v * 100))
				+ "%", 100, 100, 16, 80, 35);
		valueLabel.setColor(ccColor3B.ccRED);
		addChild(valueLabel);
		txtLabel = Util.createLabel("活跃度", 100, 100, 20, 40, -80);
		txtLabel.setColor(ccColor3B.ccBLACK);
		addChild(txtLabel);
	}

	/**
	 * 设置活动度
	 * 
	 * @param value
	 */
	public void setValue(float value) {
		if (tempPro != null) {
			tempPro.setPercentage(value);
		}
		if (valueLabel != null) {
			valueLabel.setString(Float.toString(value));
		}
	}
}
