package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.item.ItemManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

	/** The card a full score offers; its draw (random) is set to card 5, whose good is the tool 10. */
	@Test
	public void scratchingTheCoverRevealsTheCardAndCreditsItsGood() throws Exception {
		Activity end = Play.fullScore();
		Host.idle(1100);
		Activity a = Host.follow(end);
		ScratchCard card = a.findViewById(R.id.ggkview);
		card.mIndex = 5;
		int toasts = ShadowToast.shownToastCount();
		long t = SystemClock.uptimeMillis();
		for (int y = 10; y < card.getHeight(); y += 30) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
			for (int x = 20; x <= card.getWidth(); x += 20) {
				card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
			}
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
		}
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(100);
			Host.idle(10);
		}
		assertEquals("恭喜你获得收益提升卡", ShadowToast.getTextOfLatestToast());
		assertEquals(1, (int) ItemManager.getInstance().getItemNum(10));
		a.findViewById(R.id.card_close).performClick();
	}
}
