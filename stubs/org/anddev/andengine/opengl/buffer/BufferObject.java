// Stand-in for AndEngine GLES1's BufferObject: a vertex or texture-coordinate buffer (no GL buffer behind it).
package org.anddev.andengine.opengl.buffer;

public abstract class BufferObject {
}
