// Stand-in for cocos2d-android's CCTexture2D: remembers an image's asset path and pixel size; no GL
// texture exists, so the GL parameter calls do nothing.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

import android.graphics.Bitmap;

public class CCTexture2D {
	private final String path;
	private final int width;
	private final int height;

	public CCTexture2D(String path, int width, int height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}

	public void setAliasTexParameters() {
	}

	public void setAntiAliasTexParameters() {
	}

	public void generateMipmap() {
	}

	public static void setDefaultAlphaPixelFormat(Bitmap.Config format) {
	}

	@Override
	public String toString() {
		return path;
	}
}
