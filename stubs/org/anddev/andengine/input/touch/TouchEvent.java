// Stand-in for AndEngine GLES1's TouchEvent: the action of a touch, with the MotionEvent codes.
package org.anddev.andengine.input.touch;

public class TouchEvent {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;

	private final int mAction;

	public TouchEvent(final int pAction) {
		this.mAction = pAction;
	}

	public int getAction() {
		return this.mAction;
	}
}
