// Stand-in for AndEngine GLES1's BufferObjectManager: keeps the set of loaded buffer objects; null is ignored.
package org.anddev.andengine.opengl.buffer;

import java.util.HashSet;

public class BufferObjectManager {
	private static final BufferObjectManager sActiveInstance = new BufferObjectManager();

	private final HashSet<BufferObject> mBufferObjectsLoaded = new HashSet<BufferObject>();

	public static BufferObjectManager getActiveInstance() {
		return sActiveInstance;
	}

	public synchronized void loadBufferObject(final BufferObject pBufferObject) {
		if (pBufferObject != null) {
			// The buffer counts as loaded at once; AndEngine's manager only queues it here and
			// loads it on the GL thread at its next buffer update.
			this.mBufferObjectsLoaded.add(pBufferObject);
		}
	}

	public synchronized void unloadBufferObject(final BufferObject pBufferObject) {
		if (pBufferObject != null) {
			this.mBufferObjectsLoaded.remove(pBufferObject);
		}
	}

	public void unloadBufferObjects(final BufferObject... pBufferObjects) {
		for (final BufferObject bufferObject : pBufferObjects) {
			this.unloadBufferObject(bufferObject);
		}
	}

	public synchronized void clear() {
		this.mBufferObjectsLoaded.clear();
	}
}
