/*
 * Robolectric tests drive the exam centre's screens through real clicks, touches, dialogs and
 * popups, then read back views, toasts, stored plans, cash and files on the sdcard. The tests move
 * between activities with Exam.next and Exam.home, and give queued work time to run with Host.idle
 * before they check what the screens show. The plan test builds its dates from today's calendar,
 * so its countdown checks depend on the day the test runs. The buy test depends on the starting
 * cash set in setUp and on the files the download leaves under Host.SDCARD.
 */
package com.obdatro.englishcity.examcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.nativedao.TestHelpDao;
import com.obdatro.englishcity.data.User;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** E1-E5: the exam centre's home, help, plans, paper list and buying a paper. */
@RunWith(RobolectricTestRunner.class)
public class ExamCentreTest {

	@Before
	public void setUp() {
		// buyPaper ends with 15 diamonds after adding 20 and spending 10, which matches the
		// balance of 5 given here. At 5 diamonds the first purchase attempt is refused.
		Exam.player(5);
	}

	/** E2: the exam building shows the help until it was seen, then the home; the home's help returns to it. */
	@Test
	public void helpShownUntilSeen() {
		assertTrue(TestHelpDao.isNew());
		View flipper = Exam.building().findViewById(R.id.viewflipper);
		// Two clicks page through the help and mark it seen, so the flag flips only after the
		// second one.
		flipper.performClick();
		flipper.performClick();
		assertFalse(TestHelpDao.isNew());
		// A further click, once the help is marked seen, moves on to the home screen, which
		// Exam.next then picks up.
		flipper.performClick();
		Activity home = Exam.next();
		Exam.click(home, R.id.test_help_id);
		assertTrue(home.isFinishing());
		// Backing out of the help lands on ExamTypeActivity. Opening the building again then goes
		// straight there, because the help is no longer new.
		Exam.next().onBackPressed();
		assertTrue(Exam.next() instanceof ExamTypeActivity);
		assertTrue(Exam.building() instanceof ExamTypeActivity);
	}

