// Stand-in for AndEngine GLES1's TextureManager: keeps the set of loaded textures; null is ignored.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<ITexture> mTexturesLoaded = new HashSet<ITexture>();

	/**
	 * Only records the texture; AndEngine also queues it for upload to OpenGL.
	 */
	public boolean loadTexture(final ITexture pTexture) {
		return pTexture != null && this.mTexturesLoaded.add(pTexture);
	}

	public void loadTextures(final ITexture... pTextures) {
		for (final ITexture texture : pTextures) {
			this.loadTexture(texture);
		}
	}

	public boolean unloadTexture(final ITexture pTexture) {
		return pTexture != null && this.mTexturesLoaded.remove(pTexture);
	}

	public void unloadTextures(final ITexture... pTextures) {
		for (final ITexture texture : pTextures) {
			this.unloadTexture(texture);
		}
	}
}
