// Stand-in for tfdroid's ScrollScreenActivity: an Activity whose layout (set by the subclass; this
// base sets none) holds an org.tfdroid.screen.ScrollScreen with the id scroll_screen.
package org.tfdroid.screen;

import android.app.Activity;
import android.view.View;

public class ScrollScreenActivity extends Activity {

	public ScrollScreen getScrollScreen() {
		int id = getResources().getIdentifier("scroll_screen", "id", getPackageName());
		View view = id == 0 ? null : findViewById(id);
		if (!(view instanceof ScrollScreen)) {
			throw new RuntimeException("The layout needs an org.tfdroid.screen.ScrollScreen with the id scroll_screen");
		}
		return (ScrollScreen) view;
	}
}
