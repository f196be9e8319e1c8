/*
 * Asks the user whether to play music on a one-time screen. Either button stores the choice
 * through Preferences, opens AppActivity and finishes this screen, so Back does not return to the
 * question.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdatro.englishcity.tools.Preferences;

public class SoundEffectActivity extends Activity {
	
	public Preferences preferences = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound);
		 View btnYes = this.findViewById (R.id.imageViewYes);
		 View btnNo = this.findViewById(R.id.imageViewNo);
		 preferences = new Preferences(this);
		 btnYes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The flag saved here is what ShopActivity later reads with getMusic.
						preferences.setMusic(true);
						Intent app = new Intent(SoundEffectActivity.this,AppActivity.class);
						startActivity(app);
						SoundEffectActivity.this.finish();
					}
				});
		 
		 btnNo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						preferences.setMusic(false);
						Intent app = new Intent(SoundEffectActivity.this,AppActivity.class);
						startActivity(app);
						SoundEffectActivity.this.finish();
					}
				});
	}

}
