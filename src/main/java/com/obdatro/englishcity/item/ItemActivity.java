/*
 * Full-screen landscape screen that lists the player's items in a grid split into three tabs. Each
 * tab has a top button and a bottom button. Only the top button of the selected tab is visible,
 * and the grid border colour follows the tab. Switching tabs asks ItemManager for that type's
 * items and installs a fresh ItemAdapter. Static fields expose the current activity, the item list
 * and the handler, so ItemAdapter can refresh the grid and anchor its popups.
 */
package com.obdatro.englishcity.item;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.obdatro.englishcity.R;

import java.util.ArrayList;

public class ItemActivity extends Activity {
	private static ItemAdapter adapter;
	private static GridView goodsGridView;
	public static ArrayList<Item> items = null;
	public static ItemActivity activity;
	private Button btnSelectOriginalTop;
	private Button btnSelectDecoraterTop;
	private Button btnSelectSelftTop;
	private View goodsBorder;
	Button mBackBtn;

	/**
	 * ItemAdapter sends what 1 after an item is used, and the handler then redraws the grid from
	 * the current static adapter. Other codes are ignored.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.goods_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// ItemAdapter uses this static reference to anchor its popup.
		activity = this;

		// 控制顺序，为了实现让用户点击哪个按钮那个就在上面
		btnSelectOriginalTop = (Button) findViewById(R.id.goods_select_btn_top_original);
		btnSelectDecoraterTop = (Button) findViewById(R.id.goods_select_btn_top_decorate);
		btnSelectSelftTop = (Button) findViewById(R.id.goods_select_btn_top_self);
		btnSelectDecoraterTop.setVisibility(View.INVISIBLE);
		btnSelectOriginalTop.setVisibility(View.INVISIBLE);
		btnSelectSelftTop.setVisibility(View.VISIBLE);

		goodsBorder = findViewById(R.id.goods_border);
		goodsBorder.setBackgroundResource(R.drawable.orange_cell);
		goodsGridView = (GridView) findViewById(R.id.goods_grid);
		mBackBtn = (Button) findViewById(R.id.item_back_btn);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start, including a return from another screen, resets the screen to tab 1 and
		// reloads its items.
		putGoodsSelectBtnFront(1);
		update(1);
	}

	/**
	 * 1 is the self tab with the orange border, 2 the original tab, and 3 the decorate tab; any
	 * other value changes nothing.
	 */
	private void putGoodsSelectBtnFront(int i) {
		switch (i) {
		case 1:// top
			btnSelectSelftTop.setVisibility(View.VISIBLE);
			btnSelectOriginalTop.setVisibility(View.INVISIBLE);
			btnSelectDecoraterTop.setVisibility(View.INVISIBLE);
			goodsBorder.setBackgroundResource(R.drawable.orange_cell);
			break;
		case 2:
			btnSelectSelftTop.setVisibility(View.INVISIBLE);
			btnSelectOriginalTop.setVisibility(View.VISIBLE);
			btnSelectDecoraterTop.setVisibility(View.INVISIBLE);
			goodsBorder.setBackgroundResource(R.drawable.item_cell_wgb);
			break;
		case 3:
			btnSelectSelftTop.setVisibility(View.INVISIBLE);
			btnSelectOriginalTop.setVisibility(View.INVISIBLE);
			btnSelectDecoraterTop.setVisibility(View.VISIBLE);
			goodsBorder.setBackgroundResource(R.drawable.item_cell_wrb);
			break;

		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_back_btn:
			finish();
			break;
		case R.id.goods_select_btn_bottom_self:
			// The top and bottom buttons of a tab act the same way. The visibility check skips the
			// reload when that tab is already selected.
			if (btnSelectSelftTop.getVisibility() == View.INVISIBLE) {
				putGoodsSelectBtnFront(1);
				update(1);
			}
			break;
		case R.id.goods_select_btn_bottom_original:
			if (btnSelectOriginalTop.getVisibility() == View.INVISIBLE) {
				putGoodsSelectBtnFront(2);
				update(2);
			}
			break;
		case R.id.goods_select_btn_bottom_decorate:
			if (btnSelectDecoraterTop.getVisibility() == View.INVISIBLE) {
				putGoodsSelectBtnFront(3);
				update(3);
			}
			break;

		case R.id.goods_select_btn_top_self:
			if (btnSelectSelftTop.getVisibility() == View.INVISIBLE) {
				putGoodsSelectBtnFront(1);
				update(1);
			}
			break;
		case R.id.goods_select_btn_top_original:
			if (btnSelectOriginalTop.getVisibility() == View.INVISIBLE) {
				putGoodsSelectBtnFront(2);
				update(2);
			}
			break;
		case R.id.goods_select_btn_top_decorate:
			if (btnSelectDecoraterTop.getVisibility() == View.INVISIBLE) {
				putGoodsSelectBtnFront(3);
				update(3);
			}
			break;
		}
	}

	/**
	 * A new adapter is built on each tab change and kept in the static field that mHandler
	 * refreshes.
	 */
	private void update(int type) {
		// 按类型重新获取道具并刷新列表
		items = ItemManager.getInstance().getTypeItem(type);
		adapter = new ItemAdapter(this, items);
		goodsGridView.setAdapter(adapter);
	}

	public void onStop() {
		super.onStop();
		// remove() empties the list that ItemActivity.items also points to and drops the adapter's
		// references. onStart rebuilds both through update(1).
		adapter.remove();

	}
	@Override
	protected void onDestroy() {
		// Cleared only while it still points at this instance, so a newer ItemActivity is not
		// unset.
		if(activity==this)
			activity=null;
		super.onDestroy();
	}

}
