// Part of the cocos2d-android stand-in: finds the public method a selector string names and calls it.
// A selector that does not resolve is logged and skipped, as the library's menus and timers do.
package org.cocos2d.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.util.Log;

public final class CCSelector {
	private CCSelector() {
	}

	public static Method find(Object target, String name, Class<?>... params) {
		if (target == null || name == null) {
			return null;
		}
		try {
			Method m = target.getClass().getMethod(name, params);
			m.setAccessible(true);
			return m;
		} catch (NoSuchMethodException e) {
			Log.e("cocos2d", "selector not found, ignored: " + target.getClass().getName() + "." + name
					+ (params.length == 0 ? "()" : "(" + params[0].getSimpleName() + ")"));
			return null;
		}
	}

	public static void call(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
