// Stand-in for cocos2d-android's CCSprite: a node showing a texture (its content size is the image
// size) with a colour; draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
	private CCTexture2D texture;
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public static CCSprite sprite(String assetPath) {
		return sprite(CCTextureCache.sharedTextureCache().addImage(assetPath));
	}

	public static CCSprite sprite(CCTexture2D tex) {
		CCSprite s = new CCSprite();
		s.setTexture(tex);
		return s;
	}

	public void setTexture(CCTexture2D tex) {
		texture = tex;
		if (tex != null) {
			setContentSize(tex.getContentSize());
		}
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setColor(ccColor3B c) {
		color = ccColor3B.ccc3(c.r, c.g, c.b);
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color.r, color.g, color.b);
	}
}
