// Stand-in for cocos2d-android's CCNode: keeps the node tree (parent, children ordered by z then
// insertion, tag, position, anchor, scale, content size, visibility, running state), the node's
// scheduled selectors and running actions, which CCDirector advances each tick; draws nothing.
package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.CCSelector;

import android.util.Log;

public class CCNode {
	private static final String TAG = "cocos2d";

	protected CCNode parent_;
	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private int zOrder;
	private int tag = -1;
	private float posX, posY;
	private float anchorX, anchorY;
	private float scaleX = 1, scaleY = 1;
	private float width, height;
	private boolean visible = true;
	private boolean running;
	private boolean relativeAnchor = true;
	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
	private final LinkedHashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();

	private static final class Timer {
		final Method method;
		float interval;
		float elapsed = -1;

		Timer(Method m, float interval) {
			method = m;
			this.interval = interval;
		}
	}

	public static CCNode node() {
		return new CCNode();
	}

	public void addChild(CCNode child) {
		addChild(child, child.zOrder, child.tag);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(CCNode child, int z, int tag) {
		if (child.parent_ != null) {
			// The library only asserts here; with assertions off the node is added again.
			Log.w(TAG, "addChild: " + child.getClass().getName() + " already has a parent, added again");
		}
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z) {
			i--;
		}
		children.add(i, child);
		child.zOrder = z;
		child.tag = tag;
		child.parent_ = this;
		if (running) {
			child.onEnter();
		}
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children.remove(child)) {
			return;
		}
		if (running && child.running) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		child.parent_ = null;
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode child = getChildByTag(tag);
		if (child == null) {
			Log.w(TAG, "removeChildByTag: no child with tag " + tag);
		} else {
			removeChild(child, cleanup);
		}
	}

	public void removeSelf() {
		if (parent_ != null) {
			parent_.removeChild(this, true);
		}
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children) {
			if (c.tag == tag) {
				return c;
			}
		}
		return null;
	}

	public List<CCNode> getChildren() {
		return new ArrayList<CCNode>(children);
	}

	public CCNode getParent() {
		return parent_;
	}

	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(posX, posY);
	}

	public void setAnchorPoint(CGPoint p) {
		setAnchorPoint(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	protected void setRelativeAnchorPoint(boolean relative) {
		relativeAnchor = relative;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}

	public void setContentSize(CGSize size) {
		width = size.width;
		height = size.height;
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	/**
	 * Returns scaleX even when scaleY differs; the library asserts that the two are equal.
	 */
	public float getScale() {
		return scaleX;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public boolean isRunning() {
		return running;
	}

	/** World (GL) point to this node's local coordinates, through position, anchor and scale of each ancestor. */
	public CGPoint convertToNodeSpace(CGPoint world) {
		// Rotation is not modelled here, so the result agrees with the library only when no
		// ancestor is rotated.
		CGPoint p = parent_ == null ? world : parent_.convertToNodeSpace(world);
		float ax = anchorX * width;
		float ay = anchorY * height;
		float x = p.x - posX;
		float y = p.y - posY;
		if (!relativeAnchor) {
			x -= ax;
			y -= ay;
		}
		return CGPoint.make(x / scaleX + ax, y / scaleY + ay);
	}

	public CCAction runAction(CCAction action) {
		action.startWithTarget(this);
		actions.add(action);
		return action;
	}

	public void schedule(String selector, float interval) {
		Timer t = timers.get(selector);
		if (t != null) {
			t.interval = interval;
			return;
		}
		Method m = CCSelector.find(this, selector, Float.TYPE);
		if (m != null) {
			timers.put(selector, new Timer(m, interval));
		}
	}

	public void unschedule(String selector) {
		timers.remove(selector);
	}

	public void cleanup() {
		actions.clear();
		timers.clear();
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.cleanup();
		}
	}

	public void onEnter() {
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onEnter();
		}
		running = true;
	}

	public void onEnterTransitionDidFinish() {
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onEnterTransitionDidFinish();
		}
	}

	public void onExit() {
		running = false;
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onExit();
		}
	}

	/** Adds this node and its running descendants, parents first (used by CCDirector's tick). */
	void collectRunning(List<CCNode> out) {
		out.add(this);
		for (CCNode c : children) {
			if (c.running) {
				c.collectRunning(out);
			}
		}
	}

	/** One director tick: steps the running actions, then the scheduled selectors. */
	void tickNode(float dt) {
		for (CCAction a : new ArrayList<CCAction>(actions)) {
			if (!running || !actions.contains(a)) {
				continue;
			}
			a.step(dt);
			if (a.isDone() && actions.remove(a)) {
				a.stop();
			}
		}
		for (String name : new ArrayList<String>(timers.keySet())) {
			Timer t = timers.get(name);
			if (!running || t == null) {
				continue;
			}
			if (t.elapsed < 0) {
				t.elapsed = 0;
			} else {
				t.elapsed += dt;
			}
			if (t.elapsed >= t.interval) {
				float elapsed = t.elapsed;
				t.elapsed = 0;
				CCSelector.call(t.method, this, elapsed);
			}
		}
	}
}
