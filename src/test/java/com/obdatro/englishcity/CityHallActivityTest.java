/*
 * One Robolectric test walks the city hall's help. It enters the hall from a new player's city at
 * map point 35,17, follows the activity that starts, opens the first of the eight topics and pages
 * through them with next and prev.
 */
package com.obdatro.englishcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.ne.TMXOrthoTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city hall's help (job B12): eight topics from city_help.db, prev and next, back. */
@RunWith(RobolectricTestRunner.class)
public class CityHallActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/**
	 * Asks the adapter for a new row view (null convertView) and joins its title and context with
	 * a colon.
	 */
	private static String row(Activity hall, int i) {
		ListView rows = (ListView) hall.findViewById(R.id.intro_list);
		View v = rows.getAdapter().getView(i, null, rows);
		return ((TextView) v.findViewById(R.id.intro_item_title)).getText() + ":"
				+ ((TextView) v.findViewById(R.id.intro_item_context)).getText();
	}

	@Test
	public void theTopicsPageThroughTheHelp() {
		Activity city = Host.enterCity("vic");
		TMXOrthoTest.enter(city, 35, 17);
		Activity hall = Host.follow(city);
		ListView topics = (ListView) hall.findViewById(R.id.city_hall_list);
		assertEquals(8, topics.getAdapter().getCount());
		// Opening a topic shows the intro layout and hides the button layout. On the first topic
		// prev is invisible.
		shadowOf(topics).performItemClick(0);
		TextView title = (TextView) hall.findViewById(R.id.intro_title);
		assertEquals(View.VISIBLE, hall.findViewById(R.id.intro_layout).getVisibility());
		assertEquals(View.GONE, hall.findViewById(R.id.btn_layout).getVisibility());
		assertEquals("基本操作", title.getText().toString());
		assertEquals(2, ((ListView) hall.findViewById(R.id.intro_list)).getAdapter().getCount());
		assertEquals("移动地图:在城市中按住屏幕拖动即可移动地图，两指开合可以缩放地图。", row(hall, 0));
		assertEquals(View.INVISIBLE, hall.findViewById(R.id.intro_prev_btn).getVisibility());

		hall.findViewById(R.id.intro_next_btn).performClick();
		assertEquals("人物属性", title.getText().toString());
		assertEquals("体力:打工需要消耗体力，学习和复习可以恢复体力。", row(hall, 0));
		// The first next reaches topic two, and six more reach topic eight, the last one, where
		// next is invisible.
		for (int i = 0; i < 6; i++) {
			hall.findViewById(R.id.intro_next_btn).performClick();
		}
		assertEquals("PK功能", title.getText().toString());
		assertEquals(View.INVISIBLE, hall.findViewById(R.id.intro_next_btn).getVisibility());
		hall.findViewById(R.id.intro_prev_btn).performClick();
		assertEquals("道具与商店", title.getText().toString());

		// Back first returns from a topic to the list without finishing; only a second back
		// finishes the hall.
		hall.findViewById(R.id.city_hall_back_btn).performClick();
		assertEquals(View.VISIBLE, hall.findViewById(R.id.btn_layout).getVisibility());
		assertFalse(hall.isFinishing());
		hall.findViewById(R.id.city_hall_back_btn).performClick();
		assertTrue(hall.isFinishing());
	}
}
