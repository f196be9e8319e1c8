// Stand-in for cocos2d-android's CCLabel: a sprite holding a text whose content size is the text
// measured with android.graphics.Paint at the font size (or the given dimensions); draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

import android.graphics.Paint;

public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	private String text;
	private final float fontSize;
	private final CGSize dimensions;

	protected CCLabel(String text, CGSize dimensions, float fontSize) {
		this.fontSize = fontSize;
		this.dimensions = dimensions;
		if (dimensions != null) {
			setContentSize(dimensions);
		}
		setString(text);
	}

	/**
	 * The font name is ignored, and the size is measured in Paint's default typeface;
	 * cocos2d-android renders the label in the named font.
	 */
	public static CCLabel makeLabel(String text, String fontName, float size) {
		return new CCLabel(text, null, size);
	}

	public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String fontName,
			float size) {
		return new CCLabel(text, CGSize.make(dimensions.width, dimensions.height), size);
	}

	public void setString(String s) {
		text = s;
		if (dimensions == null) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(fontSize);
			Paint.FontMetrics fm = p.getFontMetrics();
			float lineHeight = Math.max(fontSize, fm.descent - fm.ascent);
			String[] lines = s.split("\n", -1);
			float w = 0;
			for (String line : lines) {
				w = Math.max(w, p.measureText(line));
			}
			setContentSize(CGSize.make((float) Math.ceil(w), (float) Math.ceil(lineHeight * lines.length)));
		}
	}

	public String getString() {
		return text;
	}
}
