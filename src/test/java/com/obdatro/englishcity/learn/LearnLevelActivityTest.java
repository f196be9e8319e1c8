/*
 * Tests a new player's lesson chooser for type 5: four grade pages in one scroll view, with cells
 * read through cell. Swiping left by 500 pixels scrolls exactly one page width. The cells on the
 * second page are gone, and tapping one opens nothing.
 */
package com.obdatro.englishcity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1: the lesson chooser of a building, its four grade pages and the pages above the building's level. */
@RunWith(RobolectricTestRunner.class)
public class LearnLevelActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void pagesAboveTheBuildingLevelAreLockedAndOpenOnesStartTheirLessons() {
		Activity chooser = Learner.chooser(Learner.city("ada"), 5);
		ViewGroup screens = (ViewGroup) chooser.findViewById(R.id.scroll_screen);
		assertEquals(4, screens.getChildCount());
		// The tenth cell of the first page shows "10".
		assertEquals("10", cell(screens, 0, 9).getText().toString());

		Learner.swipe(screens, -500);
		assertEquals(screens.getWidth(), screens.getScrollX());
		assertEquals(View.GONE, cell(screens, 1, 0).getVisibility());
		// A null from Learner.lesson means the tap started no screen.
		assertNull(Learner.lesson(chooser, 1, 0));

		Learner.swipe(screens, 500);
		// Cell 2 of the first page opens its list with the title number 3.
		Activity list = Learner.lesson(chooser, 0, 2);
		assertTrue(list instanceof LearnListActivity);
		assertEquals("学单词-3", ((TextView) list.findViewById(R.id.list_title_tv)).getText().toString());
	}

	/**
	 * Digs the grid out of the chosen page and returns the number text of the cell at pos.
	 */
	private static TextView cell(ViewGroup screens, int page, int pos) {
		ViewGroup grid = (ViewGroup) screens.getChildAt(page).findViewById(R.id.level_grid);
		return (TextView) grid.getChildAt(pos).findViewById(R.id.unit_grid_item_numtext);
	}
}
