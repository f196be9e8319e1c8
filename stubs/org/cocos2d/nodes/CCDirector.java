// Stand-in for cocos2d-android's CCDirector: holds the window size, the attached view's Context and the
// scene stack, and while a scene runs posts a tick on the main looper every animation interval; a tick
// swaps in the next scene and advances the actions and timers of the running nodes. Draws nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

public class CCDirector {
	public static final int kCCDeviceOrientationLandscapeLeft = 2;

	private static CCDirector instance;

	private View view;
	private Context context;
	private float winWidth, winHeight;
	private double animationInterval = 1.0 / 60;
	private final ArrayList<CCScene> scenes = new ArrayList<CCScene>();
	private CCScene runningScene;
	private CCScene nextScene;
	private boolean cleanupOnSwap;
	private boolean paused;
	private long lastTick = -1;
	private Handler handler;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			mainLoop();
		}
	};

	public static synchronized CCDirector sharedDirector() {
		if (instance == null) {
			instance = new CCDirector();
		}
		return instance;
	}

	public boolean attachInView(View v) {
		view = v;
		context = v.getContext();
		return true;
	}

	/** The Context of the attached view; assets (images, TMX maps) are read through it. */
	public Context getContext() {
		return context;
	}

	public void setLandscape(boolean landscape) {
	}

	/**
	 * Empty in this stub, so no frame-rate display appears; in cocos2d-android this turns that
	 * display on or off.
	 */
	public void setDisplayFPS(boolean show) {
	}

	/**
	 * The orientation is ignored here, as with setLandscape, so convertToGL never rotates touch
	 * points; the library takes the orientation into account when converting them.
	 */
	public void setDeviceOrientation(int orientation) {
	}

	public void setAnimationInterval(double interval) {
		animationInterval = interval;
	}

	public void setScreenSize(float w, float h) {
		winWidth = w;
		winHeight = h;
	}

	public CGSize winSize() {
		return CGSize.make(winWidth, winHeight);
	}

	public CGPoint convertToGL(CGPoint ui) {
		float x = ui.x;
		float y = ui.y;
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0 && winWidth > 0 && winHeight > 0) {
			x = x * winWidth / view.getWidth();
			y = y * winHeight / view.getHeight();
		}
		return CGPoint.make(x, winHeight - y);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		scenes.add(scene);
		setNextScene(scene, false);
	}

	public void replaceScene(CCScene scene) {
		if (scenes.isEmpty()) {
			runWithScene(scene);
			return;
		}
		scenes.set(scenes.size() - 1, scene);
		setNextScene(scene, true);
	}

	private void setNextScene(CCScene scene, boolean cleanup) {
		nextScene = scene;
		cleanupOnSwap = cleanup;
		startTicking();
	}

	public void purgeCachedData() {
		CCTextureCache.sharedTextureCache().removeAllTextures();
	}

	public void onPause() {
		paused = true;
		handler().removeCallbacks(tick);
	}

	public void onResume() {
		paused = false;
		if (runningScene != null || nextScene != null) {
			startTicking();
		}
	}

	public void end() {
		CCScene old = runningScene;
		runningScene = null;
		nextScene = null;
		scenes.clear();
		handler().removeCallbacks(tick);
		if (old != null) {
			old.onExit();
			old.cleanup();
		}
		CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
	}

	private Handler handler() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	private void startTicking() {
		Handler h = handler();
		if (!paused && !h.hasCallbacks(tick)) {
			lastTick = -1;
			h.post(tick);
		}
	}

	private void mainLoop() {
		if (paused) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		float dt = lastTick < 0 || now < lastTick ? 0 : (now - lastTick) / 1000f;
		lastTick = now;
		// Ticks run on the Android main looper in this stub, while cocos2d-android runs its main
		// loop on the GL rendering thread. Actions, timers and touch handling therefore all share
		// the UI thread here.
		handler().postDelayed(tick, Math.max(1, Math.round(animationInterval * 1000)));
		if (nextScene != null) {
			CCScene old = runningScene;
			CCScene next = nextScene;
			nextScene = null;
			if (old != null) {
				old.onExit();
				if (cleanupOnSwap) {
					old.cleanup();
				}
			}
			runningScene = next;
			runningScene.onEnter();
			runningScene.onEnterTransitionDidFinish();
		}
		if (runningScene == null) {
			handler().removeCallbacks(tick);
			return;
		}
		if (runningScene.isRunning()) {
			ArrayList<CCNode> nodes = new ArrayList<CCNode>();
			((CCNode) runningScene).collectRunning(nodes);
			for (CCNode n : nodes) {
				n.tickNode(dt);
			}
		}
	}
}
