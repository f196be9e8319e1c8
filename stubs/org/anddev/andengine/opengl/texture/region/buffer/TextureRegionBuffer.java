// Stand-in for AndEngine GLES1's TextureRegionBuffer: the texture coordinates of a region (nothing is drawn).
package org.anddev.andengine.opengl.texture.region.buffer;

import org.anddev.andengine.opengl.buffer.BufferObject;

public class TextureRegionBuffer extends BufferObject {
}
