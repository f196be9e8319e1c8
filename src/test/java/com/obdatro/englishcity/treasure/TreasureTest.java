/*
 * Checks the roadside treasure. Tapping the box menu on the map removes the box and shows a toast
 * asking for a shake. Weak accelerometer readings leave the chop sprite and the treasure in place.
 * A strong reading, after enough idle time, removes both and adds the won coins to gold.
 */
package com.obdatro.englishcity.treasure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.ne.TMXOrtho;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** The treasure on a road, opened by shaking the phone (job B7). */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	private static CCNode onMap(Class<?> type, String image) {
		for (CCNode n : TMXOrtho.map.getChildren()) {
			// Returns the first map child of that type, also matched by texture name when image is
			// given. The cast to CCSprite means image may be passed only with sprite types.
			if (type.isInstance(n) && (image == null || ((CCSprite) n).getTexture().toString().equals(image))) {
				return n;
			}
		}
		return null;
	}

	/** The phone's accelerometer reports x, y, z; readings come at least 100 ms apart. */
	private static void accelerometer(Activity city, float x, float y, float z) throws InterruptedException {
		// Sleeping 110 ms keeps each reading more than 100 ms after the previous one.
		Thread.sleep(110);
		SensorManager sensors = city.getSystemService(SensorManager.class);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, z })
				.setTimestamp(1).build());
	}

	@Test
	public void shakingOpensTheBoxForItsCoins() throws InterruptedException {
		Activity city = Host.enterCity("sam");
		Host.idle(1000);
		CCMenu box = (CCMenu) onMap(CCMenu.class, null);
		assertNotNull(onMap(CCSprite.class, "treasure1.png"));
		((CCMenuItem) box.getChildren().get(0)).activate();
		Host.idle(50);
		assertEquals("摇动手机，就有机会开启宝箱", ShadowToast.getTextOfLatestToast());
		assertNull(box.getParent());
		CCSprite header = (CCSprite) onMap(CCSprite.class, "chop_01.png");

		// Two readings of plain gravity (0, 0, 9.8) are not a shake, so the header and the
		// treasure stay.
		accelerometer(city, 0, 0, 9.8f);
		accelerometer(city, 0, 0, 9.8f);
		Host.idle(3000);
		assertSame(header, onMap(CCSprite.class, "chop_01.png"));
		assertNotNull(onMap(CCSprite.class, "treasure1.png"));

		// A reading of (12, 9, 20) counts as a shake; 6500 ms covers the opening.
		accelerometer(city, 12, 9, 20);
		Host.idle(6500);
		String won = ShadowToast.getTextOfLatestToast();
		assertTrue(won, won.startsWith("恭喜您获得金币："));
		// The amount is parsed from character 8 onward, after the fixed prefix. Gold was 10
		// before, so gold must equal 10 plus the amount.
		assertEquals(10 + Integer.parseInt(won.substring(8)), (int) AppActivity.game.getWealth().getGold());
		assertNull(header.getParent());
		assertNull(onMap(CCSprite.class, "treasure1.png"));
	}
}
