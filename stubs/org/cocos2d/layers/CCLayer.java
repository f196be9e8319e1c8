// Stand-in for cocos2d-android's CCLayer: a window-sized node placed by its lower-left corner which, when
// touch-enabled, is a touch delegate (priority 0) registered while it runs; draws nothing.
package org.cocos2d.layers;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

import android.view.MotionEvent;

public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
	private boolean touchEnabled;

	public CCLayer() {
		setContentSize(CCDirector.sharedDirector().winSize());
		setAnchorPoint(0.5f, 0.5f);
		setRelativeAnchorPoint(false);
	}

	public void setIsTouchEnabled(boolean enabled) {
		if (touchEnabled == enabled) {
			return;
		}
		touchEnabled = enabled;
		if (isRunning()) {
			if (enabled) {
				registerWithTouchDispatcher();
			} else {
				CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			}
		}
	}

	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public void onEnter() {
		if (touchEnabled) {
			registerWithTouchDispatcher();
		}
		super.onEnter();
	}

	@Override
	public void onExit() {
		if (touchEnabled) {
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		}
		super.onExit();
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return true;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
