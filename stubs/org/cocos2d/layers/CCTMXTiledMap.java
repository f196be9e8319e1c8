// Stand-in for cocos2d-android's CCTMXTiledMap: parses a TMX map from the assets (map and tile size,
// orientation, the first tileset's image, layers with their tile GIDs in csv, base64 (plain, zlib or
// gzip) or <tile> form) into CCTMXLayer children; draws nothing.
package org.cocos2d.layers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.content.Context;

public class CCTMXTiledMap extends CCNode {
	private final CGSize mapSize;
	private final CGSize tileSize;

	private CCTMXTiledMap(String file, Element map) throws IOException {
		int w = number(map, "width");
		int h = number(map, "height");
		mapSize = CGSize.make(w, h);
		tileSize = CGSize.make(number(map, "tilewidth"), number(map, "tileheight"));
		setContentSize(CGSize.make(w * tileSize.width, h * tileSize.height));
		// Every orientation other than isometric, hexagonal included, is laid out as orthogonal
		// here, while cocos2d-android also has a hexagonal layout.
		boolean iso = "isometric".equals(map.getAttribute("orientation"));
		// Only the first tileset is used, for every layer, and map properties and object groups
		// are not read; the library picks, for each layer, the tileset that holds its GIDs.
		NodeList sets = map.getElementsByTagName("tileset");
		NodeList images = sets.getLength() == 0 ? null : ((Element) sets.item(0)).getElementsByTagName("image");
		if (images == null || images.getLength() == 0) {
			throw new IOException("no tileset image");
		}
		Element tileset = (Element) sets.item(0);
		CGSize tileRect = tileset.hasAttribute("tilewidth")
				? CGSize.make(number(tileset, "tilewidth"), number(tileset, "tileheight")) : tileSize;
		String dir = file.substring(0, file.lastIndexOf('/') + 1);
		CCTexture2D tex = CCTextureCache.sharedTextureCache()
				.addImage(dir + ((Element) images.item(0)).getAttribute("source"));
		NodeList layers = map.getElementsByTagName("layer");
		for (int i = 0; i < layers.getLength(); i++) {
			Element l = (Element) layers.item(i);
			int[] gids = gids((Element) l.getElementsByTagName("data").item(0), w * h);
			addChild(new CCTMXLayer(l.getAttribute("name"), w, h, tileSize, tileRect, iso, tex, gids), i, i);
		}
	}

	public static CCTMXTiledMap tiledMap(String tmxFile) {
		Context ctx = CCDirector.sharedDirector().getContext();
		if (ctx == null) {
			throw new IllegalStateException("cocos2d: cannot read " + tmxFile + ": no view attached to CCDirector");
		}
		try {
			InputStream in = ctx.getAssets().open(tmxFile);
			try {
				Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				return new CCTMXTiledMap(tmxFile, map);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("cocos2d: cannot load TMX map " + tmxFile + ": " + e.getMessage(), e);
		}
	}

	public CCTMXLayer layerNamed(String name) {
		for (CCNode c : getChildren()) {
			if (c instanceof CCTMXLayer && ((CCTMXLayer) c).layerName.equals(name)) {
				return (CCTMXLayer) c;
			}
		}
		return null;
	}

	public CGSize getMapSize() {
		return CGSize.make(mapSize.width, mapSize.height);
	}

	public CGSize getTileSize() {
		return CGSize.make(tileSize.width, tileSize.height);
	}

	private static int number(Element e, String attr) {
		return Integer.parseInt(e.getAttribute(attr).trim());
	}

	private static int[] gids(Element data, int n) throws IOException {
		int[] gids = new int[n];
		String encoding = data.getAttribute("encoding");
		String compression = data.getAttribute("compression");
		if ("csv".equals(encoding)) {
			String[] parts = data.getTextContent().trim().split(",");
			for (int i = 0; i < n && i < parts.length; i++) {
				gids[i] = (int) Long.parseLong(parts[i].trim());
			}
		} else if ("base64".equals(encoding)) {
			InputStream in = new ByteArrayInputStream(Base64.getMimeDecoder().decode(data.getTextContent().trim()));
			if ("zlib".equals(compression)) {
				in = new InflaterInputStream(in);
			} else if ("gzip".equals(compression)) {
				in = new GZIPInputStream(in);
			} else if (compression.length() > 0) {
				throw new IOException("unsupported compression " + compression);
			}
			DataInputStream d = new DataInputStream(in);
			for (int i = 0; i < n; i++) {
				gids[i] = Integer.reverseBytes(d.readInt());
			}
		} else {
			NodeList tiles = data.getElementsByTagName("tile");
			for (int i = 0; i < n && i < tiles.getLength(); i++) {
				String gid = ((Element) tiles.item(i)).getAttribute("gid");
				gids[i] = gid.length() == 0 ? 0 : (int) Long.parseLong(gid);
			}
		}
		for (int i = 0; i < n; i++) {
			gids[i] &= 0x1FFFFFFF;
		}
		return gids;
	}
}
