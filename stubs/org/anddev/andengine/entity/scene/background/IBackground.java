// Stand-in for AndEngine GLES1's IBackground: what is shown behind the scene (nothing is drawn).
package org.anddev.andengine.entity.scene.background;

public interface IBackground {
}
