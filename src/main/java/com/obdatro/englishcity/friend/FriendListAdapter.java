/*
 * Renders a list of Friend entries as grid cells and, on tap, opens a full-screen popup whose
 * buttons depend on the list type given at construction. The popup actions call HttpInterface and
 * then update FriendManager, this adapter's data, the saved friend count, or the game scene. The
 * popup is shown over FriendActivity.activity, so that activity must be alive while the adapter is
 * used.
 */
package com.obdatro.englishcity.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.Const;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.head.Head;
import com.obdatro.englishcity.head.HeadManager;
import com.obdatro.englishcity.msg.SendMessage;
import com.obdatro.englishcity.ne.FriendLayer;
import com.obdatro.englishcity.ne.InfoLayer;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.ne.TravelLayer;
import com.obdatro.englishcity.tools.DataStorage;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;

import org.cocos2d.nodes.CCNode;

public class FriendListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Friend> mData;
	private int type;
	private Context context;
	private ArrayList<Integer>selected;
	/**
	 * The type is one of the Const friend types and is only read when building the popup.
	 */
	public FriendListAdapter(Context context, ArrayList<Friend> data, int type) {
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.context=context;
		selected=new ArrayList<Integer>();
		this.type = type;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}
	
	
   public ArrayList<Integer>getSelected(){
	return selected;   
   }
   public void clearSelected(){
	   selected.clear();
   }


	/**
	 * Holds the most recently opened popup; every button listener dismisses through this field, so
	 * opening a second popup redirects earlier listeners to the new one.
	 */
	PopupWindow popupWindow = null;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each field below is rebound on every call.
		if (convertView == null) {
			convertView=mInflater.inflate(R.layout.friends, null);
		}
		// bind every time so recycled views show the current item
		final Friend value= mData.get(position);
		ImageView headImg = (ImageView)convertView.findViewById(R.id.friendHaad);
		
		Resources res = convertView.getResources();
		// A picid with no matching Head falls back to the default portrait drawable.
		Head head = HeadManager.getInstance().getHeadByPicId(value.picid);
		if(head!=null){
			Drawable img = res.getDrawable(head.resId);
			headImg.setImageDrawable(img);
		}
		else{
			Drawable img = res.getDrawable(R.drawable.touxiang);
			headImg.setImageDrawable(img);
		}
		
		TextView  nameText = (TextView)convertView.findViewById(R.id.friendName);
		String name = value.userName;
		nameText.setText(name);
		
		LinearLayout layer = (LinearLayout)convertView.findViewById(R.id.friend_layer);
		// The listener captures this position's Friend, so a recycled view gets a new listener
		// bound to its new item.
		layer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openPopup(value);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Button visibility by type: SELF shows send, visit and delete (delete hidden for userId -1);
	 * RECO shows only the add-friend button; REQ shows only accept and reject. Close is always
	 * shown.
	 */
	private void openPopup(Friend friend){
		final String uidStr = Integer.toString(friend.userId);
		final String nameStr = friend.userName;
		final int picId = friend.picid;
		final int uid = Integer.parseInt(uidStr);
		LayoutInflater mLayoutInflater = (LayoutInflater) 
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup rootView = (ViewGroup)mLayoutInflater.inflate(R.layout.friend_popup,
				null, true);
		
		Button close = (Button)rootView.findViewById(R.id.friend_quit_btn);
		
		Button send = (Button)rootView.findViewById(R.id.friend_send_msg_btn);
		//如果是自己好友就设置为可见，否则不可见
		if(type==Const.FRIEND_TYPE_RECO){
			send.setVisibility(View.GONE);
		}else if(type==Const.FRIEND_TYPE_REQ){
			send.setVisibility(View.GONE);
		}
		
		Button visit = (Button)rootView.findViewById(R.id.friend_visit_btn);
		if(type==Const.FRIEND_TYPE_REQ||type==Const.FRIEND_TYPE_RECO){
			visit.setVisibility(View.GONE);
		}
		Button delete = (Button)rootView.findViewById(R.id.friend_delete_btn);
		if(type==Const.FRIEND_TYPE_RECO||type==Const.FRIEND_TYPE_REQ){
			delete.setVisibility(View.GONE);
		}
		else if(friend.userId==-1){
			delete.setVisibility(View.GONE);
		}
		
		//不是自己的好友列表，显示加好友
		Button miss= (Button)rootView.findViewById(R.id.friend_req_miss_btn);
		if(type==Const.FRIEND_TYPE_SELF||type==Const.FRIEND_TYPE_REQ){
			miss.setVisibility(View.GONE);
		}
		
		//对好友请求做批复
		Button yes=(Button)rootView.findViewById(R.id.friend_req_yes_btn);
		if(type==Const.FRIEND_TYPE_SELF||type==Const.FRIEND_TYPE_RECO){
			yes.setVisibility(View.GONE);
		}
        Button no=(Button)rootView.findViewById(R.id.friend_req_no_btn);
        if(type==Const.FRIEND_TYPE_SELF||type==Const.FRIEND_TYPE_RECO){
        	no.setVisibility(View.GONE);
		}
        
		ImageView head = (ImageView)rootView.findViewById(R.id.friend_head_pop);
		Head h = HeadManager.getInstance().getHeadByPicId(friend.picid);
		if(h!=null)
			head.setImageResource(h.resId);
		else
			head.setImageResource(R.drawable.touxiang);
		TextView name = (TextView)rootView.findViewById(R.id.friend_name_pop);
		name.setText(nameStr);
		TextView levelView = (TextView)rootView.findViewById(R.id.friend_level_pop);
		// The level shown is always 1 rather than a value from the Friend.
		levelView.setText(Integer.toString(1));
		// Width and height come from the default display, so the popup fills the whole screen and
		// is focusable.
		int mWidth = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int mheight = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getHeight();
		popupWindow = new PopupWindow(
				rootView, mWidth, mheight, true);
		popupWindow.showAtLocation(
				FriendActivity.activity.getWindow().getDecorView(), Gravity.CENTER, 
				0, 0);
		popupWindow.update();
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendActivity.activity, SendMessage.class);
				// The uid travels as a string while picid and level are ints, so SendMessage must
				// read them with matching getters.
				intent.putExtra("uid", uidStr);
				intent.putExtra("picid", picId);
				intent.putExtra("name", nameStr);
				intent.putExtra("level", 1);
				FriendActivity.activity.startActivity(intent);
				popupWindow.dismiss();
			}
		});
		miss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The toast and dismiss follow the request without looking at any result from
				// addFriend.
				HttpInterface.addFriend(uid);
				Toast.makeText(context, "好友请求发送成功", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
			}
		});
		visit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup closes first; the scene only switches when getFriendCityLayout returns
				// true, otherwise the friend screen stays open.
				popupWindow.dismiss();
				
				if(AppActivity.game.getFriendCityLayout(uid)){
					
					TMXOrtho.getInstance().removeAnimation();
					// Sets the global friend-visit id and flag, then refreshes buildings, the user
					// record for that id and the info layer, all before the overlay layers are
					// added.
					PublicGameDao.friendid=uid;
					PublicGameDao.isFriend=true;
					Builds.getInstance().update();
					User.getInstance().reset(PublicGameDao.friendid);
					InfoLayer.getInstance().fresh();
				
					// Removes any FriendLayer left from an earlier visit, since the new one uses
					// the same tag -103; this keeps at most one such overlay.
					CCNode node = TMXOrtho.getInstance().getChildByTag(-103);
					if(node!=null)
						node.removeSelf();
					TravelLayer tl = new TravelLayer(false);
					// TravelLayer goes at z 4 with tag 4, and the FriendLayer below it at z 3 is
					// scaled by the map's own scale factors so it matches the map.
					TMXOrtho.getInstance().addChild(tl,4,4);
					FriendLayer fl = new FriendLayer();
					fl.setScaleX(TMXOrtho.xs);
					fl.setScaleY(TMXOrtho.ys);
					TMXOrtho.getInstance().addChild(fl,3,-103);
					FriendActivity.activity.finish();
				}
				
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 100271 is the fixed entry that FriendManager.init always adds, so it can't be
				// deleted here.
				if(100271==uid){
					Toast.makeText(context, "此好友不可删除！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The local map and list change only after the server reports success; mData
				// becomes a fresh copy from the manager, so the deleted friend disappears on
				// redraw.
				boolean result = HttpInterface.delFriend(uid);
				if(result){
					popupWindow.dismiss();
					FriendManager.getInstance().delFriend(uid);
					mData = FriendManager.getInstance().getFriends();
					Toast.makeText(context, "好友删除成功", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}else{
					Toast.makeText(context, "好友删除失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On success, init reloads friends and the count is saved again, so the accepted
				// user is counted; mData is then replaced by the request list. The popup closes
				// either way.
				boolean result = HttpInterface.agreeFriend(uid, true);
				if(result){
					FriendManager.getInstance().init();
					DataStorage.saveFriendSum(context, FriendManager.getInstance().getFriends().size());
					mData= FriendManager.getInstance().getReqs();
					notifyDataSetChanged();
				}
				popupWindow.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result is not used and mData is not refreshed, so the rejected request stays
				// visible until the list is reloaded.
				boolean result = HttpInterface.agreeFriend(uid, false);
				popupWindow.dismiss();
			}
		});
		
	}

	/**
	 * Removes only the first entry with a matching userId, from this adapter's list only; the
	 * break stops the loop right after the removal shifts the indexes.
	 */
	public void delFriend(int id){
		for(int i=0;i<mData.size();i++){
			if(mData.get(i).userId==id){
				mData.remove(i);
				break;
			}
		}
	}
}
