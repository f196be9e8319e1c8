/*
 * Vertical column of settings, tool and shop buttons at the right edge. Each callback first calls
 * face.removeMenu(0). Tool and shop then start an Android activity, while settings posts message
 * code 9 to EgActivity.myHandler and leaves the work to that handler.
 */
package com.obdatro.englishcity.ne;

import android.content.Intent;
import android.os.Message;

import com.obdatro.englishcity.ShopActivity;
import com.obdatro.englishcity.item.ItemActivity;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;

public class RightMenuLayer extends CCLayer {
	CCMenuItemImage setItem,shopItem,toolItem;
	CCMenu rightMenu;
	CCSprite back;
	FaceMenu face;
	public RightMenuLayer(FaceMenu face)
	{
		
		
		super();
		this.face  = face;
		setItem = CCMenuItemImage.item("set_face_btn.png",
				"set_face_btn.png", this, "setCallback");
		// Items are stacked 110 points apart at heights 153, 263 and 373. Setting the menu's x to
		// width - 48 puts the column 48 points in from the right edge.
		setItem.setPosition(0, 153);
		
		toolItem = CCMenuItemImage.item("tool_face_btn.png",
				"tool_face_btn.png", this, "toolCallback");
		
		toolItem.setPosition(0,263);
		
		shopItem = CCMenuItemImage.item("shop_face_btn.png",
				"shop_face_btn.png", this, "shopCallback");
		shopItem.setPosition(0, 373);
		
		float mWidth = EgActivity.mWidth;
		float mHeight = EgActivity.mHeight;
		
		rightMenu = CCMenu.menu(setItem, shopItem, toolItem);
		rightMenu.setPosition(mWidth-48,0);
		this.addChild(rightMenu);
		
	}
	
	public void setCallback(Object sender) {
		
		face.removeMenu(0);
		
		// Takes a pooled Message from the handler and sends only the code 9, with no payload.
		Message msg = EgActivity.myHandler.obtainMessage();
		msg.what = 9;
		EgActivity.myHandler.sendMessage(msg);
	}
	public void shopCallback(Object sender) {
		
		face.removeMenu(0);
		 Intent intent = new Intent(EgActivity.egactivity,ShopActivity.class);
		 EgActivity.egactivity.startActivity(intent);
	}
	public void toolCallback(Object sender) {
		
		face.removeMenu(0);
		 Intent intent = new Intent(EgActivity.egactivity,ItemActivity.class);
		 EgActivity.egactivity.startActivity(intent);
	}
	
	
	
	
}
