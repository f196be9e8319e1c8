// Stand-in for AndEngine GLES1's ITexture: a texture of a given pixel size (nothing is uploaded).
package org.anddev.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();
}
