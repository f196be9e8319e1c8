// Stand-in for tfdroid's ScrollScreen: a horizontal paging ViewGroup. addScreen builds the pages
// with the factory and lays them side by side, each as wide as this view; setToScreen and a
// horizontal swipe move between them and report the page to the listener.
package org.tfdroid.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ScrollScreen extends ViewGroup {

	public interface ScreenContentFactory {
		View createScreenContent(int index);
	}

	public interface OnScreenChangeListener {
		void onScreenChanged(int index);
	}

	private final int mTouchSlop;
	private OnScreenChangeListener mListener;
	private int mCurrentScreen;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	public ScrollScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addScreen(int count, ScreenContentFactory factory) {
		for (int i = 0; i < count; i++) {
			addView(factory.createScreenContent(i));
		}
	}

	public void setOnScreenChangedListener(OnScreenChangeListener listener) {
		mListener = listener;
	}

	public void setToScreen(int index) {
		mCurrentScreen = clamp(index);
		scrollTo(mCurrentScreen * getWidth(), 0);
		if (mListener != null) {
			mListener.onScreenChanged(mCurrentScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (!mDragging) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	// Takes the touch from the page once it moves sideways more than the touch slop.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	// The pages follow the finger; a swipe wider than a sixth of the page moves one page.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int max = Math.max(0, (getChildCount() - 1) * getWidth());
				int x = (int) (mCurrentScreen * getWidth() - dx);
				scrollTo(Math.max(0, Math.min(x, max)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target = mCurrentScreen;
			if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(dx) > getWidth() / 6) {
				target = clamp(dx < 0 ? mCurrentScreen + 1 : mCurrentScreen - 1);
			}
			mDragging = false;
			scrollTo(target * getWidth(), 0);
			if (target != mCurrentScreen) {
				mCurrentScreen = target;
				if (mListener != null) {
					mListener.onScreenChanged(target);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private int clamp(int index) {
		return Math.max(0, Math.min(index, getChildCount() - 1));
	}
}
