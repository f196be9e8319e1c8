/*
 * Shows a randomly chosen card under a gray cover that the user scratches off with a finger. Touch
 * events build a path that is stroked into the cover bitmap with a paint that clears pixels.
 * onDraw paints the card, its shop description when the index is 1 to 7, and then the cover. A
 * background thread shares mBitmap and flag with the view and samples the cover once a second.
 * When enough is cleared it sends a success message with the card index to CardActivity's handler
 * and stops.
 */
package com.obdatro.englishcity.work;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.shop.Good;
import com.obdatro.englishcity.shop.ShopManager;

public class ScratchCard extends View {
	private Bitmap mCardBmp;
	private int mResId;
	/**
	 * Full-screen cover; cleared pixels become fully transparent and let the card show through.
	 */
	public Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mPaint;
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;
	private int mScreenWidth;
	private int mScreenHeight;
	int mCompleted = 0;
	int mIndex;
	MyThread thread;
	volatile boolean flag;
	private String mInfo;
	/**
	 * 卡片对应的商品ID
	 */
	private static final int _ID[] = { 0, 6, 7, 8, 9, 10, 11, 12 };
	
	public ScratchCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		initialize();
		Bitmap coverBmp = createBitmapFromARGB(0xffcdcdc1, mScreenWidth,mScreenHeight);
		this.setCoverBitmap(coverBmp);
		flag = true ;
		thread = new MyThread();
		thread.start();
	}

	/**
	 * 初始化数据
	 */
	private void initialize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		Log.i("(width, height)", "(" + mScreenWidth + "," + mScreenHeight + ")");
		// Index 0 to 19; only 1 to 7 get their own image and text, and all others show card0 with
		// no description.
		mIndex = (int) (Math.random() * 20);
		Log.i("index", "index = " + mIndex);

		switch (mIndex) {
		case 1: {
			mResId = R.drawable.card1;
		}
			break;
		case 2: {
			mResId = R.drawable.card2;
		}
			break;
		case 3: {
			mResId = R.drawable.card3;
		}
			break;
		case 4: {
			mResId = R.drawable.card4;
		}
			break;
		case 5: {
			mResId = R.drawable.card5;
		}
			break;
		case 6: {
			mResId = R.drawable.card8;
		}
			break;	
		case 7: {
			mResId = R.drawable.card7;
		}
			break;	
		default: {
			mResId = R.drawable.card0;
		}
			break;
		}

		mCardBmp = BitmapFactory.decodeResource(getResources(), mResId);
	}

	private Bitmap createBitmapFromARGB(int colorARGB, int width, int height) {
		int[] argb = new int[width * height];

		for (int i = 0; i < argb.length; i++) {
			argb[i] = colorARGB;
		}

		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 画图
	 * 
	 * @param bm
	 *            Bitmap实例
	 */
	private void setCoverBitmap(Bitmap bm) {

		mPaint = new Paint();
		mPaint.setAlpha(0);
		// Alpha 0 with DST_IN multiplies the destination by the stroke's alpha, so every stroked
		// pixel is erased to transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND); // 外边缘
		mPaint.setStrokeCap(Paint.Cap.ROUND); // 边缘的形状
		mPaint.setStrokeWidth(35); // 刮刀宽度

		mPath = new Path();
		mBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas();
		mCanvas.setBitmap(mBitmap);
		// mBitmap starts as a copy of the gray cover, and mCanvas keeps drawing into it for the
		// rest of the view's life.
		mCanvas.drawBitmap(bm, 0, 0, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画卡片图片
		canvas.drawBitmap(mCardBmp, 20, 50, null);
		if (mIndex > 0 && mIndex <= 7) {
			Paint p = new Paint();
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			p.setColor(Color.BLACK);
			p.setTypeface(font);
			p.setTextSize(30);
			int cardWidth = mCardBmp.getWidth();
			int cardHeight = mCardBmp.getHeight();
			canvas.drawText("卡片介绍：", cardWidth + 60, 60, p);

			// The description comes from the shop good whose id sits at _ID[mIndex]; if none is
			// found, mInfo keeps its earlier value.
			Good good = ShopManager.getInstsance().get(_ID[mIndex]);
			if (good != null) {
				Item item = good.toItem();
				mInfo = item.getDesc();
			}
			//显示卡片信息
			TextUtil text = new TextUtil(mInfo, cardWidth + 60, 90, cardWidth,
					cardHeight, 30);
			text.initialize();
			text.drawText(canvas);
        }
		// The cover is drawn after the card so it hides it; the current stroke is then erased into
		// the cover and shows on the next redraw.
		canvas.drawBitmap(mBitmap, 0, 0, null);
		mCanvas.drawPath(mPath, mPaint);
		super.onDraw(canvas);
	}

	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Moves under 4 pixels on both axes are ignored, and the path curves through the
			// midpoint of the old and new points to smooth the stroke.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		mPath.lineTo(mX, mY);
		// The finished stroke is erased into the cover and the path is cleared so the next touch
		// starts fresh.
		mCanvas.drawPath(mPath, mPaint);
		mPath.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Returning true keeps the MOVE and UP events of this gesture coming to this view.
		return true;
	}

	class MyThread extends Thread {

		public  void run() {
			while (flag) {
				int w = mBitmap.getWidth();
				int h = mBitmap.getHeight();

				// 每次检查都重新统计已刮开的点数
				mCompleted = 0;
				float totalArea = w * h;

				Bitmap bitmap = mBitmap;
				// Samples every eighth pixel in each direction and counts the ones that are fully
				// transparent.
				for (int i = 0; i < w; i += 8) {
					for (int j = 0; j < h; j += 8) {
						int dot = bitmap.getPixel(i, j);
						if (dot == 0) {
							mCompleted++;
						}
					}
				}
				// The count is compared with the full pixel area, not with the number of samples.
				// On a 480 by 800 screen there are 6000 samples against 3840, so success needs
				// more than 3072 cleared samples, about 51 percent.
				if (mCompleted / (totalArea / 100) > 0.8f) {
					Log.e("!@#$%^", "完成刮刮卡！");
					Message m = CardActivity.mHandler.obtainMessage();
					//成功标志：m.arg1：1。
					m.arg1=1;
					//卡片ID:m.arg2
					m.arg2=mIndex;
					CardActivity.mHandler.sendMessage(m);
					// Clearing flag ends the loop, so no further check or message follows.
					flag=false;
				} else {
					Log.e("!@#$%^", "继续加油...");
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
