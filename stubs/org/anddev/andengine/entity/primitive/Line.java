// Stand-in for AndEngine GLES1's Line: a segment from (x1,y1) to (x2,y2); it has no area to touch.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class Line extends Shape {
	private final float mX2;
	private final float mY2;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
		super(pX1, pY1);
		this.mX2 = pX2;
		this.mY2 = pY2;
	}
}
