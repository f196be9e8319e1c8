/*
 * Shows the friend screen, where a grid switches between three lists: own friends, recommended or
 * searched users, and pending requests. Each tab click marks the tab with doSelected, asks
 * FriendManager for the list, and builds a fresh FriendListAdapter tagged with a Const type that
 * decides which popup actions appear. onCreate loads the friend list before the first tab is
 * shown.
 */
package com.obdatro.englishcity.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.Const;
import com.obdatro.englishcity.tools.DataStorage;

import java.util.ArrayList;

public class FriendActivity extends Activity {
	/**
	 * Static handle to the live instance; FriendListAdapter uses it to anchor popups, start
	 * activities and finish this screen, so it is set first in onCreate.
	 */
	public static FriendActivity activity;
	private EditText searchEdit;
	private Button finBtn;
	private GridView friendList;
	private FriendListAdapter adapter;
	/**
	 * Index of the active tab: 0 friends, 1 recommended, 2 requests.
	 */
	private int selected=0;
	
	/**
	 * The plain buttons show the highlighted look of the active tab; the buttons with the 1 suffix
	 * are the clickable versions for the other tabs.
	 */
	private Button friBtn;
	private Button recBtn;
	private Button reqBtn;
	
	private Button   friBtn1;
	private Button   recBtn1;
	private Button   reqBtn1;
	
	private View gridbk;
	Button mBackBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.friend_layer);
		gridbk=findViewById(R.id.dataright);
		friendList=(GridView)findViewById(R.id.friendGrid);
		
		friBtn=(Button)findViewById(R.id.friend_btn);
		recBtn=(Button)findViewById(R.id.friend_rec_btn);
		reqBtn=(Button)findViewById(R.id.friend_req_btn);
		friBtn1=(Button)findViewById(R.id.friend_btn1);
		friBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSelected(0);
				myFriend();
			}
		});
		recBtn1=(Button)findViewById(R.id.friend_rec_btn1);
		recBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doSelected(1);
				recUser();
			}
		});
		reqBtn1=(Button)findViewById(R.id.friend_req_btn1);
		reqBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doSelected(2);
				req();
			}
		});
		searchEdit=(EditText)findViewById(R.id.friendSearch);
		
		finBtn=(Button)findViewById(R.id.friend_find_btn);
		finBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String name = searchEdit.getText().toString();
				// Blank or whitespace-only input is ignored, but the untrimmed text is what gets
				// searched.
				if(!name.trim().equals(""))
				searchUser(name);
			}
		});
		mBackBtn = (Button)findViewById(R.id.friend_back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// init must run before the count is saved because it fills the manager's map; the saved
		// size includes the fixed entry that init always adds.
		FriendManager.getInstance().init();
		DataStorage.saveFriendSum(this, FriendManager.getInstance().getFriends().size());
		doSelected(0);
		myFriend();
	}
	/**
	 * Hides all six buttons, then shows the highlighted button of the chosen tab and the clickable
	 * buttons of the other two, and swaps the grid background; for example, index 1 shows recBtn,
	 * friBtn1 and reqBtn1.
	 */
	private void doSelected(int index) {
		friBtn.setVisibility(View.INVISIBLE);
		reqBtn.setVisibility(View.INVISIBLE);
		recBtn.setVisibility(View.INVISIBLE);
		friBtn1.setVisibility(View.INVISIBLE);
		reqBtn1.setVisibility(View.INVISIBLE);
		recBtn1.setVisibility(View.INVISIBLE);
		selected=index;
		switch (selected) {
		case 0:
			friBtn.setVisibility(View.VISIBLE);
			reqBtn1.setVisibility(View.VISIBLE);
			recBtn1.setVisibility(View.VISIBLE);
			gridbk.setBackgroundResource(R.drawable.msg_border_bg_friend);
			break;
		case 1:
			recBtn.setVisibility(View.VISIBLE);
			friBtn1.setVisibility(View.VISIBLE);
			reqBtn1.setVisibility(View.VISIBLE);
			gridbk.setBackgroundResource(R.drawable.msg_border_bg_system);
			break;
		case 2:
			reqBtn.setVisibility(View.VISIBLE);
			recBtn1.setVisibility(View.VISIBLE);
			friBtn1.setVisibility(View.VISIBLE);
			gridbk.setBackgroundResource(R.drawable.msg_border_bg_total);
			break;
		default:
			break;
		}
		
	}
	private void req() {

		ArrayList<Friend> values = FriendManager.getInstance().getReqs();
		update(values,Const.FRIEND_TYPE_REQ);
	}
	public void searchUser(String name){
		ArrayList<Friend> values = FriendManager.getInstance().searchUser(name);
		// Search results use the same type as recommendations, so their popup offers only the
		// add-friend action.
		update(values,Const.FRIEND_TYPE_RECO);
		
			
	}
	
	public void recUser(){
		ArrayList<Friend> values = FriendManager.getInstance().recUser();
		update(values,Const.FRIEND_TYPE_RECO);
	}
	
	public void myFriend(){
		ArrayList<Friend> values = FriendManager.getInstance().getFriends();
		update(values,Const.FRIEND_TYPE_SELF);
	}
	/**
	 * A new adapter is made on every switch instead of reusing one, so the type and the adapter's
	 * per-popup state always match the list shown.
	 */
	private void update(ArrayList<Friend> values, int type){
		adapter=new FriendListAdapter(this,values,type);
		friendList.setAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		// Only clears the static handle if it still points here, so a newer instance that has
		// already replaced it is not wiped.
		if(activity==this)
			activity=null;
		super.onDestroy();
	}
}
