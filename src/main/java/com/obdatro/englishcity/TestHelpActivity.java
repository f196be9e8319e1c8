package com.obdatro.englishcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.obdatro.englishcity.dao.nativedao.TestHelpDao;
import com.obdatro.englishcity.examcenter.ExamTypeActivity;

/**
 * The exam centre's help pages. Once shown, the exam building opens the exam centre directly.
 * A tap turns the page; a tap on the last page opens the exam centre. Back returns to where the
 * help came from: the city (extra "back" 0) or the exam centre (1), which closed itself.
 */
public class TestHelpActivity extends Activity {
	private int back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_help);
		back = getIntent().getIntExtra("back", 0);
		TestHelpDao.old();
		final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.viewflipper);
		flipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
					flipper.showNext();
				} else {
					openExamCenter();
				}
			}
		});
	}

	private void openExamCenter() {
		startActivity(new Intent(this, ExamTypeActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		if (back == 1) {
			openExamCenter();
		} else {
			finish();
		}
	}
}
