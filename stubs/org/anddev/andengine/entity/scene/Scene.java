// Stand-in for AndEngine GLES1's Scene: the root entity; keeps the touch areas in registration order, hands a
// touch to the first area that contains it (the area itself first, then the listener) and keeps a background.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	public static interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public static interface IOnAreaTouchListener {
		boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnAreaTouchListener mOnAreaTouchListener;
	private IBackground mBackground;

	public Scene() {
	}

	public void setBackground(final IBackground pBackground) {
		this.mBackground = pBackground;
	}

	public void setOnAreaTouchListener(final IOnAreaTouchListener pOnAreaTouchListener) {
		this.mOnAreaTouchListener = pOnAreaTouchListener;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
	}

	/** This stand-in never holds a child scene. */
	public void clearChildScene() {
	}

	/** Returns whether an area or the listener handled the touch at the scene point (pX, pY). */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent, final float pX, final float pY) {
		for (final ITouchArea area : new ArrayList<ITouchArea>(this.mTouchAreas)) {
			if (!area.contains(pX, pY)) {
				continue;
			}
			final float[] local = area.convertSceneToLocalCoordinates(pX, pY);
			if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
				return true;
			}
			if (this.mOnAreaTouchListener != null && this.mOnAreaTouchListener.onAreaTouched(pSceneTouchEvent, area, local[0], local[1])) {
				return true;
			}
		}
		return false;
	}
}
