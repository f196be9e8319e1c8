/*
 * Drives the review book through the Learner helpers. Each test first marks words or sentences for
 * review inside lessons, backs out to the city, then opens the book and checks its lists. The book
 * keeps both groups on one ListView, switched by the word-group and sentence-group buttons. The
 * same items view is reread after each switch, after each removal and after returning from a
 * detail screen. Items leave the list by their delete button or by the remember button of the
 * detail screen, which also finishes that screen.
 */
package com.obdatro.englishcity.learn;

import static com.obdatro.englishcity.learn.LearnListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.tools.DataStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C4 and C5: the review book's word and sentence groups, removing what is remembered, HP for every ten. */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void groupsListTheAddedItemsAndEveryTenthRememberedGivesHp() {
		Activity city = Learner.city("hal");
		Activity chooser = Learner.chooser(city, 5);
		Activity list = Learner.lesson(chooser, 0, 0);
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		// Rows 0 and 1 of the first lesson go into the word group, and the second review button of
		// lesson 1 adds the one sentence that the sentence group shows below.
		rows.getChildAt(0).findViewById(R.id.btn_review).performClick();
		rows.getChildAt(1).findViewById(R.id.btn_review).performClick();
		Learner.back();
		Learner.lesson(chooser, 0, 1).findViewById(R.id.btn_review_able2).performClick();
		Learner.back();
		Host.idle(10000);
		Learner.back();
		Learner.back();

		// With the remembered count set to 8, the two removals below reach ten. hp is read before
		// the delete, and the check after the remember button expects it to have risen by 2.
		DataStorage.saveReviewRememberQuantity(city, 8);
		Activity review = Learner.book(city);
		ListView items = (ListView) review.findViewById(R.id.review_listview);
		assertEquals(2, items.getCount());
		assertEquals("money", text(items.getChildAt(1), R.id.item_tven));
		assertEquals("n. 钱", text(items.getChildAt(1), R.id.item_tvzh));
		review.findViewById(R.id.btn_sengroup).performClick();
		// The short idle lets the group switch take effect before the rows are counted.
		Host.idle(100);
		assertEquals(1, items.getCount());
		assertEquals("I want to save some money.", text(items.getChildAt(0), R.id.item_tven));
		review.findViewById(R.id.btn_wordgroup).performClick();
		Host.idle(100);

		int hp = Learner.wealth()[1];
		// Deleting the first word row shows the removal toast and leaves one row, which is then
		// opened in the detail screen.
		items.getChildAt(0).findViewById(R.id.btn_del).performClick();
		Host.idle(100);
		assertEquals("成功从生词本删除...", Learner.toast());
		assertEquals(1, items.getCount());
		items.getChildAt(0).findViewById(R.id.layout_txt).performClick();
		Activity detail = Learner.follow(review);
		assertEquals("money", text(detail, R.id.tv_main_word));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_remember).getVisibility());
		detail.findViewById(R.id.btn_remember).performClick();
		assertEquals(hp + 2, Learner.wealth()[1]);
		assertTrue(detail.isFinishing());
		Learner.back();
		// After returning from the finished detail screen the word group is empty, so remember
		// removed the item as well.
		assertEquals(0, items.getCount());
	}

	@Test
	public void reviewingOneItemPagesTheGroupAndRememberRemovesIt() {
		Activity city = Learner.city("ivy");
		Activity chooser = Learner.chooser(city, 1);
		Activity list = Learner.lesson(chooser, 0, 0);
		((ListView) list.findViewById(R.id.list_listView)).getChildAt(0).findViewById(R.id.btn_review).performClick();
		Learner.back();
		list = Learner.lesson(chooser, 0, 1);
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		// Opens the first row of lesson 1 in its own screen, whose review button adds that item to
		// the sentence group.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Learner.follow(list).findViewById(R.id.btn_review_able).performClick();
		Learner.back();
		Learner.back();
		Learner.back();
		Learner.back();

		Activity review = Learner.book(city);
		review.findViewById(R.id.btn_sengroup).performClick();
		Host.idle(100);
		ListView items = (ListView) review.findViewById(R.id.review_listview);
		// Two sentences are in the group, so the detail screen pages between them: item 0 shows
		// first, and the right button moves to the second, "2/2".
		assertEquals(2, items.getCount());
		items.getChildAt(0).findViewById(R.id.layout_txt).performClick();
		Activity detail = Learner.follow(review);
		assertEquals("teacher", text(detail, R.id.tv_main_sentence));
		assertEquals("A: Who is she?\nB: She is our English teacher.", text(detail, R.id.tv_dialog_en));
		detail.findViewById(R.id.btn_right).performClick();
		assertEquals("Good morning, class.", text(detail, R.id.tv_main_sentence));
		assertEquals("2/2", text(detail, R.id.tv_count));
		// Remembering the shown sentence drops it from the paging, so the screen falls back to the
		// remaining one and the counter shrinks to "1/1". The list behind it then holds one row.
		detail.findViewById(R.id.btn_remember).performClick();
		assertEquals("teacher", text(detail, R.id.tv_main_sentence));
		assertEquals("1/1", text(detail, R.id.tv_count));
		Learner.back();
		assertEquals(1, items.getCount());
	}
}
