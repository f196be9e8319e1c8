// Stand-in for AndEngine GLES1's TiledTextureRegion: an image cut into columns x rows tiles; its width and
// height are those of one tile.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends BaseTextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight,
			final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth / pTileColumns, pHeight / pTileRows);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}
}
