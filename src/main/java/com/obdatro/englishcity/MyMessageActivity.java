/*
 * Lists the player's messages under three tabs, all, system and friend, and lets list rows post
 * actions back through mHandler. onCreate marks the all tab as selected and loads it. Tab clicks
 * go from onClick to switchToMsgType, which updates the tab visuals and calls update. update
 * refreshes MessageManager and rebuilds the adapter around the chosen list. Which of the three top
 * buttons is visible is the only record of the selected tab.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obdatro.englishcity.msg.MessageAdapter;
import com.obdatro.englishcity.msg.MessageManager;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;

public class MyMessageActivity extends Activity{

	Button mBackBtn;
	
	private ListView mMsgListView;
	private ArrayList<com.obdatro.englishcity.msg.Message> msgs;
	private MessageAdapter adapter;
	/**
	 * Handles codes posted through this handler, which every MessageAdapter receives: 0 shows a
	 * not-yet-available toast, 1 deletes the message in obj, and 2 and 3 accept or refuse the
	 * friend request whose id is in arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			Object msgObj = msg.obj;
			switch (msgId) {
			case 0:
				Toast.makeText(MyMessageActivity.this, "功能尚在开发中...", Toast.LENGTH_LONG).show();
				break;
			case 1://删除消息
				com.obdatro.englishcity.msg.Message delmsg = (com.obdatro.englishcity.msg.Message)msgObj;
				AppActivity.game.deleteMsg(delmsg.getId());
				msgs.remove(delmsg);
				// After deleting through game.deleteMsg and from msgs, the adapter is rebuilt. The
				// old adapter's visible position is read first and restored with setSelection, so
				// the list keeps its place.
				int prePos = adapter.getCurrentVisiblePosition();
				adapter = new MessageAdapter(MyMessageActivity.this, msgs, mHandler);
				mMsgListView.setAdapter(adapter);
				mMsgListView.setSelection(prePos);
				break;
			case 2://同意添加好友
				HttpInterface.agreeFriend(msg.arg1, true);
				break;
			case 3://拒绝添加好友
				HttpInterface.agreeFriend(msg.arg1, false);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.message_layout_new);

		//默认显示全部信息
		btnSelectFriendTop = (Button) findViewById(R.id.msg_select_btn_top_friend);
		btnSelectSystemTop = (Button) findViewById(R.id.msg_select_btn_top_system);
		btnSelectTotalTop = (Button) findViewById(R.id.msg_select_btn_top_total);
		// Only the selected tab's top button is visible; switchToMsgType relies on this starting
		// state to treat all as current.
		btnSelectTotalTop.setVisibility(View.VISIBLE);
		btnSelectFriendTop.setVisibility(View.INVISIBLE);
		btnSelectSystemTop.setVisibility(View.INVISIBLE);
		msgBorderView = findViewById(R.id.msg_border);
		msgBorderView.setBackgroundResource(R.drawable.msg_border_bg_total);
		mBackBtn = (Button) findViewById(R.id.msg_back_btn);
		mMsgListView = (ListView) findViewById(R.id.msg_list);
		initData();
	}

	private void initData(){
		mMsgListView = (ListView) findViewById(R.id.msg_list);
		update(0);
	}
	
	private void update(int type) {
		// Refreshes the manager before reading. Type 0 loads all messages, 1 system and 2 friend;
		// any other value leaves msgs and the adapter unchanged.
		MessageManager.getInstance().update();
		switch (type) {
		case 0:
			msgs = MessageManager.getInstance().getMessage();
			adapter = new MessageAdapter(this, msgs, mHandler);
			mMsgListView.setAdapter(adapter);
			break;
		case 1:
			msgs = MessageManager.getInstance().getSystemMsg();
			adapter = new MessageAdapter(this, msgs, mHandler);
			mMsgListView.setAdapter(adapter);
			break;
		case 2:
			msgs = MessageManager.getInstance().getFriendMsg();
			adapter = new MessageAdapter(this, msgs, mHandler);
			mMsgListView.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

	
	/**
	 * The top and bottom buttons of the same tab share a case, so both lead to the same switch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_back_btn:
			finish();
			break;
		case R.id.msg_select_btn_bottom_total:
		case R.id.msg_select_btn_top_total://全部
			switchToMsgType(0);
			break;
		case R.id.msg_select_btn_bottom_system:
		case R.id.msg_select_btn_top_system://系统
			switchToMsgType(1);
			break;
		case R.id.msg_select_btn_bottom_friend:
		case R.id.msg_select_btn_top_friend://朋友
			switchToMsgType(2);
			break;
		}
	}
	
	private void switchToMsgType(int msgType) {
		switch (msgType) {
		case 0:
			// Acts only when the target tab is not already selected, so tapping the current tab
			// does not reload the list.
			if (btnSelectTotalTop.getVisibility() == View.INVISIBLE) {
				btnSelectTotalTop.setVisibility(View.VISIBLE);
				btnSelectFriendTop.setVisibility(View.INVISIBLE);
				btnSelectSystemTop.setVisibility(View.INVISIBLE);
				msgBorderView.setBackgroundResource(R.drawable.msg_border_bg_total);
				update(0);
			}
			break;
		case 1:
			if (btnSelectSystemTop.getVisibility() == View.INVISIBLE) {
				btnSelectTotalTop.setVisibility(View.INVISIBLE);
				btnSelectFriendTop.setVisibility(View.INVISIBLE);
				btnSelectSystemTop.setVisibility(View.VISIBLE);
				msgBorderView.setBackgroundResource(R.drawable.msg_border_bg_system);
				update(1);
			}
			break;
		case 2:
			if (btnSelectFriendTop.getVisibility() == View.INVISIBLE) {
				btnSelectTotalTop.setVisibility(View.INVISIBLE);
				btnSelectFriendTop.setVisibility(View.VISIBLE);
				btnSelectSystemTop.setVisibility(View.INVISIBLE);
				msgBorderView.setBackgroundResource(R.drawable.msg_border_bg_friend);
				update(2);
			}
			break;
		}
	}
	
	private Button btnSelectTotalTop;
	private Button btnSelectSystemTop;
	private Button btnSelectFriendTop;
	private View msgBorderView;
	
}
