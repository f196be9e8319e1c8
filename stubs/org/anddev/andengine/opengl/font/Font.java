// Stand-in for AndEngine GLES1's Font: a typeface at a size, measured with android.graphics.Paint; where Paint
// gives no real metrics (a runtime without graphics), widths are estimated from the size.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class Font {
	private final ITexture mTexture;
	private final float mSize;
	private final Paint mPaint = new Paint();
	private final boolean mPaintMeasures;

	public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mSize = pSize;
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		this.mPaintMeasures = this.mPaint.measureText("M") > pSize / 4;
	}

	public int getStringWidth(final String pText) {
		if (this.mPaintMeasures) {
			return Math.round(this.mPaint.measureText(pText));
		}
		float width = 0;
		for (int i = 0; i < pText.length(); i++) {
			width += pText.charAt(i) >= 0x2E80 ? this.mSize : this.mSize * 0.55f;
		}
		return Math.round(width);
	}

	public int getLineHeight() {
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		final float height = metrics.descent - metrics.ascent;
		return Math.round(height >= this.mSize / 2 ? height : this.mSize * 1.2f);
	}
}
