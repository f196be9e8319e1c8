// Stand-in for cocos2d-android's CCTextureCache: reads each image from the assets of the director's
// Context once to learn its pixel size (PNG/JPEG header, else BitmapFactory bounds) and caches it by
// path. A missing or unreadable image is an error naming it.
package org.cocos2d.nodes;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.opengl.CCTexture2D;

import android.content.Context;
import android.graphics.BitmapFactory;

public class CCTextureCache {
	private static CCTextureCache instance;

	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static synchronized CCTextureCache sharedTextureCache() {
		if (instance == null) {
			instance = new CCTextureCache();
		}
		return instance;
	}

	public synchronized CCTexture2D addImage(String path) {
		CCTexture2D tex = textures.get(path);
		if (tex == null) {
			int[] size = readSize(path);
			tex = new CCTexture2D(path, size[0], size[1]);
			textures.put(path, tex);
		}
		return tex;
	}

	public synchronized void removeTexture(CCTexture2D tex) {
		Iterator<CCTexture2D> it = textures.values().iterator();
		while (it.hasNext()) {
			if (it.next() == tex) {
				it.remove();
			}
		}
	}

	public void removeUnusedTextures() {
		// Which textures are still referenced cannot be known here; keeping them all is safe.
	}

	synchronized void removeAllTextures() {
		textures.clear();
	}

	private static int[] readSize(String path) {
		Context ctx = CCDirector.sharedDirector().getContext();
		if (ctx == null) {
			throw new IllegalStateException("cocos2d: cannot read image " + path + ": no view attached to CCDirector");
		}
		try {
			InputStream in = ctx.getAssets().open(path);
			try {
				int[] size = headerSize(in);
				if (size != null && size[0] > 0 && size[1] > 0) {
					return size;
				}
			} finally {
				in.close();
			}
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			in = ctx.getAssets().open(path);
			try {
				BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
			if (o.outWidth > 0 && o.outHeight > 0) {
				return new int[] { o.outWidth, o.outHeight };
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("cocos2d: image not found in assets: " + path, e);
		}
		throw new IllegalArgumentException("cocos2d: cannot read the size of image " + path);
	}

	/** Width and height from a PNG IHDR or a JPEG SOF header; null for other formats. */
	private static int[] headerSize(InputStream raw) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(raw));
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		if (b0 == 0x89 && b1 == 'P') {
			skip(in, 14);
			return new int[] { in.readInt(), in.readInt() };
		}
		if (b0 != 0xFF || b1 != 0xD8) {
			return null;
		}
		while (true) {
			if (in.readUnsignedByte() != 0xFF) {
				return null;
			}
			int marker = in.readUnsignedByte();
			while (marker == 0xFF) {
				marker = in.readUnsignedByte();
			}
			if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD8)) {
				continue;
			}
			int len = in.readUnsignedShort();
			if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				in.readUnsignedByte();
				int h = in.readUnsignedShort();
				int w = in.readUnsignedShort();
				return new int[] { w, h };
			}
			skip(in, len - 2);
		}
	}

	private static void skip(DataInputStream in, int n) throws IOException {
		while (n > 0) {
			int s = in.skipBytes(n);
			if (s <= 0) {
				in.readUnsignedByte();
				s = 1;
			}
			n -= s;
		}
	}
}
