// Stand-in for AndEngine GLES1's StreamUtils: closes a stream quietly.
package org.anddev.andengine.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
	public static void close(final Closeable pCloseable) {
		if (pCloseable == null) {
			return;
		}
		try {
			pCloseable.close();
		} catch (final IOException e) {
			// nothing to do: the stream is gone either way
		}
	}
}
