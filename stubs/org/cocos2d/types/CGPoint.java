// Stand-in for cocos2d-android's CGPoint: a mutable 2D point with the ccp helpers the project calls.
package org.cocos2d.types;

/**
 * Helpers return new points and never modify their arguments.
 */
public class CGPoint {
	public float x;
	public float y;

	private CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint zero() {
		return new CGPoint(0, 0);
	}

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
		return new CGPoint(a.x + b.x, a.y + b.y);
	}

	public static CGPoint ccpSub(CGPoint a, CGPoint b) {
		return new CGPoint(a.x - b.x, a.y - b.y);
	}

	public static float ccpLength(CGPoint p) {
		return (float) Math.sqrt(p.x * p.x + p.y * p.y);
	}

	public static float ccpDistance(CGPoint a, CGPoint b) {
		return ccpLength(ccpSub(a, b));
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
