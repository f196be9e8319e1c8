/*
 * One user tile: a layer holding a head sprite and a black name label, placed by createLayer and
 * hit tested by onClick against the head sprite's position.
 */
package com.obdatro.englishcity.friends;

import com.obdatro.englishcity.tools.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class Friends extends CCLayer{
	private int uid;
	private String name;
	private int level;
	private float x;
	private float y;
	private CCSprite img;
	private CCSprite back;
	private CCLabel nameLabel;
	public Friends(int uid,String name,int level){
		this.uid=uid;
		this.name=name;
		this.level=level;
	}
	/**
	 * Needs createLayer first, since img is set there. getContentSize leaves out the scale of 2.
	 * Example: img at (105, 305) with a 40 by 40 size accepts x from 55 to 195 and y from 215 to
	 * 355, a 50 unit margin on every side.
	 */
	public boolean onClick(float x,float y){
		float startX=img.getPosition().x;
		float startY=img.getPosition().y;
		float endX=startX+img.getContentSize().width;
		float endY=startY-img.getContentSize().height;
		int interval=50;
		if(x>=startX-interval&&x<=endX+interval){
			if(y>=endY-interval&&y<=startY+interval){
				return true;
			}
		}
		
		return false;
	}
	public void createLayer(float x,float y){

		back=Util.createSprite("friend_back.png", x, y);
		// The head sits 5 units right of and above x and y, and the label 80 units below.
		img=Util.createSprite("touxiang.png",x+5, y+5);
		img.setScale(2);
		if(this.name==null) this.name="";
		nameLabel=Util.createLabel(this.name,100,100,32,x+5, y-80);
		nameLabel.setColor(ccColor3B.ccBLACK);
		this.addChild(img);
		this.addChild(nameLabel);
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
}
