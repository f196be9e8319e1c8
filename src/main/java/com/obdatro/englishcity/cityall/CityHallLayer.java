/*
 * Shows a paged text screen over a background sprite. The constructor builds the sprite, a gray
 * label for the first page and a right-arrow button, then attaches all three. nextPage moves the
 * shared page index on and rewrites the label, and any touch the button does not take calls
 * Util.backScene.
 */
package com.obdatro.englishcity.cityall;

import android.view.MotionEvent;

import com.obdatro.englishcity.data.Button;
import com.obdatro.englishcity.tools.Util;

import java.util.ArrayList;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CityHallLayer extends CCLayer {
	private CCSprite back;
	private CCLabel label;
	private ArrayList<String> pages;
	private Button nextBtn;
	/**
	 * Static, so every instance shares one page position, and each constructor resets it to 0.
	 */
	private static int index;
	public CityHallLayer(String bg,ArrayList<String> content){
		this.setIsTouchEnabled(true);
		CGSize winSize = CCDirector.sharedDirector().winSize();
		float x = winSize.width/2;
		float y = winSize.height/2;
		index = 0;
		back = Util.createSprite(bg, x, y);
		pages = content;
		// Placed 100 points in from the right edge and 100 up; the button is given this layer and
		// the name "nextPage".
		nextBtn = new Button("right_arrow.png",winSize.width-100,100,this,"nextPage");
		createLabel();
		init();
	}
	
	private void createLabel(){
		// Past the last page, e.g. index 3 with three pages, nothing changes and the label keeps
		// its old text.
		if(pages!=null&&index>=0&&index<pages.size()){
			 CGSize winSize = CCDirector.sharedDirector().winSize();
			 String str = pages.get(index);
			 if(str!=null){
				 // The label is built once at 400 by 400, size 40, centered; later pages only swap
				 // its string.
				 if(label==null){
					 label = Util.createLabel(str, 400,400,40,winSize.width/2,winSize.height/2);
					 label.setColor(ccColor3B.ccGRAY);
				 }else{
					 label.setString(str);
				 }
			 }
		}
	}
	private void init() {
		
		addChild(back);
		addChild(label);
		addChild(nextBtn.getSprite());
	}
	
	public void nextPage(){
		index++;
		createLabel();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Removing first means a layer that enters again is not registered twice.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	@Override
	public void onExit() {
		super.onExit();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// Android counts y from the top and cocos2d from the bottom, so on a 480-high window a
		// touch at y 30 becomes 450.
		CGPoint point = CGPoint.ccp(event.getX(),  winSize.height - event.getY());
		boolean result = nextBtn.onTouch(point.x, point.y);
		if(!result)
			Util.backScene();
		return true;
	}
	
}
