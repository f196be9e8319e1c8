/*
 * Presents a cloze (fill-in-the-blank) passage and lets the user fill its numbered blanks, or
 * review answers given earlier. onCreate reads the exam key from the intent, and initData loads
 * the articles and any saved answers. Each `__N__` marker in the first article becomes an HTML
 * link whose URL is N, and those link spans are then rewritten for exam or analysis mode. Tapping
 * a blank calls OnLinkClick, which scrolls the text and opens a popup: an option picker in exam
 * mode or an explanation in analysis mode. A picked option comes back through mHandler, which
 * saves it and rewrites that blank's text. onDestroy stores the percentage of correct answers.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.work.Question;

import java.util.List;

/**
 * Receives taps on blanks through OnLinkClick, because every CustomURLSpan built here is given
 * this activity as its listener and carries the blank's 1-based number as its URL.
 */
public class ExamClozeActivity extends Activity implements
		CustomURLSpan.OnLinkClinkListener {

	/**
	 * Together with mType and mEqType, this comes from the intent extras and forms the key used to
	 * load the article and to read and write results.
	 */
	private int mID;
	private int mType;
	private int mEqType;

	/**
	 * Filled in initData only when the article list is non-empty, and findTestResult iterates it
	 * without a null check.
	 */
	List<ExamResultEntity> mResults;

	private Button mBackBtn;
	private TextView mClozeArticalView;
	private ScrollView mScrollView;
	private View mRootView;
	/**
	 * True when the intent extra "action" is non-zero; it selects analysis mode (explanations)
	 * over exam mode (option picker) for both rendering and taps.
	 */
	private boolean mCompletedBefore;

	/**
	 * Stays 0 in all the code here, so only the first loaded article is shown, answered and
	 * scored.
	 */
	int m_CurrentArticleID = 0;
	List<ReadNode> m_DataList;

	String mArticle = "  When it comes to eating smart for your heart, stop thinking about short-term fixes "
			+ "and simplify your lifewith a straightforward approach that will serve you well for years to come."
			+ "  Smart eating goes beyond analyzing every bite of food you lift __1__ your mouth. \"In the past we used "
			+ "to believe that __2__ amounts of individual nutrients（营养物）were the __3__ to good health,\" says Linda "
			+ "VanHorn, chair of the American Heart Association's Nutrition Committee. \"But now we have a __4__ "
			+ "understandingof healthy eating and the kinds of food necessary to __5__ not only heart disease but "
			+ "disease __6__ general,\" she adds.  Scientists now __7__ on the broader picture of the balance of food "
			+ "eaten __8__ several days or a week __9__ than on the number of milligrams（毫克） of this or that "
			+ "__10__ at each meal. Fruits, vegetables and whole grains, for example, provide nutrients and "
			+ "plant-based compounds __11__ for good health. \"The more we learn, the more __12__ we are by the wealth"
			+ " of essential substances they __13__,\" Van Horn continues, \"and how they__14__ with each other to keep"
			+ " us healthy.\"\t You'll automatically be __15__ the right heart-healthy track if vegetables, fruits and "
			+ "whole grains make __16__ three quarters of the food on your dinner plate. "
			+ "__17__ in the remaining one quarter with lean meat or chicken, fish or eggs.  "
			+ "The foods you choose to eat as well as those you choose to __18__ clearly contribute to your well-being. "
			+ "Without a __19__, each of the small decisions you make in this realm can make a big __20__ on you health "
			+ "in the years to come.";

	private CharSequence mClozeCharSeq;

	/**
	 * Only the Y value is written, by the touch listener OnLinkClick installs; the scroll
	 * calculation reads it as a position inside the text view.
	 */
	private float mClickPosX = 0;
	private float mClickPosY = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	private int mScrollToX = 0;
	private int mScrollToY = 0;

	private int mScrollVisibleX = 0;
	private int mScrollVisibleY = 0;

	/**
	 * pos is the 0-based question index and opt the option index. The question keeps the index,
	 * but the stored record gets the option's id as a string; initData maps that id back to an
	 * index with getOptIndex. isRight is 1 only when the chosen option's value is 1.
	 */
	private void updateExamResult(int pos, int opt) {
		m_DataList.get(m_CurrentArticleID).questions.get(pos).answer = opt;
		int isRight = 0;
		if(m_DataList.get(m_CurrentArticleID).questions.get(pos).options.get(opt).value == 1){
			isRight = 1;
		}
		int qid = m_DataList.get(m_CurrentArticleID).questions.get(pos).id;
		int answer =m_DataList.get(m_CurrentArticleID).questions.get(pos).options.get(opt).id;
		AppActivity.game.setExamResult(new ExamResultEntity(
				PublicGameDao.u_id, mType, mID, mEqType,
				qid, String
				.valueOf(answer), isRight));
		System.out.println("selected :: "+qid+" "+answer+" "+m_DataList.get(m_CurrentArticleID).questions.get(pos).options.get(opt).content);
	}

	/**
	 * Rebuilds the text after one blank is answered: the copy drops its copied spans, the
	 * CustomURLSpan with the matching number has its range replaced by the chosen option's text
	 * under a new link, and every other blank gets a fresh link over its old range. Example: pos 2
	 * matches the span whose URL is "3".
	 */
	private void updateViewData(int pos, int opt) {
		mClozeCharSeq = mClozeArticalView.getText();

		if (mClozeCharSeq instanceof Spannable) {
			int end = mClozeCharSeq.length();
			Spannable sp = (Spannable) mClozeArticalView.getText();
			CustomURLSpan[] urls = sp.getSpans(0, end, CustomURLSpan.class);

			SpannableString ss = new SpannableString(m_DataList
					.get(m_CurrentArticleID).questions.get(pos).options
					.get(opt).content);
			ss.setSpan(new CustomURLSpan(ExamClozeActivity.this,
					String.valueOf(pos + 1), ExamClozeActivity.this), 0,
					ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			SpannableStringBuilder style = new SpannableStringBuilder(
					mClozeCharSeq);
			style.clearSpans();
			int qnumber = pos + 1;
			for (int i = 0; i < urls.length; i++) {
				CustomURLSpan url = urls[i];

				int urlNumber = Integer.valueOf(url.getUrl());
				if (urlNumber == qnumber) {
					style.replace(sp.getSpanStart(url), sp.getSpanEnd(url), ss);
				} else {
					style.setSpan(new CustomURLSpan(ExamClozeActivity.this,
							String.valueOf(urlNumber), ExamClozeActivity.this),
							sp.getSpanStart(url), sp.getSpanEnd(url),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
			mClozeArticalView.setText(style);
			mClozeArticalView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * A message with what 0 carries the 1-based blank number in arg1 and the chosen option index
	 * in arg2. An arg2 of -1 is ignored, so nothing is saved or redrawn. Because the handler is
	 * created with the activity, the view updates run on the thread that created it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int opt = msg.arg2;
			if(opt != -1){
				int what = msg.what;
				int pos = msg.arg1 - 1;
				
				switch(what){
				case 0:
					// The choice is persisted before the view changes; both calls use the same pos
					// and opt.
					updateExamResult(pos, opt);
					updateViewData(pos, opt);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootView = LayoutInflater.from(this).inflate(R.layout.exam_cloze, null);
		setContentView(mRootView);

		// "position" becomes mEqType, which is part of every results query and save.
		mType = getIntent().getIntExtra("type", 0);
		mID = getIntent().getIntExtra("id", 0);
		mEqType = getIntent().getIntExtra("position", 0);
		if (getIntent().getIntExtra("action", 0) == 0) {
			mCompletedBefore = false;
		} else {
			mCompletedBefore = true;
		}

		// Must run before the size check below, since m_DataList is first assigned here.
		initData();

		mScrollView = (ScrollView) findViewById(R.id.scrollview_examcloze);
		mClozeArticalView = (TextView) findViewById(R.id.tv_cloze_artical);
		// With no articles the activity closes without binding the back button; onDestroy checks
		// for the same empty list.
		if (m_DataList.size() == 0) {
			finish();
			return;
		}
		mArticle = m_DataList.get(m_CurrentArticleID).article;

		// Turns each `__N__` into an anchor whose href is N. Html.fromHtml then produces URLSpans
		// whose URL is that number, and the mode methods rely on those spans.
		mArticle = addHtmlFragment(mArticle);

		mClozeArticalView.setText(Html.fromHtml(mArticle));
		// Without LinkMovementMethod the text view would not pass taps on its link spans to their
		// onClick.
		mClozeArticalView.setMovementMethod(LinkMovementMethod.getInstance());
		
		if(mCompletedBefore){
			addAnalyzeModeSpan();
		}else{
			addExamModeSpan();
		}

		mBackBtn = (Button) findViewById(R.id.exam_clozet_back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only the height is used, as the visible extent in the popup position calculation.
		mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = this.getResources().getDisplayMetrics().heightPixels;
	}
	
	// ==================================================================================================
	// ==================================================================================================
	// ====================================ResultAnalysisMode============================================
	// ==================================================================================================
	// ==================================================================================================
	private void addAnalyzeModeSpan() {
		// Walks the link spans from last to first, so replacing a later blank with longer or
		// shorter text does not move the offsets of earlier ones, which are still read from the
		// original text. Span i is taken as blank i+1, which holds while markers appear in the
		// article in numeric order.
		mClozeCharSeq = mClozeArticalView.getText();

		if (mClozeCharSeq instanceof Spannable) {
			int end = mClozeCharSeq.length();
			Spannable sp = (Spannable) mClozeArticalView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(
					mClozeCharSeq);
			style.clearSpans(); // should clear old spans
			for (int i = urls.length - 1; i >= 0; i--) {
				int count = i + 1;
				URLSpan url = urls[i];
				System.out
						.println("==================="
								+ url);

				SpannableStringBuilder ssb_ss = constructAnalyzeModeSpanString(count);

				SpannableStringBuilder sp_sb = new SpannableStringBuilder();
				sp_sb.append(ssb_ss);

				// The text is just the blank number; the ImageSpan draws the btn_jiexi icon over
				// it, and the CustomURLSpan makes that icon the tap target that opens the
				// explanation.
				SpannableString picss = new SpannableString(String.valueOf(count));
				Drawable d = getResources().getDrawable(R.drawable.btn_jiexi);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d,
						ImageSpan.ALIGN_BASELINE);
				picss.setSpan(span, 0, picss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				CustomURLSpan myURLSpan = new CustomURLSpan(
						ExamClozeActivity.this, String.valueOf(count),
						ExamClozeActivity.this);
				picss.setSpan(myURLSpan, 0, picss.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				sp_sb.append(picss);

				style.replace(sp.getSpanStart(url), sp.getSpanEnd(url), sp_sb);
			}
			mClozeArticalView.setText(style);
			mClozeArticalView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * Builds the answer text for blank count. Correct answer: the right option in bold green.
	 * Wrong answer: the chosen option in bold red, then the right one in green parentheses.
	 * Otherwise only the right one in parentheses. Both branches underline the whole result.
	 * Example: answer 1, right option 2 gives "chosen(right)".
	 */
	private SpannableStringBuilder constructAnalyzeModeSpanString(int count){
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int pos = count - 1;
		int answer = (m_DataList.get(m_CurrentArticleID).questions.get(pos).answer);
		int value = (m_DataList.get(
				m_CurrentArticleID).questions.get(pos).getRightOpt());
		// The -1 check keeps an unanswered blank out of this branch even if getRightOpt returns
		// -1.
		if(answer != -1 && answer == value){
			SpannableString ss = new SpannableString(
					m_DataList.get(m_CurrentArticleID).questions.get(pos).options
					.get(value).content);
			ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TypefaceSpan("default-bold"), 0, ss.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(ss);
			ssb.setSpan(new UnderlineSpan(), 0, ssb.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}else{
			// An answer index outside 0..3, including -1 for unanswered, falls to the last branch,
			// which shows only the right option.
			if(answer >= 0 && answer <= 3){
				SpannableString ss_ans = new SpannableString(
						m_DataList.get(m_CurrentArticleID).questions.get(pos).options
						.get(answer).content);
				ss_ans.setSpan(new ForegroundColorSpan(Color.RED), 0, ss_ans.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss_ans.setSpan(new TypefaceSpan("default-bold"), 0, ss_ans.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(ss_ans);
				SpannableString ss_val = new SpannableString(
						"("+m_DataList.get(m_CurrentArticleID).questions.get(pos).options
								.get(value).content+")");
				ss_val.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss_val.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss_val.setSpan(new TypefaceSpan("default-bold"), 0, ss_val.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(ss_val);
				
				ssb.setSpan(new UnderlineSpan(), 0, ssb.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}else{
				SpannableString ss_val = new SpannableString(
						"("+m_DataList.get(m_CurrentArticleID).questions.get(pos).options
								.get(value).content+")");
				ss_val.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss_val.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss_val.setSpan(new TypefaceSpan("default-bold"), 0, ss_val.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(ss_val);
				
				ssb.setSpan(new UnderlineSpan(), 0, ssb.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}

	// ==================================================================================================
	// ==================================================================================================
	// ==========================================ExamMode================================================
	// ==================================================================================================
	// ==================================================================================================
	private void addExamModeSpan() {
		// Uses the same back-to-front walk as analysis mode. An answered blank shows the chosen
		// option's text as its link; an unanswered blank keeps its number text with a link laid
		// over it. questions.get(i) requires at least as many questions as link spans.
		mClozeCharSeq = mClozeArticalView.getText();

		if (mClozeCharSeq instanceof Spannable) {
			int end = mClozeCharSeq.length();
			Spannable sp = (Spannable) mClozeArticalView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(
					mClozeCharSeq);
			style.clearSpans(); // should clear old spans
			for (int i = urls.length - 1; i >= 0; i--) {
				int count = i + 1;
				URLSpan url = urls[i];
				int answer = m_DataList.get(m_CurrentArticleID).questions.get(i).answer;
				
				if (answer != -1){
					SpannableString ss = new SpannableString(
							m_DataList.get(m_CurrentArticleID).questions
									.get(i).options.get(answer).content);
					
					ss.setSpan(new CustomURLSpan(ExamClozeActivity.this,
							String.valueOf(count), ExamClozeActivity.this), 0,
							ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					style.replace(sp.getSpanStart(url), sp.getSpanEnd(url), ss);
				}else{
					// SPAN_INCLUSIVE_INCLUSIVE lets the link grow with text inserted at either
					// edge of the blank.
					style.setSpan(new CustomURLSpan(ExamClozeActivity.this,
							String.valueOf(count), ExamClozeActivity.this),
							sp.getSpanStart(url), sp.getSpanEnd(url),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}

				System.out.println("==================="+url.getURL());
			}
			mClozeArticalView.setText(style);
			mClozeArticalView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Opens the content database for this type and id and loads the articles. When there are any,
	 * it restores saved answers for the first article: each question's saved option id is turned
	 * into an option index, stored as its answer, and that option is marked selected. Questions
	 * with no saved record keep their existing answer.
	 */
	private void initData() {
		ContentUtil utl = new ContentUtil(this, mType, mID);
		utl.openDatabase();
		
		m_DataList = utl.getClozeData();

		if (m_DataList.size() != 0) {
			mResults = AppActivity.game.queryExamResults(PublicGameDao.u_id, mType, mID, mEqType);
			if(mResults != null && mResults.size() !=0){
				for(int i = 0; i < m_DataList.get(m_CurrentArticleID).questions.size(); i++){
					int id = findTestResult(m_DataList.get(m_CurrentArticleID).questions.get(i).id);
					if(id >= 0){
						int optIndex = m_DataList.get(m_CurrentArticleID).questions.get(i).getOptIndex(id);
						m_DataList.get(m_CurrentArticleID).questions.get(i).answer = optIndex;
						m_DataList.get(m_CurrentArticleID).questions.get(i).options.get(optIndex).selected = 1;
						Log.e("Answer", "_"+m_DataList.get(m_CurrentArticleID).questions.get(i).answer);
					}
				}
			}

		}
	}

	
	/**
	 * Linear search for the first result whose question number equals the question id idx. It
	 * returns the saved answer parsed as an int (an option id), or -1 when none matches; a
	 * non-numeric saved answer throws NumberFormatException.
	 */
	public int findTestResult(int idx) {
		int answer = -1;
		for (int i = 0; i < mResults.size(); i++) {
			if (mResults.get(i).geteQNumber() == idx) {
				answer = Integer.parseInt(mResults.get(i).geteAnswer());
				break;
			}
		}
		return answer;
	}

	@Override
	public void OnLinkClick(View widget, String url) {
		// The listener returns false so the touch still reaches LinkMovementMethod. It is
		// installed during a click, so the Y used below is the one recorded from the last touch
		// seen so far.
		widget.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mClickPosY = event.getY();
				System.out.println("==mClickPosY::" + mClickPosY);
				return false;
			}
		});

		if (mScrollView == null) {
			mScrollView = (ScrollView) findViewById(R.id.scrollview_examcloze);
		}
		mScrollToX = mScrollView.getScrollX();
		System.out.println("====mScrollToX::" + mScrollToX);
		mScrollVisibleY = mScrollView.getScrollY();
		System.out.println("======mScrollVisibleY::" + mScrollVisibleY);
		int touchY = (int) mClickPosY;
		int popupHeight = 220;
		
		// scroll the text up when the tapped blank would be covered by the popup
		int mPopupY = mScrollVisibleY + mScreenHeight - popupHeight - 60;
		System.out.println("========mPopupY::" + mPopupY);
		int popupYDiffTouchY = touchY - mPopupY + 150;
		if (popupYDiffTouchY > 0) {
			mScrollToY = mScrollVisibleY - popupYDiffTouchY +360;
			System.out.println("==========mScrollToY::" + mScrollToY);
			mScrollView.scrollTo(mScrollToX, mScrollToY);
		}
		
		// The URL is the 1-based blank number, so qid - 1 indexes the question; a non-numeric URL
		// would throw NumberFormatException.
		int qid = Integer.valueOf(url);
		if (mCompletedBefore == false) {
			// The popup gets mHandler, whose message layout (what 0, arg1 blank number, arg2
			// option index) handleMessage expects.
			ClozeOptionPopupWindow popup = new ClozeOptionPopupWindow(
					ExamClozeActivity.this, mRootView,
					m_DataList.get(m_CurrentArticleID).questions.get(qid - 1),
					qid, mHandler);

			popup.show();
		} else {
			new CustomPopupWindow(ExamClozeActivity.this, mRootView,
					m_DataList.get(m_CurrentArticleID).questions.get(qid - 1).explanation);
		}
	}

	/**
	 * Tries numbers 1, 2, 3 and upward for at most 30 passes, replacing only the first occurrence
	 * of each `__N__`. When a number is missing, count is put back, so every later pass looks for
	 * that same number and higher markers stay as plain text. Example: markers 1..20 all replace,
	 * and passes 21..30 each find no `__21__`.
	 */
	private String addHtmlFragment(String str) {
		StringBuffer sb = new StringBuffer(str);
		int count = 0;
		for (int i = 0; i < 30; i++) {
			count++;
			String tag = "__" + String.valueOf(count) + "__";

			if (sb.indexOf(tag) >= 0) {
				
				sb.replace(
						sb.indexOf(tag),
						sb.indexOf(tag) + tag.length(),
						"<a style=\"color:red;\" href=\""
								+ String.valueOf(count)
								+ "\">&nbsp;&nbsp;" + String.valueOf(count)
								+ "&nbsp;&nbsp;</a>");
			} else {
				count--;
				continue;
			}
		}
		return sb.toString();
	}

	@Override
	protected void onDestroy() {

		// Save exam status
		if (m_DataList.size() == 0) {
			super.onDestroy();
			return;
		}
		int rightCount = 0;
		List<Question> mQuestions = m_DataList.get(m_CurrentArticleID).questions;
		// An unanswered question holds -1, so it counts as right only if getRightOpt also returns
		// -1.
		for (Question question : mQuestions) {
			if (question.answer == question.getRightOpt())
				rightCount++;
		}
		// Integer percentage, truncated: 13 of 20 gives 65, and 2 of 3 gives 66. With no
		// questions, 0/0.0 is NaN, which casts to 0. The rate is saved on every destroy, in either
		// mode.
		int rightRate = (int) (100.0 * rightCount / mQuestions.size());
		AppActivity.game.saveExamTNQtRate(
				PublicGameDao.u_id, mType, mID, mEqType,
				rightRate);
		super.onDestroy();
	}

}
