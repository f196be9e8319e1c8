// Stand-in for AndEngine GLES1's ITextureAtlasSource: something of a known size placed in an atlas.
package org.anddev.andengine.opengl.texture.source;

public interface ITextureAtlasSource {
	int getWidth();

	int getHeight();

	ITextureAtlasSource deepCopy();
}
