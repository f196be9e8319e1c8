// Stand-in for cocos2d-android's CCAnimation: a list of frame textures (asset images) with a delay per frame.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.opengl.CCTexture2D;

public class CCAnimation {
	private final float delay;
	private final ArrayList<CCTexture2D> frames = new ArrayList<CCTexture2D>();

	private CCAnimation(float delay) {
		this.delay = delay;
	}

	public static CCAnimation animation(String name, float delay) {
		return new CCAnimation(delay);
	}

	public void addFrame(String assetPath) {
		frames.add(CCTextureCache.sharedTextureCache().addImage(assetPath));
	}

	public List<CCTexture2D> frames() {
		return frames;
	}

	public float getDelay() {
		return delay;
	}
}
