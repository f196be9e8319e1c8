// Stand-in for cocos2d-android's CGSize: a mutable width/height pair.
package org.cocos2d.types;

/**
 * getWidth and getHeight return the public fields.
 */
public class CGSize {
	public float width;
	public float height;

	private CGSize(float w, float h) {
		width = w;
		height = h;
	}

	public static CGSize make(float w, float h) {
		return new CGSize(w, h);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "<" + width + " x " + height + ">";
	}
}
