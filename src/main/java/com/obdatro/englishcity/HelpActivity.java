package com.obdatro.englishcity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The main menu's help page: the help text (asset help.html) and a close button.
 */
public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		WebView html = (WebView) findViewById(R.id.help_html);
		html.loadUrl("file:///android_asset/help.html");
		findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
