/*
 * Cocos2d layer that enables touch, keeps a reference to the caller's goods list and lays an
 * opaque backdrop under its content.
 */
package com.obdatro.englishcity.shop;

import com.obdatro.englishcity.data.Button;

import java.util.ArrayList;

import org.cocos2d.extensions.scroll.CCScrollView;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.ccColor4B;

public class ShopLayer extends CCLayer {
	Button headBtn;
	ArrayList<Good> goods;
	ArrayList<Object> contents;
	CCScrollView scrollView;
	CCColorLayer backgroundLayer;
	Button dimandBtn;
	Button itemBtn;
	public ShopLayer(ArrayList<Good> items,String itemPath,String dimandPath,String headPath)
	{
		super();
		setIsTouchEnabled(true);
		goods = new ArrayList<Good>();
		goods = items; 
		// RGBA 55, 55, 55 with alpha 255 gives a fully opaque dark grey.
		CCColorLayer layer = CCColorLayer.node(ccColor4B.ccc4(55, 55, 55, 255));
		addChild(layer);
	}
}
