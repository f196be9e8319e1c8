package com.obdatro.englishcity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * The operator's exit page, shown after the game screens have finished. OK opens the operator's
 * games site, Exit just leaves; either way the app ends here.
 */
public class CmccExitActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_cmcc);
		findViewById(R.id.imageViewOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://game.10086.cn/a/")));
				finish();
			}
		});
		findViewById(R.id.imageViewExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
