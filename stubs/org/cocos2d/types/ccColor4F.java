// Stand-in for cocos2d-android's ccColor4F: an RGBA colour with 0-1 components (particle colours).
package org.cocos2d.types;

public class ccColor4F {
	public float r;
	public float g;
	public float b;
	public float a;
}
