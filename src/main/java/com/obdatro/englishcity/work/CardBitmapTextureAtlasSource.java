/*
 * Supplies an AndEngine texture atlas with a bitmap decoded from a file path. The public
 * constructors open the file once with bounds-only decoding to learn its width and height. The
 * atlas reads those sizes through getWidth and getHeight before any pixels are loaded.
 * onLoadBitmap later decodes the full image in the requested config. deepCopy passes the stored
 * size to a package-private constructor, so the copy does not read the file again.
 */
package com.obdatro.englishcity.work;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.source.BaseTextureAtlasSource;
import org.anddev.andengine.util.StreamUtils;

public class CardBitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
	// ===========================================================
	// Constants
	// ===========================================================

    private static final String TAG = "CardBitmapTextureAtlasSource";

	// ===========================================================
	// Fields
	// ===========================================================

	private final Activity mAcyivity;
	private final String mPath;

	private final int mWidth;
	private final int mHeight;

	// ===========================================================
	// Constructors
	// ===========================================================

	public CardBitmapTextureAtlasSource(final Activity pAcyivity, final String pPath) {
		// Places the source at atlas position (0, 0).
		this(pAcyivity, pPath, 0, 0);
	}

	public CardBitmapTextureAtlasSource(final Activity pAcyivity, final String pPath, final int pTexturePositionX, final int pTexturePositionY) {
		super(pTexturePositionX, pTexturePositionY);
		this.mAcyivity = pAcyivity;
		this.mPath = pPath;
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled in this pass; no pixel memory is allocated, and
		// decodeStream returns null here.
		decodeOptions.inJustDecodeBounds = true;

		InputStream in = null;
		try {
			in = new FileInputStream(new File(mPath));
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			StreamUtils.close(in);
		}
		// If the file cannot be opened, the exception is logged and the size keeps the options'
		// initial values, so the object is still built.
		this.mWidth = decodeOptions.outWidth;
		this.mHeight = decodeOptions.outHeight;

	}

	CardBitmapTextureAtlasSource(final Activity pAcyivity, final String pPath, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		super(pTexturePositionX, pTexturePositionY);
		this.mAcyivity = pAcyivity;
		this.mPath = pPath;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public CardBitmapTextureAtlasSource deepCopy() {
		// The texture position comes from the base class fields, so the copy sits at the same
		// place in the atlas.
		return new CardBitmapTextureAtlasSource(this.mAcyivity, this.mPath, this.mTexturePositionX,
				this.mTexturePositionY, this.mWidth, this.mHeight);
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		// The bitmap stays null when opening the file fails, and that null is returned to the
		// caller.
		Bitmap bitmap = null;

		InputStream in = null;
		try {
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// The config is only a preference, and the decoder may choose a different one.
			decodeOptions.inPreferredConfig = pBitmapConfig;

			in = new FileInputStream(new File(this.mPath));
			bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			StreamUtils.close(in);
		}
		return bitmap;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mPath + ")";
	}
}
