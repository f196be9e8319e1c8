package com.obdatro.englishcity;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.android.internal.policy.DecorView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part for a key an app injects (Instrumentation.sendKeySync): it goes to the focused window,
 * the top focusable one that is not a finishing screen's, which handles it before the call returns.
 * Robolectric would drop the key, and refuse the call on the main thread, where the cocos2d stand-in runs
 * menu callbacks (a phone runs them on its GL thread).
 */
@Implements(Instrumentation.class)
public class InjectedKeys extends ShadowInstrumentation {
	@Implementation
	protected void sendKeySync(KeyEvent event) {
		runOnMainSyncNoIdle(() -> {
			String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
			for (int i = windows.length - 1; i >= 0; i--) {
				View root = WindowManagerGlobal.getInstance().getRootView(windows[i]);
				Object owner = root instanceof DecorView ? ((Window) ReflectionHelpers.getField(root, "mWindow")).getCallback() : null;
				if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
						&& !(owner instanceof Activity && ((Activity) owner).isFinishing())) {
					root.dispatchKeyEvent(event);
					return;
				}
			}
		});
	}
}
