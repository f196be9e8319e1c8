package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Scratching needs real pixels: the cover is cleared by drawing, and the card's thread counts clear pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardActivityTest {

	@Before
	public void setUp() {
		Play.player();
	}

	@Test
	public void scratchingTheCoverRevealsTheCard() throws Exception {
		Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), CardActivity.class));
		ScratchCard card = a.findViewById(R.id.ggkview);
		int index = card.mIndex;
		long t = SystemClock.uptimeMillis();
		for (int y = 10; y < card.getHeight(); y += 30) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
			for (int x = 20; x <= card.getWidth(); x += 20) {
				card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
			}
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
		}
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			Host.idle(10);
		}
		String[] names = { "", "威望提升卡", "冰冻卡", "雷击卡", "地震卡", "收益提升卡", "汉堡卡", "龙卷风卡" };
		assertEquals(index >= 1 && index <= 7 ? "恭喜你获得" + names[index] : "很遗憾！继续努力吧..", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.card_close).performClick();
	}
}
