// Stand-in for AndEngine GLES1's BaseTextureAtlasSource: a source with its position in the atlas.
package org.anddev.andengine.opengl.texture.source;

public abstract class BaseTextureAtlasSource implements ITextureAtlasSource {
	protected int mTexturePositionX;
	protected int mTexturePositionY;

	public BaseTextureAtlasSource(final int pTexturePositionX, final int pTexturePositionY) {
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
	}
}
