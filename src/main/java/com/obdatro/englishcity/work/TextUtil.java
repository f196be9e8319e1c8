/*
 * Breaks a string into lines no wider than a given width and draws as many of them as fit in a
 * given height. initialize must run before drawText, because it measures each character and fills
 * the line list that drawText reads.
 */
package com.obdatro.englishcity.work;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Vector;

public class TextUtil {
	private int pX;
	private int pY;
	private int pWidth;
	private int pHeight;
	private int pMaxLineNum; // 最大行数
	private Paint pPaint;
	private String pContent;
	private int pFontHeight;
	private int pTextSize;
	private Vector<String> pStr;
	private int mLineCount;

	public TextUtil(String content, int x, int y, int width, int height,
			int textsize) {
		pContent = content;
		pX = x;
		pY = y;
		pWidth = width;
		pHeight = height;
		pTextSize = textsize;
		pPaint = new Paint();
		pStr = new Vector<String>();
		mLineCount = 0;
	}

	public void initialize() {
		pStr.clear();
		mLineCount = 0;
		pPaint.setTextSize(pTextSize);
		pPaint.setColor(Color.BLACK);
		getContentInfo();
	}

	private void getContentInfo() {
		int pStart = 0;
		Paint.FontMetrics pFontMetrics = pPaint.getFontMetrics();
		// Line height is descent minus top plus 2 pixels; the height divided by it caps the number
		// of lines drawn.
		pFontHeight = (int) (pFontMetrics.descent - pFontMetrics.top + 2);
		pMaxLineNum = pHeight / pFontHeight;
		int pLength = pContent.length();
		int temp = 0;       //当前行宽度

		for (int i = 0; i < pLength; i++) {
			char c = pContent.charAt(i);
			float[] pWidths = new float[1];
			String pWord = String.valueOf(c);
			pPaint.getTextWidths(pWord, pWidths);

			// 如果到了回车的地方
			if (c == '\n') {
				mLineCount++;
				pStr.addElement(pContent.substring(pStart, i));
				pStart = i + 1;
				temp = 0;
			} else {
				temp += (int) Math.ceil(pWidths[0]);

				// A character that would overflow starts a new line, and i-- measures it again
				// there. The check i > pStart lets a character wider than the whole line stand
				// alone instead of looping forever.
				if (temp > pWidth && i > pStart) {
					mLineCount++;
					pStr.addElement(pContent.substring(pStart, i));
					pStart = i;
					i--;
					temp = 0;
				} else {
					// The tail after the last break is added at the final character; a trailing
					// newline leaves no empty line.
					if (i == pLength - 1) {
						mLineCount++;
						pStr.addElement(pContent.substring(pStart, pLength));
					}
				}
			}

		}
	}

	public void drawText(Canvas canvas) {
		int j = 0;
		for (int i = 0; i < mLineCount && j < pMaxLineNum; i++) {
			canvas.drawText(pStr.elementAt(i), pX, pY + pFontHeight * j, pPaint);
			j++;
		}
	}
}
