// Stand-in for cocos2d-android's CCTMXLayer: holds one TMX layer's tile GIDs; tileAt makes (once) a tile
// sprite child at the tile's orthogonal or isometric position. Other children are not accepted, as in
// the library. Draws nothing.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import android.util.Log;

public class CCTMXLayer extends CCNode {
	final String layerName;
	private final int width;
	private final int height;
	private final CGSize tileSize;
	private final CGSize tileRect;
	private final boolean isometric;
	private final CCTexture2D texture;
	private final int[] gids;
	private final CCSprite[] tiles;

	CCTMXLayer(String name, int w, int h, CGSize tileSize, CGSize tileRect, boolean iso, CCTexture2D tex, int[] gids) {
		layerName = name;
		width = w;
		height = h;
		this.tileSize = tileSize;
		this.tileRect = tileRect;
		isometric = iso;
		texture = tex;
		this.gids = gids;
		tiles = new CCSprite[w * h];
		setContentSize(CGSize.make(w * tileSize.width, h * tileSize.height));
	}

	public CCSprite tileAt(CGPoint tile) {
		int x = (int) tile.x;
		int y = (int) tile.y;
		if (x < 0 || y < 0 || x >= width || y >= height) {
			throw new IllegalArgumentException("CCTMXLayer " + layerName + ": tile " + tile + " outside the "
					+ width + "x" + height + " map");
		}
		int i = x + y * width;
		if (gids[i] == 0) {
			return null;
		}
		if (tiles[i] == null) {
			// The sprite gets the whole tileset texture with no texture rect for its GID, whereas
			// the library cuts out that tile's region of the tileset.
			CCSprite s = CCSprite.sprite(texture);
			s.setContentSize(tileRect);
			s.setAnchorPoint(0, 0);
			float tw = tileSize.width;
			float th = tileSize.height;
			if (isometric) {
				s.setPosition(tw / 2 * (width + x - y - 1), th / 2 * (height * 2 - x - y - 2));
			} else {
				s.setPosition(x * tw, (height - y - 1) * th);
			}
			super.addChild(s, i, i);
			tiles[i] = s;
		}
		return tiles[i];
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	@Override
	public void addChild(CCNode child, int z, int tag) {
		Log.w("cocos2d", "CCTMXLayer.addChild is not supported; " + child.getClass().getName() + " ignored");
	}
}
