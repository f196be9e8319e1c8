/*
 * Runs a passage-ordering question in one of two stages, chosen by the "action" extra. In exam
 * stage (0) it lists seven sentences; tapping one opens a dialog that puts that sentence's number
 * into one of six answer slots. Each choice rebuilds the answer string and saves both the result
 * and a 100 or 0 rate through PublicGameDao. In answer stage (1) it lists the six sentences in the
 * correct order and shows an explanation button. On start, initData loads any stored answer and
 * the question before the adapter is first drawn.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;

public class PassageSortActivity extends Activity {
	private static final int EXAM = 0;
	private static final int SHOW_ANSWER = 1;
	int examType;
	int examId;
	int position;//题目的位置
	int stage;
	ListView listView;
	View jxView;
	MyAdpater myAdpater;

	PublicGameDao dao;
	/**
	 * questions holds opt1..opt7 in order. answers holds a 1-based sentence number for each of the
	 * six slots, with 0 meaning the slot is empty. rightAnswers holds the digits of
	 * question.answer.
	 */
	String[] questions = new String[7];
	int[] answers = new int[6];
	int[] rightAnswers = new int[6];
	SortQuestion question;
	AlertDialog alert;
int currentSelect;
TextView answerTextView;
View mRootView;
Button backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		examType = this.getIntent().getIntExtra("type", 0);
		examId = this.getIntent().getIntExtra("id", 0);

		position = this.getIntent().getIntExtra("position", 0);

		stage = this.getIntent().getIntExtra("action", 0);
		mRootView = LayoutInflater.from(this).inflate(
				R.layout.exam_passage_sort, null);
		setContentView(mRootView);
		listView = (ListView) findViewById(R.id.passage_list);
		jxView = (ImageView) findViewById(R.id.exam_sort_jx);
		myAdpater = new MyAdpater(this);
		listView.setAdapter(myAdpater);
		answerTextView = (TextView) findViewById(R.id.passage_answer);
		backBtn = (Button) findViewById(R.id.exam_sort_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PassageSortActivity.this.finish();
			}
		});
		initData();

		// The dialog item index selects the answer slot; the row tapped last supplies the value.
		final CharSequence[] items = { "1", "2", "3", "4","5","6" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择一个编号");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// For example, tapping the third sentence (currentSelect 3) and then
						// choosing "2" sets answers[1] to 3. With all other slots empty, the
						// string becomes "_3____". It counts as right only when it equals
						// question.answer exactly.
						answers[item] = currentSelect;
					    alert.dismiss();
					    StringBuilder sb = new StringBuilder();
					    for (int i = 0; i < answers.length; i++) {
					    	if(answers[i] == 0){
					    		sb.append("_");
					    	}else{
					    		sb.append(answers[i]);
					    	}
						}
					    answerTextView.setText("答案:" + sb.toString());
					    boolean isRegiht = sb.toString().equals(question.answer);
					    // Saved with the same trailing 1 that initData passes when querying, so
					    // this result is what a later launch reloads.
					    dao.setExamResult(new ExamResultEntity(PublicGameDao.u_id, examType, examId, position, 1, sb.toString(), isRegiht? 1 : 0));
					    dao.saveExamTNQtRate(PublicGameDao.u_id, examType, examId, position, isRegiht? 100 : 0);
					}
				});
		alert = builder.create();
		if (stage == EXAM) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 显示选项的
					alert.show();
					// This is set after show(), but both this handler and the dialog's click
					// handler run on the main thread, so it is set before any choice can be
					// handled.
					currentSelect = position + 1;
					System.out.println("currentSelect = " + currentSelect);
				}
			});
		} else {
			// 0 is View.VISIBLE.
			jxView.setVisibility(0);
			jxView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 new CustomPopupWindow(PassageSortActivity.this,mRootView,question.explain);
				}
			});
		}
	}

	private void initData() {
		dao = new PublicGameDao(this);
		ExamResultEntity result = dao.queryExamResults(PublicGameDao.u_id,
				examType, examId, position, 1);
		if (result != null) {
			// A stored "-1" is treated as no answer. Each character fills the slot at its index,
			// and '_' leaves the slot at 0; for example, "3_1___" gives {3,0,1,0,0,0}.
			if (result.geteAnswer() != null && !result.geteAnswer().equals("-1")) {
				answerTextView.setText("答 案：" + result.geteAnswer());
				System.out.println(result.geteAnswer());
				// parseInt on a single character reads one digit, so each slot holds at most 9.
				for (int i = 0; i < result.geteAnswer().length(); i++) {
					char index = result.geteAnswer().charAt(i);
					if(index != '_'){
						answers[i] = Integer.parseInt(new StringBuilder().append(index).toString());
					}
				}
			}
		}

		ContentUtil utl = new ContentUtil(this, examType, examId);
		question = utl.getSortData();
		for (int i = 0; i < questions.length; i++) {
			switch (i) {
			case 0:
				questions[i] = question.opt1;
				break;
			case 1:
				questions[i] = question.opt2;
				break;
			case 2:
				questions[i] = question.opt3;
				break;
			case 3:
				questions[i] = question.opt4;
				break;
			case 4:
				questions[i] = question.opt5;
				break;
			case 5:
				questions[i] = question.opt6;
				break;
			case 6:
				questions[i] = question.opt7;
				break;
			default:
				break;
			}
		}


		String right = question.answer;
		// Each digit of the correct answer becomes one entry; for example, "314265" gives
		// {3,1,4,2,6,5}. At most six digits fit.
		for (int i = 0; i < right.length(); i++) {
			char c = right.charAt(i);
			rightAnswers[i] = Integer.parseInt(new StringBuilder().append(c)
					.toString());
		}
	}

	class MyAdpater extends BaseAdapter {
		Context context;
		LayoutInflater mInflater = null;

		public MyAdpater(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int size = 0;
			// Exam stage shows seven rows and answer stage six; any other stage shows none.
			switch (stage) {
			case 0:
				size = 7;
				break;
			case 1:
				size = 6;
				break;
			default:
				break;
			}

			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused.
			View view = mInflater.inflate(R.layout.exam_passage_item, null);
			TextView textNo = (TextView) view.findViewById(R.id.text_no);
			TextView textContent = (TextView) view
					.findViewById(R.id.text_content);
			
			textContent.setBackgroundResource(R.drawable.cell_bk_1);
			switch (stage) {
			case 0:
				textNo.setText(new StringBuilder().append(position + 1)
						.toString());
				textContent.setText(questions[position]);
				break;
			case 1:
				
				
				// In answer stage, row position shows the sentence that belongs there. For
				// example, rightAnswers[0] = 3 labels the row "3" and shows questions[2]. If the
				// index is out of range, the content text stays as inflated and the error is only
				// logged.
				int index = rightAnswers[position];
				
				textNo.setText(new StringBuilder().append(index).toString());
				index--;
				try {
					textContent.setText(questions[index]);
				} catch (Exception e) {
					System.out.println(new StringBuilder().append(index).append("---").append(position).toString());
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}

			return view;
		}
	}
}
