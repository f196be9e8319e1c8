// Stand-in for AndEngine GLES1's BitmapTextureAtlasTextureRegionFactory: places images in atlases and makes regions
// sized like the images; asset sizes are read from the PNG/JPEG header (else BitmapFactory bounds); a missing or
// unreadable asset throws with its path.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.StreamUtils;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";
	private static boolean sCreateTextureRegionBuffersManaged;

	public static void setAssetBasePath(final String pAssetBasePath) {
		if (!pAssetBasePath.endsWith("/") && pAssetBasePath.length() != 0) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be empty.");
		}
		sAssetBasePath = pAssetBasePath;
	}

	public static void setCreateTextureRegionBuffersManaged(final boolean pCreateTextureRegionBuffersManaged) {
		sCreateTextureRegionBuffersManaged = pCreateTextureRegionBuffersManaged;
	}

	public static boolean isCreateTextureRegionBuffersManaged() {
		return sCreateTextureRegionBuffersManaged;
	}

	public static void reset() {
		setAssetBasePath("");
		setCreateTextureRegionBuffersManaged(false);
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath,
			final int pTexturePositionX, final int pTexturePositionY) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readAssetSize(pContext, path);
		// Only checks that the image fits; AndEngine's atlas also keeps the source so its pixels
		// can be uploaded later.
		pBitmapTextureAtlas.addTextureAtlasSource("assets/" + path, pTexturePositionX, pTexturePositionY, size[0], size[1]);
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath,
			final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readAssetSize(pContext, path);
		pBitmapTextureAtlas.addTextureAtlasSource("assets/" + path, pTexturePositionX, pTexturePositionY, size[0], size[1]);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1], pTileColumns, pTileRows);
	}

	public static TextureRegion createFromSource(final BitmapTextureAtlas pBitmapTextureAtlas, final IBitmapTextureAtlasSource pBitmapTextureAtlasSource,
			final int pTexturePositionX, final int pTexturePositionY) {
		final int width = pBitmapTextureAtlasSource.getWidth();
		final int height = pBitmapTextureAtlasSource.getHeight();
		pBitmapTextureAtlas.addTextureAtlasSource(String.valueOf(pBitmapTextureAtlasSource), pTexturePositionX, pTexturePositionY, width, height);
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, width, height);
	}

	/**
	 * AndEngine's asset source reads the size with BitmapFactory bounds alone, and on an
	 * IOException it logs and keeps a 0x0 size; this stub reads the PNG or JPEG header first,
	 * falls back to BitmapFactory, and throws IllegalArgumentException for a missing, unreadable
	 * or sizeless image.
	 */
	private static int[] readAssetSize(final Context pContext, final String pPath) {
		int[] size = null;
		InputStream in = null;
		try {
			in = open(pContext, pPath);
			size = readHeaderSize(new DataInputStream(in));
			if (size == null) {
				StreamUtils.close(in);
				in = open(pContext, pPath);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);
				size = new int[] { options.outWidth, options.outHeight };
			}
		} catch (final IOException e) {
			size = null;
		} finally {
			StreamUtils.close(in);
		}
		if (size == null || size[0] <= 0 || size[1] <= 0) {
			throw new IllegalArgumentException("Cannot read the image size of asset: assets/" + pPath);
		}
		return size;
	}

	private static InputStream open(final Context pContext, final String pPath) {
		try {
			return pContext.getAssets().open(pPath);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Missing asset: assets/" + pPath, e);
		}
	}

	/** Width and height from a PNG IHDR or a JPEG SOF segment, or null for another format. */
	private static int[] readHeaderSize(final DataInputStream pIn) throws IOException {
		final int first = pIn.readUnsignedShort();
		if (first == 0x8950) {
			pIn.readFully(new byte[14]);
			return new int[] { pIn.readInt(), pIn.readInt() };
		}
		if (first != 0xFFD8) {
			return null;
		}
		while (true) {
			int marker = pIn.readUnsignedByte();
			while (marker != 0xFF) {
				marker = pIn.readUnsignedByte();
			}
			do {
				marker = pIn.readUnsignedByte();
			} while (marker == 0xFF);
			final int length = pIn.readUnsignedShort();
			if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				pIn.readUnsignedByte();
				final int height = pIn.readUnsignedShort();
				return new int[] { pIn.readUnsignedShort(), height };
			}
			pIn.readFully(new byte[Math.max(0, length - 2)]);
		}
	}
}
