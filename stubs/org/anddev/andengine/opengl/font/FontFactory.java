// Stand-in for AndEngine GLES1's FontFactory: a Font from a TTF asset, or from the default typeface when the
// asset cannot be read.
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	public static Font createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		Typeface typeface;
		try {
			typeface = Typeface.createFromAsset(pContext.getAssets(), pAssetPath);
		} catch (final RuntimeException e) {
			Log.w("FontFactory", "Cannot read font asset " + pAssetPath + ", using the default typeface", e);
			typeface = Typeface.DEFAULT;
		}
		return new Font(pBitmapTextureAtlas, typeface, pSize, pAntiAlias, pColor);
	}
}
