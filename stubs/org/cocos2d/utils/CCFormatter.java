// Stand-in for cocos2d-android's CCFormatter: java.util.Formatter formatting of frame names.
package org.cocos2d.utils;

public class CCFormatter {
	public static String format(String fmt, Object... args) {
		return String.format(fmt, args);
	}
}
