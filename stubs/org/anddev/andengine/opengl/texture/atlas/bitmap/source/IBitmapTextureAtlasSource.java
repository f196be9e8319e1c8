// Stand-in for AndEngine GLES1's IBitmapTextureAtlasSource: a source that can give its pixels as a Bitmap
// (the stand-in never uploads, so it only uses the size).
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

import org.anddev.andengine.opengl.texture.source.ITextureAtlasSource;

public interface IBitmapTextureAtlasSource extends ITextureAtlasSource {
	@Override
	IBitmapTextureAtlasSource deepCopy();

	Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}
