// Stand-in for AndEngine GLES1's ChangeableText: a Text whose string can change, holding at most as many
// characters (newlines not counted) as its first string; longer text is cut.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {
	private final int mCharactersMaximum;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY, pFont, pText);
		this.mCharactersMaximum = pText.replace("\n", "").length();
	}

	public void setText(final String pText) {
		int characters = 0;
		int end = 0;
		while (end < pText.length() && (characters < this.mCharactersMaximum || pText.charAt(end) == '\n')) {
			if (pText.charAt(end) != '\n') {
				characters++;
			}
			end++;
		}
		this.updateText(pText.substring(0, end));
	}
}
