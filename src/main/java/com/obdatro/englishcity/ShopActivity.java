/*
 * Runs the shop screen: four tab buttons pick a category, and each pick swaps the tab's plain and
 * highlighted buttons, recolours the grid frame and refills the goods grid through update.
 * Purchase results arrive from outside as messages to the static myHandler. It credits the user's
 * cash on success and drops the settled consume code from mProposedQueue. A looping background
 * track follows the music preference: it starts in onCreate, pauses in onPause, resumes in
 * onResume and is released in onDestroy.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.shop.Good;
import com.obdatro.englishcity.shop.ShopAdapter;
import com.obdatro.englishcity.shop.ShopManager;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Utilities;
import com.obdatro.englishcity.util.BuyItemRet;
import com.obdatro.englishcity.util.HttpInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopActivity extends Activity {
	/**
	 * Pending purchases keyed by consume code; it is static so it outlives this activity, and
	 * entries leave it only when a successful result for that code arrives.
	 */
	public static Map<String,Good> mProposedQueue = new HashMap<String , Good>();
	public static ShopActivity activity;
	/**
	 * Static so code outside the activity can post purchase results without a ShopActivity
	 * reference; its toasts use the static context assigned in onCreate.
	 */
	public static Handler myHandler = new Handler() {
		// 100: result of an item purchase, 101: ping request
		public void handleMessage(Message msg) {
			if(msg.what == 100) {
				BuyItemRet br = (BuyItemRet)msg.obj;
				if(br.mRet != 0) {
					// On failure nothing else changes, so the good stays in mProposedQueue under
					// its consume code.
					Utilities.showToast(context, "道具购买失败，请重新购买或联系客服！");
				}
				else {
					System.out.println(br.mCount);
					User user = User.getInstance();
					// The purchased amount from the result is passed to the shared User instance
					// before the queue is cleaned up.
					user.changeCash(br.mCount);
					Utilities.showToast(context, "道具购买成功！");
					// 从queue中去除消费成功的
					if(mProposedQueue != null && mProposedQueue.containsKey(br.mConsumeCode)) {
						mProposedQueue.remove(br.mConsumeCode);
					}
				}
				
			}
			else if(msg.what == 101) {
				EgActivity.isPing = true;
			}
		
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Plain tab buttons; each has a highlighted twin in the m_ set, and exactly one twin is shown
	 * after any tab click.
	 */
	private Button cashBtn, diamondBtn, toolBtn, decoBtn;
	private Button m_cashBtn, m_diamondBtn, m_toolBtn, m_decoBtn;
	Button mBackBtn;
	private static ShopAdapter adapter;
	private static GridView gallery;
	private static ArrayList<Good> goods;
    private RelativeLayout mLayout;
	private static Context context;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_layer);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity = this;
		context = this;
		// Sets the same flag that message 101 sets, as soon as the shop opens.
		EgActivity.isPing = true;
		mPreferences = new Preferences(this);
		gallery = (GridView)findViewById(R.id.shop_gallery_id);
		mLayout = (RelativeLayout)findViewById(R.id.gridview_layout);
		cashBtn = (Button)findViewById(R.id.shop_cash_button);
		cashBtn.setOnClickListener(mOnclickListener);
		diamondBtn = (Button)findViewById(R.id.shop_dimmand_button);
		diamondBtn.setOnClickListener(mOnclickListener);
		toolBtn = (Button)findViewById(R.id.shop_item_button);
		toolBtn.setOnClickListener(mOnclickListener);
		decoBtn = (Button)findViewById(R.id.shop_head_button);
		decoBtn.setOnClickListener(mOnclickListener);
		
		m_cashBtn = (Button)findViewById(R.id.shop_cash_button_1);
		m_cashBtn.setOnClickListener(mOnclickListener);
		m_diamondBtn = (Button)findViewById(R.id.shop_dimmand_button_1);
		m_diamondBtn.setOnClickListener(mOnclickListener);
		m_toolBtn = (Button)findViewById(R.id.shop_item_button_1);
		m_toolBtn.setOnClickListener(mOnclickListener);
		m_decoBtn = (Button)findViewById(R.id.shop_head_button_1);
		m_decoBtn.setOnClickListener(mOnclickListener);
		
		mBackBtn = (Button)findViewById(R.id.shop_back_btn);
		mBackBtn.setOnClickListener(mOnclickListener);
		
		// Fills the grid with the cash goods before the first frame; onStart repeats this through
		// the cash tab.
		update(4,0);
		music = MediaPlayer.create(ShopActivity.this, R.raw.inter_act);
		music.setLooping(true);
		// Creating the player does not start it, so it plays only when the preference allows.
		if(mPreferences.getMusic()) {
			music.start();
		}
		else {
			pauseMusic();
		}
	}
	MediaPlayer music;
	Preferences mPreferences;
	private void pauseMusic() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}
	
	/**
	 * Each tab case hides its own plain button and shows its twin, shows the other three plain
	 * buttons and hides their twins, then reloads the grid.
	 */
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

		
		public void onClick(View v) {
			// The m_ buttons also use this listener, but their ids have no case, so tapping the
			// active tab does nothing.
			switch(v.getId()) {
			case R.id.shop_cash_button:
				cashBtn.setVisibility(View.INVISIBLE);
				diamondBtn.setVisibility(View.VISIBLE);
				toolBtn.setVisibility(View.VISIBLE);
				decoBtn.setVisibility(View.VISIBLE);
				
				m_cashBtn.setVisibility(View.VISIBLE);
				m_diamondBtn.setVisibility(View.INVISIBLE);
				m_toolBtn.setVisibility(View.INVISIBLE);
				m_decoBtn.setVisibility(View.INVISIBLE);
				mLayout.setBackgroundResource(R.drawable.msg_border_bg_friend);
				
				update(4,0);
				break;
			case R.id.shop_dimmand_button:
				cashBtn.setVisibility(View.VISIBLE);
				diamondBtn.setVisibility(View.INVISIBLE);
				toolBtn.setVisibility(View.VISIBLE);
				decoBtn.setVisibility(View.VISIBLE);
				
				m_cashBtn.setVisibility(View.INVISIBLE);
				m_diamondBtn.setVisibility(View.VISIBLE);
				m_toolBtn.setVisibility(View.INVISIBLE);
				m_decoBtn.setVisibility(View.INVISIBLE);
				mLayout.setBackgroundResource(R.drawable.orange_cell);
				
				update(1,1);
				break;
			case R.id.shop_item_button:
				cashBtn.setVisibility(View.VISIBLE);
				diamondBtn.setVisibility(View.VISIBLE);
				toolBtn.setVisibility(View.INVISIBLE);
				decoBtn.setVisibility(View.VISIBLE);
				
				m_cashBtn.setVisibility(View.INVISIBLE);
				m_diamondBtn.setVisibility(View.INVISIBLE);
				m_toolBtn.setVisibility(View.VISIBLE);
				m_decoBtn.setVisibility(View.INVISIBLE);
				mLayout.setBackgroundResource(R.drawable.msg_border_bg_system);
				update(2,2);
				break;
			case R.id.shop_head_button:
				cashBtn.setVisibility(View.VISIBLE);
				diamondBtn.setVisibility(View.VISIBLE);
				toolBtn.setVisibility(View.VISIBLE);
				decoBtn.setVisibility(View.INVISIBLE);
				
				m_cashBtn.setVisibility(View.INVISIBLE);
				m_diamondBtn.setVisibility(View.INVISIBLE);
				m_toolBtn.setVisibility(View.INVISIBLE);
				m_decoBtn.setVisibility(View.VISIBLE);
				mLayout.setBackgroundResource(R.drawable.msg_border_bg_total);
				update(3,3);
				break;
			case R.id.shop_back_btn:
				finish();
				break;
			}
		}
	};
	
	// type 4 loads the cash goods from the server, other types come from the local shop
	private void update(int what,int type ) {
		if(what == 4) {
			if(goods != null) {
				// The old list is emptied before the field is pointed at the new one.
				goods.clear();
			}
			goods = HttpInterface.getGoods();
			// A null list means no goods could be fetched; the toast is shown and the adapter
			// below still receives null.
			if(goods == null) {
				Utilities.showToast(context, "当前没有网络连接无法兑换钻石！");
			}
		}
		else {
			goods = ShopManager.getInstsance().getTypeGoods(what);
			
		}
		// A fresh adapter per call replaces the whole grid contents rather than updating the old
		// one.
		adapter = new ShopAdapter(ShopActivity.this,goods);
		gallery.setAdapter(adapter);		
	}
	public void onStart() {
		super.onStart();
		// Every return to the foreground switches back to the cash tab and reloads the cash goods.
		mOnclickListener.onClick(cashBtn);
	}
	public void onResume() {
		super.onResume();
		// The isPlaying check avoids restarting a track that onCreate already started in the same
		// launch.
		if (music != null && mPreferences.getMusic() && !music.isPlaying()) {
			music.start();
		}
	}
	public void onPause() {
		pauseMusic();
		super.onPause();
	}
	public void onDestroy() {
		// Clears the static reference only if it still points here, so a newer ShopActivity
		// created earlier keeps its entry.
		if(activity==this)
			activity=null;
		super.onDestroy();
		if(music != null) {
			music.release();
		}
		// Static views and the adapter are dropped so they stop holding this destroyed activity.
		adapter = null;
		diamondBtn = null;
		toolBtn = null;
		decoBtn = null;
		m_diamondBtn = null;
		m_toolBtn = null;
		m_decoBtn = null;
		mBackBtn = null;
		gallery = null;
		mLayout = null;
		// Nulling the released player makes pauseMusic's null check skip it.
		music = null;
	}
	public void onStop() {
		super.onStop();
	}
}
