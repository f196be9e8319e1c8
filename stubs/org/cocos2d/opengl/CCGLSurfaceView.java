// Stand-in for cocos2d-android's CCGLSurfaceView: a plain View (no GL, draws nothing) whose touches
// go to CCTouchDispatcher; CCDirector.attachInView takes its Context and size.
package org.cocos2d.opengl;

import org.cocos2d.events.CCTouchDispatcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
		return true;
	}
}
