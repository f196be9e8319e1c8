/*
 * Shows users fetched with getTopUsers("Exp") as pages of up to eight tappable tiles, in two rows
 * of four. The constructor downloads and parses the list into values, adds the background and side
 * buttons, then calls update to draw the first page. update clears the current tiles and places
 * the next entries from index. A drag longer than 300 units in ccTouchesMoved moves index and
 * redraws. Tapping a tile stores its user id in PublicGameDao.u_id and starts EgActivity, and
 * tapping the back button calls Util.backScene.
 */
package com.obdatro.englishcity.friends;

import android.content.Intent;
import android.view.MotionEvent;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Button;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.Util;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentLayer extends CCLayer {

	private ArrayList<Friends> frameFriends;
	private Button friendBtn;
	private Button reqBtn;
	private Button recBtn;
	private Button backBtn;
	private CCSprite back;
	
	/**
	 * Position in values of the next entry update will place; after a full page it equals the
	 * first entry of the following page.
	 */
	private int index;
	private int col;
	private boolean isMoved;
	/**
	 * GL position where the latest touch began; ccTouchesMoved reads it once and then clears it.
	 */
	private CGPoint touchPoint;
	private ArrayList<HashMap<String,Object>> values;
	private JSONArray arr;
	public ContentLayer() {
		super();
		setIsTouchEnabled(true);
		CGSize size=CCDirector.sharedDirector().winSize();
		back=Util.createSprite("ui_back.png", size.width/2, size.height/2);
		values=new ArrayList<HashMap<String,Object>>();
		HttpInterface hi=new HttpInterface();
		String result=hi.getTopUsers("Exp");
		// With a null response nothing is added and frameFriends stays null, which ccTouchesBegan
		// checks before hit testing.
		if(result!=null){
			try {
				// The response nests twice: its userlist field is a JSON string holding an object
				// whose userlist array contains JSON strings, each parsed again for username and
				// userid.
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
			// update tags each tile with its uid, so tiles are found and removed by that tag.
			if (this.getChildByTag(friend.getUid())!=null){
				this.removeChildByTag(friend.getUid(),true);
			}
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
			this.addChild(friend,0,friend.getUid());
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
		// Unregistering here stops a layer that has left the scene from receiving touches.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(this.frameFriends==null){
			return false;
		}
		touchPoint=CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		CGSize size=CCDirector.sharedDirector().winSize();
		// Tile and button coordinates are tested with y flipped against the window height, while
		// touchPoint keeps the converted GL point for drag measurement.
		CGPoint p=CGPoint.ccp(event.getX(), size.height-event.getY());
		int uid=0;
		for(Friends fri:this.frameFriends){
			if(fri.onClick(p.x,p.y)){
				uid=fri.getUid();
				break;
			}
		}
		// uid 0 means no tile was hit, so a user whose id parses to 0 cannot be opened.
		if(uid!=0){
			PublicGameDao.u_id=uid;
			Intent intent = new Intent(EgActivity.egactivity,
					EgActivity.class);
			EgActivity.egactivity.startActivity(intent);
		}
		// Checked even when a tile was hit, so one touch can both open a user and go back.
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
		// Only the first move event after a touch start is measured, because touchPoint is cleared
		// below whatever the distance; a drag shorter than 300 units at that event does not page.
		if (touchPoint != null) {
			CGPoint vb = CGPoint.ccpSub(nowLocation, touchPoint);
			float len = CGPoint.ccpLength(vb);
			if (len > 300) { // 移动的距离
				// A rightward drag moves index to the start of the previous page, clamped at 0. Any
				// other long drag leaves index where the last page stopped, so update shows the
				// following entries.
				if (vb.x > 0) {
					// Example: after showing entries 16-19, index is 20, so (19/8-1)*8 = 8 and
					// entries 8-15 show; index 8 gives -8, which is clamped to 0.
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
