/*
 * Robolectric tests submit a paper and check what follows: the result scene drawn with AndEngine,
 * review mode, resetting the paper, the whiteboard popup of a maths module, and a second paper of
 * the same type. submitted() produces the result activity. The scene helpers read it by walking
 * the scene's direct children, looking for Text and Rectangle entities. Taps on the result screen
 * are given in the scene's 480x800 camera coordinates and scaled to the view's real size.
 */
package com.obdatro.englishcity.examcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.whiteboard.PaletteView;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E12-E15: the result chart, review with explanations, reset, and the whiteboard of the maths module. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultTest {

	@Before
	public void setUp() {
		Exam.player(25);
	}

	/** Downloads that paper, answers its first module's questions right then wrong, and submits. */
	private static Activity submitted(int page, int row) {
		Activity intro = Exam.download(page, row);
		Exam.click(intro, R.id.start_study);
		Activity modules = Exam.next();
		ListView list = (ListView) modules.findViewById(R.id.module_list_view);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ListView options = (ListView) Exam.next().findViewById(R.id.exam_module_list);
		// Option 0 is picked for both questions, with 600 ms of idle time between taps so the
		// module can move to its next question. This saves one right answer and one wrong one,
		// matching the give up:1 long:0 seen in the choice module test.
		options.performItemClick(options.getChildAt(0), 0, 0);
		Host.idle(600);
		options.performItemClick(options.getChildAt(0), 0, 0);
		// The question activity is on top here, so it is closed through Exam.top before returning
		// to the module list.
		Exam.top().onBackPressed();
		Exam.back();
		Exam.click(modules, R.id.commit_btn);
		// Submitting may ask for confirmation. When a dialog is showing it is accepted, and in
		// either case the module list must be finishing afterwards.
		if (Exam.dialog() != null && Exam.dialog().isShowing()) {
			Exam.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.idle(50);
		}
		assertTrue(modules.isFinishing());
		// The activity started by the submit is the result screen.
		return Exam.next();
	}

	/**
	 * Collects the strings of the scene's direct Text children in child order. Entities nested
	 * deeper are not searched.
	 */
	private static List<String> texts(Scene scene) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity e = scene.getChild(i);
			if (e instanceof Text) {
				texts.add(((Text) e).getText());
			}
		}
		return texts;
	}

	/** The accuracy shown under "正确率". */
	private static String accuracy(Activity result) {
		Scene scene = ((ExamResultActivity) result).getEngine().getScene();
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity e = scene.getChild(i);
			// The accuracy label is found by its position at (30, 130). If no Text sits there, the
			// method returns null.
			if (e instanceof Text && ((Text) e).getX() == 30 && ((Text) e).getY() == 130) {
				return ((Text) e).getText();
			}
		}
		return null;
	}

	/** Taps the result screen at a point of its 480x800 camera. */
	private static void tap(Activity result, float x, float y) {
		View view = ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
		// Scales the camera point by the view's size. For example, on a 960x1600 view the point
		// (420, 750) lands at (840, 1500).
		Host.tap(view, x * view.getWidth() / 480, y * view.getHeight() / 800);
	}

	/** E12: accuracy over the paper's questions, a bar per module rate; no plan offers the plan screen, once a tap. */
	@Test
	public void resultChart() {
		Activity result = submitted(0, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, result.getRequestedOrientation());
		Scene scene = ((ExamResultActivity) result).getEngine().getScene();
		List<String> texts = texts(scene);
		// One right answer over the whole paper shows as 7%, while the first module's 1 of 2 gives
		// a 50% bar label.
		assertEquals("7%", accuracy(result));
		assertTrue(texts.contains("50%"));
		assertTrue(texts.contains("词汇"));
		assertTrue(texts.contains("排序"));
		// Each Rectangle child counts as one bar, so 7 bars means one bar per module rate.
		int bars = 0;
		for (int i = 0; i < scene.getChildCount(); i++) {
			bars += scene.getChild(i) instanceof Rectangle ? 1 : 0;
		}
		assertEquals(7, bars);
		// Submitting marks paper type 4, id 8 as over in the game data.
		assertTrue(AppActivity.game.checkExamIfIsOver(PublicGameDao.u_id, 4, 8));
		// With no plan set, this point opens the plan screen. The null check that follows shows no
		// second activity start is left queued after that one.
		tap(result, 76, 646);
		assertTrue(Exam.next() instanceof ExamPlanActivity);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** E13: after submitting, the paper opens for review: no submit, explanations, right options green. */
	@Test
	public void review() {
		// The point (420, 750) leads back to the intro, which now shows the review buttons in
		// btn_layout_3.
		tap(submitted(0, 0), 420, 750);
		Activity intro = Exam.back();
		assertEquals(View.VISIBLE, intro.findViewById(R.id.btn_layout_3).getVisibility());
		Exam.click(intro, R.id.find_test);
		Activity modules = Exam.next();
		// In review the module list hides the submit button and the progress text.
		assertEquals(View.GONE, modules.findViewById(R.id.commit_btn).getVisibility());
		ListView list = (ListView) modules.findViewById(R.id.module_list_view);
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.item_progress).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity words = Exam.next();
		ListView options = (ListView) words.findViewById(R.id.exam_module_list);
		// The right option is green (0xff00ff00) and the other option white.
		assertEquals(0xff00ff00, ((TextView) options.getChildAt(0).findViewById(R.id.option_content)).getCurrentTextColor());
		assertEquals(0xffffffff, ((TextView) options.getChildAt(1).findViewById(R.id.option_content)).getCurrentTextColor());
		// Tapping a different option in review leaves the saved answers unchanged.
		options.performItemClick(options.getChildAt(1), 1, 1);
		assertEquals("give up:1 long:0", Exam.answers(4, 8, 0));
		Exam.click(words, R.id.practice_explation);
		assertEquals("abandon 意为\"放弃\"，即 give up。", ((TextView) Exam.popup().findViewById(R.id.popup_menu_content)).getText().toString());
	}

	/** E14: reset clears the answers, rates and submission of the paper, and it can be started again. */
	@Test
	public void reset() {
		tap(submitted(0, 0), 420, 750);
		Activity intro = Exam.back();
		// Reset hides the review buttons and brings back the start button. It also returns the
		// answers to -1, sets the rate to 0 and clears the over flag.
		Exam.click(intro, R.id.qingkong_jieguo);
		assertEquals(View.GONE, intro.findViewById(R.id.btn_layout_3).getVisibility());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.start_study).getVisibility());
		assertEquals("-1:0 -1:0", Exam.answers(4, 8, 0));
		assertEquals(0, AppActivity.game.getExamTNQtRate(PublicGameDao.u_id, 4, 8, 0));
		assertFalse(AppActivity.game.checkExamIfIsOver(PublicGameDao.u_id, 4, 8));
		Exam.click(intro, R.id.start_study);
		ListView list = (ListView) Exam.next().findViewById(R.id.module_list_view);
		assertEquals("0%", ((TextView) list.getChildAt(0).findViewById(R.id.item_progress)).getText());
	}

	/** E15: the maths module's whiteboard takes strokes, undoes, redoes, clears and closes. */
	@Test
	public void whiteboard() {
		Activity math = Exam.module(Exam.download(1, 0), 2);
		assertEquals("Math", Exam.text(math, R.id.practice_title));
		assertEquals(View.VISIBLE, math.findViewById(R.id.practice_image).getVisibility());
		Exam.click(math, R.id.note_btn);
		View board = Exam.popup();
		PaletteView palette = (PaletteView) board.findViewById(R.id.paletteView1);
		// A tap on the popup's root view draws one stroke on the palette.
		Host.tap(board.getRootView(), 100, 100);
		assertEquals(1, strokes(palette));
		// Undo removes the stroke, redo restores it, and clear empties the stroke list.
		board.findViewById(R.id.buttonundo).performClick();
		assertEquals(0, strokes(palette));
		board.findViewById(R.id.buttonredo).performClick();
		assertEquals(1, strokes(palette));
		board.findViewById(R.id.buttonclear).performClick();
		assertEquals(0, strokes(palette));
		board.findViewById(R.id.buttonclose).performClick();
		assertFalse(shadowOf(math.getApplication()).getLatestPopupWindow().isShowing());
	}

	private static int strokes(PaletteView palette) {
		try {
			// The stroke count is read from PaletteView's private mStrokes list by reflection. A
			// missing field or an access failure becomes an IllegalStateException, so the test
			// fails instead of reading a wrong count.
			java.lang.reflect.Field f = PaletteView.class.getDeclaredField("mStrokes");
			f.setAccessible(true);
			return ((List<?>) f.get(palette)).size();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A second paper of a type gets its own rows, and its accuracy counts only its own answers. */
	@Test
	public void secondPaperOfAType() {
		tap(submitted(0, 0), 420, 750);
		// Row 1 of the first page is paper id 1 of type 4. Its answers sit in rows of their own
		// and start unanswered at -1.
		Exam.click(Exam.download(0, 1), R.id.start_study);
		assertEquals("-1:0 -1:0", Exam.answers(4, 1, 0));
		Activity modules = Exam.next();
		// Submitting with nothing answered asks for confirmation. The result then counts only this
		// paper's answers, giving 0%.
		Exam.click(modules, R.id.commit_btn);
		Exam.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(50);
		assertEquals("0%", accuracy(Exam.next()));
	}
}
