// Stand-in for cocos2d-android's CCTouchDispatcher: keeps touch delegates sorted by ascending priority
// and hands each MotionEvent from CCGLSurfaceView to them in turn until one returns true.
package org.cocos2d.events;

import java.util.ArrayList;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

import android.view.MotionEvent;

public class CCTouchDispatcher {
	private static CCTouchDispatcher instance;

	private static final class Entry {
		final CCTouchDelegateProtocol delegate;
		final int priority;

		Entry(CCTouchDelegateProtocol d, int p) {
			delegate = d;
			priority = p;
		}
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	public static synchronized CCTouchDispatcher sharedDispatcher() {
		if (instance == null) {
			instance = new CCTouchDispatcher();
		}
		return instance;
	}

	public void addDelegate(CCTouchDelegateProtocol delegate, int priority) {
		if (indexOf(delegate) >= 0) {
			throw new RuntimeException("Delegate already added to touch dispatcher.");
		}
		int i = entries.size();
		while (i > 0 && entries.get(i - 1).priority > priority) {
			i--;
		}
		entries.add(i, new Entry(delegate, priority));
	}

	public void removeDelegate(CCTouchDelegateProtocol delegate) {
		int i = indexOf(delegate);
		if (i >= 0) {
			entries.remove(i);
		}
	}

	public void removeAllDelegates() {
		entries.clear();
	}

	private int indexOf(CCTouchDelegateProtocol delegate) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).delegate == delegate) {
				return i;
			}
		}
		return -1;
	}

	/** Called by CCGLSurfaceView.onTouchEvent; returns true when a delegate claimed the event. */
	public boolean onTouchEvent(MotionEvent event) {
		// Delegates are called at once, on the thread that delivers the event; cocos2d-android
		// queues the event and hands it to delegates on its rendering thread.
		int action = event.getActionMasked();
		for (Entry e : new ArrayList<Entry>(entries)) {
			if (!entries.contains(e)) {
				continue;
			}
			boolean claimed;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				claimed = e.delegate.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				claimed = e.delegate.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				claimed = e.delegate.ccTouchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				claimed = e.delegate.ccTouchesCancelled(event);
				break;
			default:
				return false;
			}
			if (claimed) {
				return true;
			}
		}
		return false;
	}
}
