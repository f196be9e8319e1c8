/*
 * Bottom row of scene buttons: home, messages, friends, tasks and study. Most callbacks call
 * face.removeMenu(0) and then switch scene or start an Android activity through
 * EgActivity.egactivity. A 2-second timer polls MessageManager and swaps the message icon. The
 * static TaskHandler fills a pending task list when it receives message 1. A timer then flags the
 * task icon, and the next task tap forwards each pending task to EgActivity.myHandler. Without
 * pending tasks, the tap opens TaskQueryActivity.
 */
package com.obdatro.englishcity.ne;

import android.content.Intent;
import android.os.Handler;

import com.obdatro.englishcity.MyMessageActivity;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.learn.LearnLayer;
import com.obdatro.englishcity.learn.ReviewActivity;
import com.obdatro.englishcity.msg.Message;
import com.obdatro.englishcity.msg.MessageManager;
import com.obdatro.englishcity.person.SelfLayer;
import com.obdatro.englishcity.task.Task;
import com.obdatro.englishcity.task.TaskManager;
import com.obdatro.englishcity.task.ui.TaskQueryActivity;
import com.obdatro.englishcity.tools.Util;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public class LeftMenuLayer extends CCLayer {
	CCMenuItemImage homeItem,msgItem,friendItem,taskItem,studyItem,wordItem;
	CCMenu leftMenu;
	CCSprite back;
	FaceMenu face;
	/**
	 * state records whether the message icon currently shows its new-message image (1) or the
	 * normal one (0).
	 */
	int state = 0,taskState;
	/**
	 * Tasks fetched by TaskHandler and not yet forwarded. While it is non-empty, further fetches
	 * are skipped.
	 */
	List<Task> tasks = new ArrayList<Task>();
	public LeftMenuLayer(){}
	public LeftMenuLayer(FaceMenu face) {
		super();
		this.face = face;
		state = 0;
		
		CGSize s1 = CCDirector.sharedDirector().winSize();
		// Buttons sit 111 points apart, leftward from 48 points in from the right edge. With an
		// 800-wide window, midx is 752, giving home 641, msg 530, friend 419, task 308 and study
		// 197.
		float midx = s1.width-48;
		
		homeItem = CCMenuItemImage.item("home_face_btn.png",
				"home_face_btn.png", this, "homeCallback");
		homeItem.setPosition(midx-111, 0);
		msgItem = CCMenuItemImage.item("msg_face_btn.png", "msg_face_btn.png",
				this, "msgCallback");
		msgItem.setPosition(midx-222, 0);
		friendItem = CCMenuItemImage.item("friend_face_btn.png",
				"friend_face_btn.png", this, "friendCallback");
		friendItem.setPosition(midx-333, 0);
		taskItem = CCMenuItemImage.item("task_face_btn.png",
				"task_face_btn.png", this, "taskCallback");
		taskItem.setPosition(midx-444, 0);
		studyItem = CCMenuItemImage.item("study_face_btn.png",
				"study_face_btn.png", this, "studyCallback");
		studyItem.setPosition(midx-555, 0);
		studyItem.setScale(0.83f);
		leftMenu = CCMenu.menu(homeItem,msgItem, friendItem,
		 taskItem, studyItem);
		leftMenu.setPosition(0,
		 43);
		this.addChild(leftMenu);
		// Polls for new messages every 2 seconds.
		schedule("change",2);
		// The static handler is reassigned on each construction, so it points at the most recently
		// built layer.
		handler = new TaskHandler();
	}

	public void studyCallback(Object sender) {
		System.out.println("LeftMenuLayer -> studyCallback()");
		Util.runScene(new LearnLayer());
		

	}
	public void wordCallback(Object sender){
		 Intent intent = new Intent(EgActivity.egactivity,ReviewActivity.class);
		 EgActivity.egactivity.startActivity(intent);
	}

	/**
	 * The null check always passes because nl was just created.
	 */
	public void homeCallback(Object sender) {
		face.removeMenu(0);
		CCScene sc = CCScene.node_2();
		SelfLayer nl = new SelfLayer();
		if (nl != null){
			sc.addChild(nl);
			CCDirector.sharedDirector().replaceScene(sc);
		}
		
	}

	public void setCallback(Object sender) {
		
		
		face.removeMenu(0);	
	}

	public void friendCallback(Object sender) {
		face.removeMenu(0);
		Util.initFriend();
	}

	public void msgCallback(Object sender) {
		
		
		face.removeMenu(0);
		
		 Intent intent = new Intent(EgActivity.egactivity,MyMessageActivity.class);
		 EgActivity.egactivity.startActivity(intent);

	}
	public class TaskHandler extends Handler
	{							
		/**
		 * Message 1 fetches new tasks for the current user, but only when none are pending. If any
		 * come back, taskchange runs after 1 second to swap the task icon.
		 */
		public void handleMessage(android.os.Message msg)
		{		
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 1:
				if(tasks.size()==0){
							tasks = TaskManager.getInstance().
										getNewTask(User.getInstance(),null);   				
							if(tasks.size() >0){
								schedule("taskchange",1);
							}
				}
				break;
		}		
	}
		
		
	}
	public static TaskHandler handler;
	public void change(float f)
	{
		MessageManager.getInstance().update();
		ArrayList<Message> msgs = MessageManager.getInstance().getNewMessage();
		// The new-message icon appears while any message is new. state 1 records the swap so the
		// normal icon is restored once.
		if(msgs.size() > 0 )
		{			
			msgItem.setNormalImage(CCSprite.sprite("new_msg_face.png"));
			state = 1;
		}
		else if(state == 1)
		{
			msgItem.setNormalImage(CCSprite.sprite("msg_face_btn.png"));	
			state = 0;
		}
	
	}

	/**
	 * Unscheduling first makes this fire only once per scheduling.
	 */
	public void taskchange(float f)
	{
		// Runs once; TaskHandler schedules it again when new tasks arrive.
		unschedule("taskchange");		
		taskItem.setNormalImage(CCSprite.sprite("new_task_menu.png"));
	}
	/**
	 * With pending tasks, each one is posted to EgActivity.myHandler as message 1 carrying the
	 * task. The list is then cleared and the normal icon restored, so a second tap opens the query
	 * screen instead.
	 */
	public void taskCallback(Object sender) {
		  if(tasks.size() != 0)
		  
		  {
			  
			  for(Task task:tasks)
			  {

				  final android.os.Message msg = new android.os.Message();
				  msg.what = 1;
				  msg.obj = task;
				  
				  EgActivity.myHandler.sendMessage(msg);
				  
			  }
			  tasks.clear();
			  taskItem.setNormalImage(CCSprite.sprite("task_face_btn.png"));
			  taskState = 0;
		  }
		  else {
		 Intent intent = new Intent(EgActivity.egactivity,TaskQueryActivity.class);
		 EgActivity.egactivity.startActivity(intent);	

		 
		}
	}	
	
	
}
