/*
 * An empty CCLayer subclass that adds no members or behaviour.
 */
package com.obdatro.englishcity.ne;

import org.cocos2d.layers.CCLayer;

public class MenuVer extends CCLayer {
}
