package com.obdatro.englishcity.examcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E6-E11: the module list of a paper and the kinds of module, answered right and wrong. */
@RunWith(RobolectricTestRunner.class)
public class ExamModuleTest {

	@Before
	public void setUp() {
		Exam.player(15);
	}

	private static int rate(int type, int id, int module) {
		return AppActivity.game.getExamTNQtRate(PublicGameDao.u_id, type, id, module);
	}

	private static void choose(Activity a, int position) {
		ListView options = (ListView) a.findViewById(R.id.exam_module_list);
		options.performItemClick(options.getChildAt(position), position, position);
		Host.idle(600);
	}

	/** Taps a blank of an article (a link whose url is its number) and picks an option of the popup. */
	private static void fill(TextView article, String blank, String option) {
		for (CustomURLSpan span : ((Spanned) article.getText()).getSpans(0, article.length(), CustomURLSpan.class)) {
			if (span.getUrl().equals(blank)) {
				span.onClick(article);
			}
		}
		Host.idle(100);
		((View) Exam.withText(Exam.popup(), option).getParent()).performClick();
		Exam.waitFor(() -> article.getText().toString().contains(option));
	}

	/** E6: starting makes a row per question; the list shows each module's share answered. */
	@Test
	public void moduleList() {
		Activity intro = Exam.download(0, 0);
		Exam.click(intro, R.id.start_study);
		Activity modules = Exam.next();
		ListView list = (ListView) modules.findViewById(R.id.module_list_view);
		assertEquals(7, list.getCount());
		assertEquals("0%", ((TextView) list.getChildAt(0).findViewById(R.id.item_progress)).getText());
		assertEquals("-1:0 -1:0", Exam.answers(4, 8, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity words = Exam.next();
		choose(words, 0);
		words.onBackPressed();
		assertNull(shadowOf(words).getNextStartedActivity());
		Exam.back();
		assertEquals("50%", ((TextView) list.getChildAt(0).findViewById(R.id.item_progress)).getText());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("2/2", Exam.text(Exam.next(), R.id.practice_count));
	}

	/** E7: a choice module saves the chosen option and whether it is right, moves on, and saves its rate. */
	@Test
	public void choiceModules() {
		Activity words = Exam.module(Exam.download(0, 0), 0);
		assertEquals("Choose the meaning of ", Exam.text(words, R.id.practice_question));
		assertEquals("[abandon]", Exam.text(words, R.id.practice_question_1));
		assertEquals("1/2", Exam.text(words, R.id.practice_count));
		choose(words, 0);
		assertEquals("2/2", Exam.text(words, R.id.practice_count));
		choose(words, 0);
		assertEquals("give up:1 long:0", Exam.answers(4, 8, 0));
		// Next at the last question does nothing; after a step back it moves on again.
		Host.tap(words.findViewById(R.id.next_btn), 5, 5);
		Host.tap(words.findViewById(R.id.prev_btn), 5, 5);
		Host.tap(words.findViewById(R.id.next_btn), 5, 5);
		assertEquals("2/2", Exam.text(words, R.id.practice_count));
		Exam.click(words, R.id.exam_mulit_back_btn);
		assertEquals(50, rate(4, 8, 0));
		ListView list = (ListView) Exam.back().findViewById(R.id.module_list_view);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity listen = Exam.next();
		assertEquals(View.VISIBLE, listen.findViewById(R.id.practice_bugle).getVisibility());
		assertEquals(View.GONE, listen.findViewById(R.id.practice_question).getVisibility());
		choose(listen, 2);
		assertTrue(Exam.answers(4, 8, 1).startsWith("At the cinema.:1 "));
	}

	/** E8: reading saves the original option of each question, and its rate when left. */
	@Test
	public void reading() {
		Activity read = Exam.module(Exam.download(0, 0), 3);
		assertTrue(Exam.text(read, R.id.textViewArticle).contains("Tom lives in a small town."));
		ListView questions = (ListView) read.findViewById(R.id.listViewQuestion);
		((View) Exam.withText(questions.getChildAt(0), "In a small town.").getParent()).performClick();
		((View) Exam.withText(questions.getChildAt(1), "Read books.").getParent()).performClick();
		assertEquals("1:1 0:0", Exam.answers(4, 8, 3));
		Exam.click(read, R.id.btn_back);
		Exam.back();
		assertEquals(50, rate(4, 8, 3));
	}

	/** E9: a cloze blank opens its options; the choice replaces the blank and is saved with the rate. */
	@Test
	public void cloze() {
		Activity cloze = Exam.module(Exam.download(0, 0), 4);
		TextView article = (TextView) cloze.findViewById(R.id.tv_cloze_artical);
		fill(article, "1", "went");
		fill(article, "2", "see");
		assertTrue(article.getText().toString().contains("see many animals"));
		assertEquals("1:1 0:0 -1:0", Exam.answers(4, 8, 4));
		Exam.click(cloze, R.id.exam_clozet_back_btn);
		Exam.back();
		assertEquals(33, rate(4, 8, 4));
	}

	/** E10: banked cloze blanks share one word bank; a used word is greyed for the other blanks. */
	@Test
	public void bankedCloze() {
		Activity banked = Exam.module(Exam.download(1, 0), 0);
		TextView article = (TextView) banked.findViewById(R.id.textViewArticle);
		fill(article, "1", "decided");
		fill(article, "2", "river");
		assertEquals("3:1 4:0 -1:0", Exam.answers(6, 6, 2));
		for (CustomURLSpan span : ((Spanned) article.getText()).getSpans(0, article.length(), CustomURLSpan.class)) {
			if (span.getUrl().equals("3")) {
				span.onClick(article);
			}
		}
		Host.idle(100);
		assertEquals(0xff888888, ((TextView) Exam.withText(Exam.popup(), "decided")).getCurrentTextColor());
		Exam.click(banked, R.id.exam_blank_back_btn);
		Exam.back();
		assertEquals(33, rate(6, 6, 2));
	}

	/** E11: passages go to slots one by one; the order is saved, right when it equals the answer. */
	@Test
	public void passageOrder() {
		Activity sort = Exam.module(Exam.download(0, 0), 6);
		ListView passages = (ListView) sort.findViewById(R.id.passage_list);
		assertEquals(7, passages.getCount());
		passages.performItemClick(passages.getChildAt(0), 0, 0);
		shadowOf(Exam.dialog()).clickOnItem(1);
		assertEquals("答案:_1____", Exam.text(sort, R.id.passage_answer));
		assertEquals("_1____:0", Exam.answers(4, 8, 7));
		for (int slot = 0; slot < 6; slot++) {
			int row = "241736".charAt(slot) - '1';
			passages.performItemClick(passages.getChildAt(row), row, row);
			shadowOf(Exam.dialog()).clickOnItem(slot);
		}
		assertEquals("答案:241736", Exam.text(sort, R.id.passage_answer));
		assertEquals("241736:1", Exam.answers(4, 8, 7));
		assertEquals(100, rate(4, 8, 7));
	}
}
