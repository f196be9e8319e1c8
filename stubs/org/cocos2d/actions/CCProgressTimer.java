// Stand-in for cocos2d-android's CCProgressTimer: a node showing an asset image partly, by a type and a
// percentage (0-100); its content size is the image's. Draws nothing.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

public class CCProgressTimer extends CCNode {
	public static final int kCCProgressTimerTypeVerticalBarBT = 4;

	private int type;
	private float percentage;

	protected CCProgressTimer(CCTexture2D texture) {
		setContentSize(texture.getContentSize());
		setAnchorPoint(0.5f, 0.5f);
	}

	public static CCProgressTimer progress(String assetPath) {
		return new CCProgressTimer(CCTextureCache.sharedTextureCache().addImage(assetPath));
	}

	public void setType(int t) {
		type = t;
	}

	public void setPercentage(float p) {
		percentage = Math.max(0, Math.min(100, p));
	}

	public float getPercentage() {
		return percentage;
	}
}
