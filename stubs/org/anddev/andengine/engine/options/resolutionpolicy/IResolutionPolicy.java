// Stand-in for AndEngine GLES1's IResolutionPolicy: how the view is sized; the stand-in view fills its parent.
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
