// Stand-in for AndEngine GLES1's RectangularShape: a width and height, turned and scaled about its centre;
// a scene point is inside when its local point lies within the rectangle.
package org.anddev.andengine.entity.shape;

public abstract class RectangularShape extends Shape {
	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	@Override
	protected float getRotationCenterX() {
		return this.mWidth / 2;
	}

	@Override
	protected float getRotationCenterY() {
		return this.mHeight / 2;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}
}
