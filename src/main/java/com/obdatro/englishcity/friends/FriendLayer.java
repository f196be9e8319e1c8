/*
 * Shows the top-user list as pages of up to eight tiles, but a tap on a tile opens a two-item menu
 * at the touch point rather than leaving at once. The constructor fetches and parses the list and
 * calls update, which clears the previous tiles and places up to eight from index. A long drag in
 * ccTouchesMoved moves index and redraws. ccTouchesBegan stores the tapped tile's uid, name and a
 * head image name in fields. The menu callbacks onEnter(Object) and onSend(Object) then read them:
 * the first opens EgActivity for that uid, the second adds a SendMsgLayer.
 */
package com.obdatro.englishcity.friends;

import android.content.Intent;
import android.view.MotionEvent;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Button;
import com.obdatro.englishcity.friend.SendMsgLayer;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.Util;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemFont;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendLayer extends CCLayer {

	/**
	 * Tag of the popup menu, used to find and remove it; the message layer added in onSend takes
	 * tag 2.
	 */
	private static final int MENUTAG = 1;
	private ArrayList<Friends> frameFriends;
	private Button friendBtn;
	private Button reqBtn;
	private Button recBtn;
	private Button backBtn;
	private CCSprite back;
	/**
	 * Details of the selected tile, set by ccTouchesBegan, read by the menu callbacks and reset by
	 * empty.
	 */
	private String friName;
	private String headPath;
	private int targetUid;
	/**
	 * Position in values of the next entry update will place; after a full page it is the first
	 * entry of the following page.
	 */
	private int index;
	private int col;
	private boolean isMoved;
	private CGPoint touchPoint;
	private ArrayList<HashMap<String,Object>> values;
	private JSONArray arr;
	public FriendLayer() {
		super();
		setIsTouchEnabled(true);
		CGSize size=CCDirector.sharedDirector().winSize();
		back=Util.createSprite("ui_back.png", size.width/2, size.height/2);
		values=new ArrayList<HashMap<String,Object>>();
		HttpInterface hi=new HttpInterface();
		String result=hi.getTopUsers("Exp");
		// With a null response nothing is added and frameFriends stays null, which ccTouchesBegan
		// checks.
		if(result!=null){
			try {
				// The userlist field is itself a JSON string holding an object whose userlist
				// array contains JSON strings, each parsed again for username and userid.
				String userList= new JSONObject(result).getString("userlist");
				arr=new JSONObject(userList).getJSONArray("userlist");
				for(int i=0;i<arr.length();i++){
					String con=arr.getString(i);
					JSONObject jret=new JSONObject(con);
					HashMap<String,Object> value=new HashMap<String, Object>();
					value.put("head", "@drawable/haoyou.png");
					value.put("name", jret.getString("username"));
					value.put("txt", "right");
					value.put("userid", jret.getString("userid"));
					this.values.add(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			friendBtn=new Button("friend_btn.png",size.width-100,350,null,null);
			reqBtn=new Button("friend_req_btn.png",size.width-100,270,null,null);
			recBtn=new Button("friend_rec_btn.png",size.width-100,190,null,null);
			
			backBtn=new Button("right_arrow.png",size.width-100,100,null,null);
			this.frameFriends=new ArrayList<Friends>();
			this.addChild(back);
			this.addChild(friendBtn.getSprite());
			this.addChild(reqBtn.getSprite());
			this.addChild(recBtn.getSprite());
			this.addChild(backBtn.getSprite());
			update();
		}
		
	}
	private void removeFriend(){
		for(Friends friend:this.frameFriends){
			this.removeChild(friend,true);
		}
		this.frameFriends.clear();
	}
	private void update(){
		this.removeFriend();
		float orignX=100;
		float orignY=300;
		float x=100,y;
		
		// Worked layout: slots 0-3 sit at y 300 and slots 4-7 at y 130; x starts at 100 and steps
		// 150 per placed tile, giving 100, 250, 400 and 550.
		col=4;
		int interval=150;
		int tempIndex=0;
		// index is the next unread entry in values and carries over between pages. tempIndex
		// counts slots 0 to col*2-1 on this page.
		while(this.index<this.values.size()&&tempIndex<this.col*2){
			HashMap<String,Object> value= this.values.get(index);
			int uid;
			try{
				String uidStr=(String) value.get("userid");
				uid=Integer.parseInt(uidStr);
			}catch(Exception e){
				tempIndex++;
				index++;
				continue;
			}
			String name=(String) value.get("name");
			Friends friend=new Friends(uid,name,1);
			this.frameFriends.add(friend);
			if(tempIndex<this.col)
				y=orignY;
			else
				y=orignY-170;
			if(tempIndex%this.col==0)
				x=orignX;
			else
				x=x+interval;
			friend.createLayer(x, y);
			// Tiles take no tag, so a uid of 1 or 2 cannot be taken for the menu or the message
			// layer; removeFriend detaches the previous page through frameFriends.
			this.addChild(friend,0);
			tempIndex++;
			index++;
		}
	}
	public void onEnter() {
		super.onEnter();
		// Removing before adding keeps the layer from being registered twice when it enters the
		// scene again.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	public void onExit() {
		super.onExit();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
	}

	/**
	 * The menu sits at the touch point with its items 50 and 20 units above it; the selectors name
	 * the one-argument onEnter and onSend below, not the lifecycle onEnter().
	 */
	private void showMenu(CGPoint position) {
		CCMenuItemToggle enter = CCMenuItemToggle.item(this, "onEnter",
				CCMenuItemFont.item("进入"));
		enter.setScale(1.5f);
		enter.setPosition(CGPoint.make(0, +50));
		CCMenuItemToggle leave = CCMenuItemToggle.item(this, "onSend",
				CCMenuItemFont.item("留言"));
		leave.setScale(1.5f);
		leave.setPosition(CGPoint.make(0, +20));
		CCMenu menu = CCMenu.menu(enter, leave);
		menu.setPosition(position);
		// Added with MENUTAG so ccTouchesBegan and onEnter(Object) can find and remove it.
		addChild(menu, 0, MENUTAG);

	}

	private void doShowFriend(MotionEvent event) {
		CGPoint point = CGPoint.make(event.getX(), event.getY());
		// Stores the same GL position that ccTouchesBegan already set, so a later drag is still
		// measured from the tap.
		this.touchPoint = CCDirector.sharedDirector().convertToGL(point);
		this.showMenu(touchPoint);

	}
    private void empty(){
    	this.targetUid=0;
    	this.friName="";
    	this.headPath="";
    }
	/**
	 * Reads targetUid at call time, giving the user from the latest tile tap; afterwards the
	 * selection is cleared and the menu removed.
	 */
	public void onEnter(Object sender) {
		PublicGameDao.u_id = this.targetUid;
		Intent intent = new Intent(EgActivity.egactivity,
				EgActivity.class);
		EgActivity.egactivity.startActivity(intent);
		this.empty();
		if (this.getChildByTag(MENUTAG)!=null){
			this.removeChildByTag(MENUTAG,true);
		}
	}

	public void onSend(Object sender) {
		// Builds the message layer from headPath and friName of the latest tile tap and adds it
		// above the tiles at z 1.
		CCLayer layer=new SendMsgLayer(this.headPath,this.friName);
		this.addChild(layer,1,2);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Each touch drops the previous selection and menu first, so a touch that misses every
		// tile leaves targetUid 0 and no menu open.
		this.empty();
		if (this.getChildByTag(MENUTAG)!=null){
			this.removeChildByTag(MENUTAG,true);
		}
		if(this.frameFriends==null){
			return false;
		}
		touchPoint=CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		CGSize size=CCDirector.sharedDirector().winSize();
		CGPoint p=CGPoint.ccp(event.getX(), size.height-event.getY());
		for(Friends fri:this.frameFriends){
			if(fri.onClick(p.x,p.y)){
				// The break keeps the first matching tile in page order; the menu and the stored
				// fields are both set within this call.
				this.doShowFriend(event);
				this.friName=fri.getName();
				this.headPath="touxiang.png";
				this.targetUid=fri.getUid();
				break;
			}
		}
		// Checked even when a tile was hit, so one touch can both open the menu and go back.
		if(backBtn.onTouch(p.x, p.y)){
			Util.backScene();
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint nowLocation = CGPoint.make(event.getX(), event.getY());
		nowLocation=CCDirector.sharedDirector().convertToGL(nowLocation);
		// Only the first move event after a touch start is measured, since touchPoint is cleared
		// below whatever the distance.
		if (touchPoint != null) {
			CGPoint vb = CGPoint.ccpSub(nowLocation, touchPoint);
			float len = CGPoint.ccpLength(vb);
			if (len > 300) { // 移动的距离
				if (vb.x > 0) {
					// Example: after showing entries 8-15, index is 16, so (15/8-1)*8 = 0 and the
					// first page shows again.
					index=((index-1)/(this.col*2)-1)*this.col*2;
					if(index<0){
						index=0;
					}
				}
				this.update();
			}
			touchPoint = null;
		}
		return false;
	}



}
