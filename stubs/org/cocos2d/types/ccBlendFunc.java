// Stand-in for cocos2d-android's ccBlendFunc: a source/destination blend factor pair; nothing blends here.
package org.cocos2d.types;

public class ccBlendFunc {
	public int src;
	public int dst;

	public ccBlendFunc(int src, int dst) {
		this.src = src;
		this.dst = dst;
	}
}