	/** E1: domestic and foreign types from the server on two pages; a tap opens the type's papers. */
	@Test
	public void homeShowsTypesOnTwoPages() {
		Activity home = Exam.home();
		View scroll = home.findViewById(R.id.exam_scroll);
		// The toast view is visible while the types load. After two seconds of idle time the
		// scroll holding the type cells is visible.
		assertEquals(View.VISIBLE, home.findViewById(R.id.toast_view).getVisibility());
		Host.idle(2000);
		assertEquals(View.VISIBLE, scroll.getVisibility());
		assertNotNull(Exam.cell(home, 0).findViewById(R.id.iv_exam_type).getBackground());
		// In this data the first row of the second page holds a single cell.
		assertEquals(1, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.exam_layout2)).getChildAt(0)).getChildCount());
		// Tapping the foreign button scrolls to screen 1 and swaps the button's background to its
		// pressed drawable.
		Exam.click(home, R.id.guowai_btn);
		assertEquals(1, ((MyScrollLayout) scroll).getCurrentScreen());
		assertEquals(R.drawable.guowai_down, shadowOf(home.findViewById(R.id.guowai_btn).getBackground()).getCreatedFromResId());
		Exam.cell(home, 1).findViewById(R.id.iv_exam_type).performClick();
		// getIntExtra falls back to 0, so the value 6 shows the second cell really passed its type
		// to the papers screen.
		assertEquals(6, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
		// A freshly opened home shows the scroll at once, with no idle beforehand.
		assertEquals(View.VISIBLE, Exam.home().findViewById(R.id.exam_scroll).getVisibility());
	}

	/** E3: a plan is added for a type and date, a past date is refused, a second date replaces, delete. */
	@Test
	public void plans() {
		Exam.click(Exam.home(), R.id.to_guihua_btn);
		Activity plan = Exam.next();
		ListView list = (ListView) plan.findViewById(R.id.exam_plan_list);
		DatePicker date = (DatePicker) plan.findViewById(R.id.datePicker);
		Calendar c = Calendar.getInstance();
		Exam.click(plan, R.id.btn_plan_entry);
		assertEquals(View.VISIBLE, plan.findViewById(R.id.plan_add_detail_view).getVisibility());
		// A date one day before today must be refused with a toast and must leave the plan list
		// empty.
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1);
		Exam.click(plan, R.id.btn_add_setter);
		assertEquals("日期已过，请重新选择...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		((Spinner) plan.findViewById(R.id.spinner_exam_type)).setSelection(1);
		// Choosing spinner position 1 with a date 20 days ahead adds the plan and switches to the
		// plan list view.
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + 20);
		Exam.click(plan, R.id.btn_add_setter);
		assertEquals(View.VISIBLE, plan.findViewById(R.id.plan_show_view).getVisibility());
		// Adding a second date for the same type asks for confirmation. Accepting it replaces the
		// plan, so the list still holds one row.
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + 10);
		Exam.click(plan, R.id.btn_add_setter);
		Exam.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		// Measuring and laying out the list here makes it build its rows before they are read.
		list.measure(800, 400);
		list.layout(0, 0, 800, 400);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("GRE", Exam.text(plan, R.id.tv_exam_type));
		// With the plan 10 days ahead the deadline reads " 9 ", and the home cell later shows
		// 倒计时9天. Both show one day fewer than the date offset.
		assertEquals(" 9 ", Exam.text(plan, R.id.tv_deadline));
		Exam.click(plan, R.id.exam_plan_back_btn);
		Activity home = Exam.next();
		assertEquals("倒计时9天", ((TextView) Exam.cell(home, 1).findViewById(R.id.tv_exam_deadline)).getText().toString());
		Exam.click(home, R.id.to_guihua_btn);
		plan = Exam.next();
		// Deleting the only plan and confirming leaves the list of a freshly opened plan screen
		// empty.
		plan.findViewById(R.id.item_delete).performClick();
		Exam.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		assertEquals(0, ((ListView) plan.findViewById(R.id.exam_plan_list)).getAdapter().getCount());
	}

	/** E4: the type's papers from the server, marked when downloaded; pulling the list down refreshes it. */
	@Test
	public void paperListPullsToRefresh() {
		Activity list = Exam.papers(0);
		// Swapping AsyncTask's executor for a paused one holds the refresh's background work until
		// runAll. That lets the test see the 正在刷新... state first.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		final CustomListView view = (CustomListView) list.findViewById(R.id.list_view);
		assertEquals("四级", Exam.text(list, R.id.list_title));
		// Child 2 is titled 试卷 2. Child 1 shows web_article, which the buy test later sees change
		// to down_complete once the paper is downloaded.
		assertEquals("试卷 2", ((TextView) view.getChildAt(2).findViewById(R.id.list_item_title)).getText());
		assertEquals(R.drawable.web_article, shadowOf(view.getChildAt(1).findViewById(R.id.list_item_btn).getBackground()).getCreatedFromResId());
		long t = SystemClock.uptimeMillis();
		// A press near the top of the list, followed by moves to y 200 and y 400, pulls the header
		// down far enough to show the release tip.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 400, 400, 0));
		assertEquals("松开即可刷新", Exam.text(list, R.id.refresh_tips_text));
		// Releasing the touch past that distance starts the refresh.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 400, 400, 0));
		assertEquals("正在刷新...", Exam.text(list, R.id.refresh_tips_text));
		// The refresh fetches and refills the list off the main thread; the list is laid out again after.
		background.runAll();
		// The test waits until the last-update line gains its prefix, which marks the refreshed
		// data reaching the screen, instead of sleeping for a fixed time.
		Exam.waitFor(() -> Exam.text(list, R.id.refresh_last_update).startsWith("最近更新："));
		assertEquals("下拉可以刷新", Exam.text(list, R.id.refresh_tips_text));
		assertEquals(3, view.getCount());
	}

	/** E5: a paper costs ten diamonds per price unit; too few are refused, else it is bought and downloaded. */
	@Test
	public void buyPaper() {
		ListView list = (ListView) Exam.papers(0).findViewById(R.id.list_view);
		// List position 1 is 试卷 1, as the intro title confirms.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity intro = Exam.next();
		assertEquals("四级-试卷 1", Exam.text(intro, R.id.introduce_title));
		Exam.click(intro, R.id.start_down_load);
		// With 5 diamonds the price of 10 is not met, so a custom toast refuses the purchase and
		// no purchase popup is left showing.
		assertEquals("钻石数量不足无法购买！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Adding 20 diamonds gives a balance of 25, so the second tap opens the confirmation popup
		// with the price.
		User.getInstance().changeCash(20);
		Exam.click(intro, R.id.start_down_load);
		assertEquals("购买试卷需要花费10颗钻石，是否确定购买？", ((TextView) Exam.popup().findViewById(R.id.exam_price)).getText());
		Exam.popup().findViewById(R.id.exam_center_ok).performClick();
		Exam.downloaded(intro);
		assertEquals(View.GONE, intro.findViewById(R.id.start_down_load).getVisibility());
		// 25 - 10 leaves 15 diamonds after the purchase.
		assertEquals(15, User.getInstance().getCash());
		// Paper type 4, id 8 is unpacked under examCenter/4_8. After extraction the archive is no
		// longer at the sdcard root.
		assertTrue(IntroductionActivity.judgeDownFileExit(4, 8));
		assertTrue(new File(Host.SDCARD, "obdatro/englishcity/data/examCenter/4_8/mp3/l1.mp3").isFile());
		assertFalse(new File(Host.SDCARD, "4_8.zip").exists());
		list.measure(800, 400);
		list.layout(0, 0, 800, 400);
		// The paper's row now shows down_complete instead of web_article.
		assertEquals(R.drawable.down_complete, shadowOf(list.getChildAt(1).findViewById(R.id.list_item_btn).getBackground()).getCreatedFromResId());
	}
}
