// Stand-in for AndEngine GLES1's Camera: the scene rectangle that the view shows; used to map touches.
package org.anddev.andengine.engine.camera;

public class Camera {
	private final float mMinX;
	private final float mMinY;
	private final float mWidth;
	private final float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMinY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** Maps a point of a view of the given pixel size to scene units (origin top-left, y down). */
	public float[] convertSurfaceToSceneCoordinates(final float pX, final float pY, final int pSurfaceWidth, final int pSurfaceHeight) {
		final float x = pSurfaceWidth > 0 ? pX * this.mWidth / pSurfaceWidth : pX;
		final float y = pSurfaceHeight > 0 ? pY * this.mHeight / pSurfaceHeight : pY;
		return new float[] { this.mMinX + x, this.mMinY + y };
	}
}
