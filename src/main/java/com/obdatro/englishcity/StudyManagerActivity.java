/*
 * Shows a landscape, full-screen study screen that keeps the display awake, and tapping anywhere
 * on the layout opens ReviewActivity. A looping track plays while the screen is visible: it starts
 * in onStart and pauses in onPause and onStop. onDestroy stops and releases it.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obdatro.englishcity.learn.ReviewActivity;

public class StudyManagerActivity extends Activity {

	MediaPlayer music;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_manager);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Repeats the orientation request made above.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		music = MediaPlayer.create(this, R.raw.inter_act);
		music.setLooping(true);
		LinearLayout layout = (LinearLayout)findViewById(R.id.study_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						StudyManagerActivity.this,
						ReviewActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onStart() {
		super.onStart();
		// Called on every return to the foreground, so a paused track resumes where it stopped.
		music.start();
	}
	public void onStop() {
		super.onStop();
		music.pause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player must be stopped before release, and it cannot be used again afterwards.
		music.stop();
		music.release();
	}
	@Override
	public void onPause() {
		super.onPause();
		music.pause();
	}
}
