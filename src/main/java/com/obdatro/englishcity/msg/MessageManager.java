/*
 * Singleton holder of the player's message list, fetched from AppActivity.game when first created
 * and again on each update call, which replaces the whole list. The filter methods build fresh
 * lists by state (0 counts as unread) or by type (0 system, 2 friend send, matching
 * MessageAdapter's constants). createValue appends ten generated sample messages to the current
 * list.
 */
package com.obdatro.englishcity.msg;

import com.obdatro.englishcity.AppActivity;

import java.util.ArrayList;

public class MessageManager {
	private static MessageManager _inst = null;
	private ArrayList<Message> msgs;

	public static MessageManager getInstance() {
		if (_inst == null)
			_inst = new MessageManager();
		return _inst;
	}

	private MessageManager() {
		msgs = new ArrayList<Message>();
		update();
	}

	public void update() {
		msgs = AppActivity.game.getMsg();
	}

	public ArrayList<Message> getMessage() {
		return msgs;
	}

	/**
	 * 返回未读消息
	 */
	public ArrayList<Message> getNewMessage() {
		ArrayList<Message> newMsg = new ArrayList<Message>();
		for(Message msg : msgs){
			if(msg.getState() == 0){
				newMsg.add(msg);
			}
		}
		return newMsg;
	}

	public void createValue() {
		Message msg;
		for (int i = 0; i < 10; i++) {
			msg = new Message();
			// Samples cycle state through 0/1 and type through 0/1/2; for example, i=5 gives state
			// 1 and type 2, so five of the ten are unread.
			msg.setState(i % 2);
			msg.setTitle("title: " + Integer.toString(i));
			msg.setContent("content: " + Integer.toString(i));
			msg.setType(i % 3);
			msg.setFromName("User " + Integer.toString(i));
			msg.setItemId(i);
			msgs.add(msg);
		}
	}

	public ArrayList<Message> getFriendMsg() {
		ArrayList<Message> fms = new ArrayList<Message>();
		for (Message msg : msgs) {
			if (msg.getType() == 2) {
				fms.add(msg);
			}
		}
		return fms;
	}

	public ArrayList<Message> getSystemMsg() {
		ArrayList<Message> sms = new ArrayList<Message>();
		for (Message msg : msgs) {
			if (msg.getType() == 0) {
				sms.add(msg);
			}
		}
		return sms;
	}
	
	public int getUnreadSize(){
		int sum = 0;
		for(Message msg : msgs){
			if(msg.getState() == 0){
				++sum;
			}
		}
		return sum;
	}
}
