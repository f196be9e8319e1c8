// Stand-in for cocos2d-android's CCMenu: a touch layer registered ahead of ordinary layers that hit-tests
// its visible, enabled items (in child order) on touch-down and activates the item when the same touch
// is lifted over it; it claims only the touch that hit an item. Draws nothing.
package org.cocos2d.menus;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import android.view.MotionEvent;

public class CCMenu extends CCLayer {
	private CCMenuItem selectedItem;
	private int pointerId = -1;

	protected CCMenu(CCMenuItem[] items) {
		CGSize s = CCDirector.sharedDirector().winSize();
		setPosition(s.width / 2, s.height / 2);
		setIsTouchEnabled(true);
		for (CCMenuItem item : items) {
			addChild(item);
		}
	}

	public static CCMenu menu(CCMenuItem... items) {
		return new CCMenu(items);
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, Integer.MIN_VALUE + 1);
	}

	@Override
	public void onExit() {
		selectedItem = null;
		super.onExit();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (selectedItem != null) {
			return false;
		}
		for (CCNode n = this; n != null; n = n.getParent()) {
			if (!n.getVisible()) {
				return false;
			}
		}
		int i = event.getActionIndex();
		CCMenuItem item = itemAt(event, i);
		if (item == null) {
			return false;
		}
		selectedItem = item;
		pointerId = event.getPointerId(i);
		item.selected();
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (selectedItem == null) {
			return false;
		}
		int i = event.findPointerIndex(pointerId);
		if (i >= 0) {
			if (itemAt(event, i) == selectedItem) {
				selectedItem.selected();
			} else {
				selectedItem.unselected();
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		int i = event.getActionIndex();
		if (selectedItem == null || event.getPointerId(i) != pointerId) {
			return false;
		}
		CCMenuItem item = selectedItem;
		selectedItem = null;
		item.unselected();
		if (itemAt(event, i) == item) {
			item.activate();
		}
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		if (selectedItem == null) {
			return false;
		}
		selectedItem.unselected();
		selectedItem = null;
		return true;
	}

	private CCMenuItem itemAt(MotionEvent event, int pointer) {
		CGPoint gl = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(pointer), event.getY(pointer)));
		for (CCNode n : getChildren()) {
			if (n instanceof CCMenuItem && n.getVisible() && ((CCMenuItem) n).isEnabled()) {
				CGPoint p = n.convertToNodeSpace(gl);
				CGSize s = n.getContentSize();
				if (p.x >= 0 && p.y >= 0 && p.x < s.width && p.y < s.height) {
					return (CCMenuItem) n;
				}
			}
		}
		return null;
	}
}
