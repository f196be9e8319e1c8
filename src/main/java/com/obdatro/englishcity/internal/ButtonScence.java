/*
 * Builds a full-screen cocos2d layer that shows a centred background and a grid of buttons
 * described by maps, then routes taps to those buttons. The constructor lays the buttons out
 * through init before it adds their sprites as children. Any tap that no button claims returns to
 * the previous scene.
 */
package com.obdatro.englishcity.internal;

import android.view.MotionEvent;

import com.obdatro.englishcity.data.Button;
import com.obdatro.englishcity.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class ButtonScence extends CCLayer {
	private CCSprite back;
	private ArrayList<Button> buttons;
	/**
	 * This empty list is replaced by the constructor's argument. init reads the "path", "trigger"
	 * and "method" keys from each map.
	 */
	private ArrayList<HashMap<String,Object>> values = new ArrayList<HashMap<String,Object>>(); 
	private int rows,cols;
	
	public ButtonScence(ArrayList<HashMap<String,Object>> values,int rows,int cols,String path) {
		super();
		this.setIsTouchEnabled(true);
		CGSize winSize = CCDirector.sharedDirector().winSize();
		float centerX = winSize.width / 2;
		float centerY = winSize.height / 2;
		back = Util.createSprite(path, centerX, centerY);
		addChild(back);
		buttons = new ArrayList<Button>();	
		this.values = values;
		this.rows = rows;
		this.cols = cols;
		init();	
		for(Button btn:buttons){
			addChild(btn.getSprite());
		}
	}
	
	@Override
	public void onEnter(){
		super.onEnter();
		// Removing the layer before adding it means it is registered only once, even if onEnter
		// runs again. It is added with priority 0.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// A negative N means the event carries no batched history samples. Only such events are
		// handled; all others are consumed without any effect.
		final int N = event.getHistorySize() - 1;
		if (N < 0) {
			CGPoint tap = CGPoint.ccp(event.getX(), event.getY());
			// Android view coordinates grow downward in y. convertToGL flips them into the space
			// where the button sprites are placed.
			CGPoint convertedTap = CCDirector.sharedDirector().convertToGL(tap);
								
			for(Button btn : buttons){
				if(btn.onTouch(convertedTap.x, convertedTap.y)){
					return true;
				}
			}
			
			// 未点中任何按钮则返回上一场景
			Util.backScene();
		}
		// Returns true on every path, including the one that goes back a scene.
		return true;
	}	
		
	private void init(){	
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// Buttons fill each row left to right, 100 apart, starting at (100, height-100). With cols
		// 3, index 4 gives col 1 and row 1, so that button sits at (200, height-200). A cols of 0
		// throws ArithmeticException on the first entry.
		float startX = 100; float offsetX = 100;
		float startY = winSize.height - 100; float offsetY = 100;
		int index = 0;
		for(HashMap<String,Object> value : values){
			String path = (String)value.get("path");
			Object trigger = value.get("trigger");
			String method = (String)value.get("method");
			int col = (int)(index % cols);
			float bx =  col * offsetX + startX;
			int row = (int)(index / cols);
			float by = startY - row * offsetY;
			Button button = new Button(path,bx,by,trigger,method);
			buttons.add(button);
			index++;
		}		
	}
}
