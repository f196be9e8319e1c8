/*
 * Binds each item to a grid cell that shows its image, the count held in ItemManager, and a use
 * button. Tapping the image opens a popup with the item's name, picture and description. Tapping
 * the button spends one of the item and applies its effect according to its use type and id. After
 * a successful use, it updates ItemActivity's list and posts message 1 to ItemActivity.mHandler so
 * the grid redraws. Either outcome is reported with a toast.
 */
package com.obdatro.englishcity.item;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.nativedao.ItemDecoDao;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.tools.Preferences;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {
	private ArrayList<Item> items;
	private Context context;
	private Preferences mPreferences;

	public ItemAdapter(Context context, ArrayList<Item> items) {
		this.context = context;
        this.items = items;
		mPreferences = new Preferences(context);
        
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled cells reuse the views found here through the ViewHolder tag, which avoids
		// repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_grid_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.goods_item_image);
			holder.value = (TextView) convertView.findViewById(R.id.goods_item_text);
			holder.btn = (Button) convertView.findViewById(R.id.goods_item_btn_use);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The count shown comes from ItemManager by item id, not from the item's own value.
		holder.value.setText(Integer.toString(ItemManager.getInstance().getItemNum(items.get(position).getId())));
		holder.img.setImageResource(items.get(position).getResId());
		// Items of use type 2 cannot be used from this screen, so their button is disabled.
		if (items.get(position).getUseType() == 2) {
			holder.btn.setEnabled(false);
		} else {
			holder.btn.setEnabled(true);
		}
		// Listeners are set on every bind because a recycled cell may now show a different
		// position.
		holder.img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopup(items.get(position));
			}
		});
		holder.btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean select = false;
				// 判断是否够数量
				int itemNum = ItemManager.getInstance().getItemNum(items.get(position).getId());
				// With no items held, select stays false and only the failure toast appears.
				if (itemNum > 0) {
					// 判断类型
					Item item = items.get(position);
					// Type 3 records the decoration for the current user, starts the building
					// animation, and passes a one-count Item with 0 to useItem.
					if (item.getUseType() == 3) {
						ItemDecoDao.save(User.getInstance().getUid(), item.getId());
						Builds.getInstance().startAnimation();
						ItemManager.getInstance().useItem(new Item(item.getId(), 1), 0);
						select = true;
					}else if (item.getUseType() == 1){//直接使用
						// Ids 1 to 3 add 10, 50 or 100 wealth and succeed only if changeWealthNum
						// returns true. Ids 4 to 6 set the income count to 1, 5 or 10, and ids 7
						// to 9 set the prestige count to 1, 5 or 10. Any other id leaves select
						// false.
						switch (items.get(position).getId()) {
						case 1://economic_plus_10
							//如果对应项数量大于零
							if (itemNum > 0) {
								// Stores the count left after spending one, so an itemNum of 3
								// becomes 2. The clamp makes 0 the floor, which itemNum > 0
								// already guarantees.
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);
								select = AppActivity.game.changeWealthNum(0, 10, 0, 0);
							}
							break;
						case 2://economic_plus_50
							if (itemNum > 0) {
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);						
								select = AppActivity.game.changeWealthNum(0, 50, 0, 0);
							}
							break;
						case 3://economic_plus_100
							if (itemNum > 0) {
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);
								select = AppActivity.game.changeWealthNum(0, 100, 0, 0);
							}
							break;
						case 4://income_plus_10
							if (itemNum > 0) {
								mPreferences.setIncomeCount(1);
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);
								select = true;
							}
							break;
						case 5://income_plus_50
							if (itemNum > 0) {
								mPreferences.setIncomeCount(5);
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);
								select = true;
							}
							break;
						case 6://income_plus_100
							if (itemNum > 0) {
								mPreferences.setIncomeCount(10);
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);
								select = true;
							}
							break;
						case 7://prestige_plus_10
							if (itemNum > 0) {
								mPreferences.setPrestigeCount(1);
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);
								select = true;
							}
							break;
						case 8://prestige_plus_50
							if (itemNum > 0) {
								mPreferences.setPrestigeCount(5);
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);
								select = true;
							}
							break;
						case 9://prestige_plus_100
							if (itemNum > 0) {
								mPreferences.setPrestigeCount(10);
								items.get(position).setValue((itemNum-1)<0?0:(itemNum-1));
								ItemManager.getInstance().useItem(items.get(position), 1);
								select = true;
							}
							break;
						}
					} else {
						// select stays false here, so the failure toast below follows this one.
						Toast.makeText(context,"道具"+items.get(position).getName()+"需要在好友家使用", Toast.LENGTH_SHORT).show();
					}
				} 
				// Message arg1 carries the item id, but the handler checks only what 1 and then
				// redraws.
				if (select) {
					Message msg = ItemActivity.mHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = items.get(position).getId();
					ItemActivity.items.get(position).setValue(items.get(position).getValue());
					ItemActivity.mHandler.sendMessage(msg);
					Toast.makeText(context,"道具" + items.get(position).getName() + "使用成功！", Toast.LENGTH_SHORT).show();	
				} else {
					Toast.makeText(context,"道具" + items.get(position).getName() + "数量不足，使用失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	/**
	 * popupWindow 用来显示道具的图片与详细信息的图画
	 */
	private void openPopup(Item item) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup popView = (ViewGroup) inflater.inflate(R.layout.item_pop, null, true);
		TextView tv1 = (TextView) popView.findViewById(R.id.item_pop_name);
		tv1.setText(item.getName());
		ImageView iv2 = (ImageView) popView.findViewById(R.id.item_pop_image);
		iv2.setImageResource(item.getResId());
		TextView tv3 = (TextView) popView.findViewById(R.id.item_pop_desc);
		tv3.setText(item.getDesc());
		// The popup is focusable, so it takes touches until it is closed.
		final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Needs ItemActivity.activity to be set; it is null before onCreate and after that
		// activity's onDestroy.
		popupWindow.showAtLocation(ItemActivity.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.update();
		Button btn = (Button)popView.findViewById(R.id.item_close_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * After this, getCount and getView fail on the null list, so the adapter must not be shown
	 * again. ItemActivity installs a new one in onStart.
	 */
	public void remove() {
		items.clear();
		context = null;
		items = null;
	}
	
	public class ViewHolder {
		ImageView img=null;
		TextView value=null;
		Button btn=null;
	}
}
