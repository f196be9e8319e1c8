// Stand-in for cocos2d-android's CCColorLayer: a window-sized layer that keeps its RGBA colour; draws nothing.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	private final ccColor4B color;

	protected CCColorLayer(ccColor4B c) {
		color = ccColor4B.ccc4(c.r, c.g, c.b, c.a);
	}

	public static CCColorLayer node(ccColor4B c) {
		return new CCColorLayer(c);
	}
}
