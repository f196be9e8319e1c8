package com.obdatro.englishcity.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing pad for working out sums: finger strokes, with undo, redo and clear.
 */
public class PaletteView extends View {
	private List<Path> mStrokes = new ArrayList<Path>();
	private List<Path> mUndone = new ArrayList<Path>();
	private Path mCurrent;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int[] mLocation = new int[2];

	public PaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Takes a touch in the coordinates of the popup's root (which is the window origin). A stroke
	 * starts only on this view; the touch is then consumed until the finger lifts. Any other
	 * touch returns false so the buttons still get it.
	 */
	public boolean onTouchEvent2(MotionEvent event) {
		getLocationInWindow(mLocation);
		float x = event.getX() - mLocation[0];
		float y = event.getY() - mLocation[1];
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
				return false;
			}
			mCurrent = new Path();
			mCurrent.moveTo(x, y);
			mStrokes.add(mCurrent);
			mUndone.clear();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mCurrent == null) {
				return false;
			}
			mCurrent.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mCurrent == null) {
				return false;
			}
			mCurrent.lineTo(x, y);
			mCurrent = null;
			break;
		default:
			return mCurrent != null;
		}
		invalidate();
		return true;
	}

	public void undo() {
		if (!mStrokes.isEmpty()) {
			mUndone.add(mStrokes.remove(mStrokes.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (!mUndone.isEmpty()) {
			mStrokes.add(mUndone.remove(mUndone.size() - 1));
			invalidate();
		}
	}

	public void clear() {
		mStrokes.clear();
		mUndone.clear();
		mCurrent = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path path : mStrokes) {
			canvas.drawPath(path, mPaint);
		}
	}
}
