/*
 * Builds a cocos2d panel with a portrait, a name label and a send button, plus an Android EditText
 * placed on EgActivity's content view. Pressing send removes the panel's sibling tagged 2 from the
 * parent, and the EditText with it.
 */
package com.obdatro.englishcity.friend;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;

import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.ccColor4B;

public class SendMsgLayer extends CCLayer{
     private CCSprite head;
     private CCLabel name;
     private CCMenu menu;
     private EditText editText;
     
     public SendMsgLayer(String path, String name){
    	 setIsTouchEnabled(true);
    	 // The whole layer, including the coloured background and children, is drawn at half size.
    	 setScale(0.5f);
    	 // An opaque green layer at z -1 sits behind the portrait, label and menu.
    	 CCColorLayer color = CCColorLayer.node(ccColor4B.ccc4(113, 180, 60, 255));
    	 addChild(color,-1);
    	 CCTexture2D texturex = CCTextureCache
					.sharedTextureCache().addImage(path);
			head = CCSprite.sprite(texturex);
			head.setPosition(100, 200);
			addChild(head);
			
			this.name = Util.createLabel(name, 100, 100, 16, 102, 139);
			addChild(this.name);
			
			// "onSend" is looked up by name on this object, so renaming the method breaks the
			// button without any compile error.
			CCMenuItemImage send = CCMenuItemImage.item("friend_btn.png", "friend_btn.png", this, "onSend");
			menu = CCMenu.menu(send);
			menu.setPosition(318.6f, 54.5f);
			addChild(menu);
			
			// The EditText is added to EgActivity's content view, not to this layer, so onSend
			// takes it off the screen together with the layer.
			editText = new EditText(EgActivity.egactivity);
			TableRow.LayoutParams rowSpanLayout = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			rowSpanLayout.span = 2; //显示两列
			editText.setLayoutParams(rowSpanLayout);
			EgActivity.egactivity.addContentView(editText, rowSpanLayout);
     }
     
     public void onSend(Object sender){
    	 // The EditText is removed only when a child tagged 2 is still present, so a second press
    	 // does nothing.
    	 if(parent_.getChildByTag(2)!=null){
    		 parent_.removeChildByTag(2, true);
    		 ((ViewGroup) editText.getParent()).removeView(editText);
    	 }
     }
}
