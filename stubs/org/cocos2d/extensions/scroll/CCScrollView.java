// Stand-in for cocos2d-android's CCScrollView: only used as a field type, so a plain CCLayer.
package org.cocos2d.extensions.scroll;

import org.cocos2d.layers.CCLayer;

public class CCScrollView extends CCLayer {
}
