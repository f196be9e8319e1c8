/*
 * Supplies the rows of a shop list and drives the purchase popups behind them. Each row shows a
 * good's image and name. Tapping a good whose use type is 4 opens a confirm popup that sends an
 * SMS billing message and records the good in ShopActivity's pending queue. Other goods open an
 * order popup with a quantity stepper, from which choose takes payment in diamonds or coins,
 * stores the items through ItemManager and hands over to orderConfirm. Every popup is centred on
 * ShopActivity.activity's decor view, so that static must be set before any row is tapped.
 */
package com.obdatro.englishcity.shop;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.ShopActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.ResourceManager;
import com.obdatro.englishcity.tools.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {
private final static String TAG = "ShopAdapter";
	
	private Context context;
	private ArrayList<Good> items;
	/**
	 * Built from the adapter's context; orderConfirm writes the income and prestige counts through
	 * it.
	 */
	private Preferences mPreferences;
	/**
	 * View references cached in a row's tag so that a recycled row skips the findViewById lookups.
	 */
	class Holder {
		RelativeLayout layer = null;
		ImageView img = null;
		TextView name =null;
	}
	public ShopAdapter(Context context, ArrayList<Good> items) {
		super();
		this.context = context;
		this.items = items;
		this.mPreferences = new Preferences(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled row already carries its Holder in its tag; only a freshly inflated row looks
		// its views up and attaches a new one.
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_element, null);
			holder.layer = (RelativeLayout) convertView.findViewById(R.id.shop_ele_layer);
			holder.img = (ImageView)convertView.findViewById(R.id.shop_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.shop_item_buy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final Good good = items.get(position);
		Log.i(TAG, good.getImage());
		if(good.getUseType() == 4)
		{
			// The drawable name is the image string minus its last four characters, so
			// "cash05.png" becomes "cash05"; getIdentifier returns 0 when no drawable has that
			// name.
			int resid = context.getResources().getIdentifier(good.getImage().substring(0, good.getImage().length() - 4), "drawable", context.getPackageName());
			if(resid == 0) {
				// The resolved id, or 0 with the cash01 fallback, is saved on the good because
				// speedRMB reads getResid to pick the popup icon.
				good.setResid(0);
				holder.img.setImageResource(R.drawable.cash01);
			}
			else {
				holder.img.setImageResource(resid);
				good.setResid(resid);
			}
		}
		else {
			int resid = ResourceManager.getInstance().getResId(good.getImage());
			holder.img.setImageResource(resid);
		}
		
		holder.name.setText(good.getName());
		
		// The listener captures this row's good, so a recycled view is given a new listener each
		// time it is bound.
		holder.layer.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(good.getUseType() == 4)
				{
					// mProposedQueue maps a consume code to the good last sent for billing,
					// stamped with its send time. A tap 20 s after sending is refused with a
					// toast; at 31 s the stale entry is removed and the purchase may start again.
					if(ShopActivity.mProposedQueue.containsKey(good.getConsumeCode()))
					{
						long now = System.currentTimeMillis();
						long proposed = ShopActivity.mProposedQueue.get(good.getConsumeCode()).getTime();
						if(now - proposed < 30*1000) {
							Utilities.showToast(context, "已有相同的交易在进行中，请完成后交易后再次购买！");
							return;
						}	
						else
							ShopActivity.mProposedQueue.remove(good.getConsumeCode());
					}
					speedRMB(good);
				}
				else
				{
					openPopup(good);
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Fixed fields that speedRMB's confirm handler joins, in a set order, into the billing SMS
	 * body.
	 */
	private static final String CPID      = "CPID_PLACEHOLDER";        //CPID,CP唯一标识
    private static final String CPSEVICEID= "CPSERVICEID_PLACEHOLDER"; //计费代码标识
    private static final String FEETYPE   = "12";           //计费类型
    private static final String FID       = "1000";         //商品编号
    private static final String CPSIGN    = "000000";       //签名方式
    private static final String PACKAGEID = "000000000000";
    
	/**
	 * Shows the billing confirm popup for an SMS-paid good; nothing is sent until its confirm
	 * button is pressed.
	 */
	private void speedRMB(Good good)
	{    
		
		LayoutInflater layoutInflater 
		  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		  ViewGroup rootView = (ViewGroup) layoutInflater.inflate(
		   R.layout.cash_detials_layout, null, true);
		  final PopupWindow popupWindow = new PopupWindow(rootView,   
			        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);                     
	  		  
		  popupWindow.showAtLocation(ShopActivity.activity.getWindow().getDecorView(), 
		          Gravity.CENTER, 0, 0);
		  
		  popupWindow.update();
		  ImageView img = (ImageView) rootView.findViewById(R.id.detail_item_icon);
		  TextView name =  (TextView) rootView.findViewById(R.id.detail_item_name);
		  TextView msg = (TextView) rootView.findViewById(R.id.detail_detail_other);
		   TextView msg1 = (TextView) rootView.findViewById(R.id.detail_buy_again);
		  name.setText("道具名称：" + good.getName());
		   
		  if(good.getResid() != 0)
			  img.setBackgroundResource(good.getResid());
		  else
			  img.setBackgroundResource(R.drawable.cash01);
		  // The price appears as points and as yuan, found by integer division by 100, so 600
		  // points reads 6 and 150 reads 1.
		  msg.setText(good.getPrice() + "点（即" + good.getPrice()/100 + "元人民币）点击确认按钮确认购买。中国移动");
		  msg1.setVisibility(View.GONE);
		  Button ok = (Button) rootView.findViewById(R.id.detail_postive_btn);
		  ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The send time is stored on the good and the good is queued before sending, which
				// is what the 30-second check in getView reads.
				long time = System.currentTimeMillis();
				good.setTime(time);
				ShopActivity.mProposedQueue.put(good.getConsumeCode(), good);
				StringBuffer content = new StringBuffer();
		        // The body is the fixed fields with the good's consume code placed between
		        // CPSEVICEID and FID, ending with the user id zero-padded to 16 digits, e.g. u_id
		        // 42 becomes 0000000000000042.
		        content.append(FEETYPE) .append( CPID) .append( CPSEVICEID) .append(
		        		good.getConsumeCode()) .append( FID) .append( PACKAGEID) .append(
		                CPSIGN).append(String.format("%016d",PublicGameDao.u_id));
		        System.out.println(content);
				SmsManager smsManager = SmsManager.getDefault();
				// The broadcast PendingIntent wraps an empty Intent and is passed as the sent
				// callback for every message part.
				PendingIntent pi = PendingIntent.getBroadcast(
						context, 0, new Intent(), 0);
				
				// Bodies over 70 characters are split by divideMessage and each part is sent on
				// its own; shorter bodies go as one message.
				if (content.length() > 70) {
					List<String> msgs = smsManager.divideMessage(content.toString());
					for (String msg : msgs) {
						smsManager.sendTextMessage("106588992", null, msg, pi, null);
					}
				} else {
					smsManager.sendTextMessage("106588992", null, content.toString(), pi, null);
				}
				
				ShopActivity.myHandler.sendEmptyMessage(101);
				popupWindow.dismiss();

			}
		});		  
		  
		  Button cancel = (Button) rootView.findViewById(R.id.detail_nagetive_btn);
		  cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});	
		   
	}
	/**
	 * Holds the order popup opened last by openPopup; choose dismisses it as well, so choose must
	 * only run after openPopup has set it.
	 */
	private PopupWindow popupWindow1=null;
	/**
	 * Order popup for goods that are not SMS-paid: shows name, image and description, plus a
	 * quantity whose price label is rebuilt on each step.
	 */
	private void openPopup(final Good item) {
		  LayoutInflater layoutInflater 
		  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		  ViewGroup rootView = (ViewGroup) layoutInflater.inflate(
		  R.layout.shop_item_order, null, true);
		  this.popupWindow1 = new PopupWindow(rootView,   
		        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true); 	  
		  
		  popupWindow1.showAtLocation(ShopActivity.activity.getWindow().getDecorView(), 
		          Gravity.CENTER, 0, 0);
		  
		  popupWindow1.update();
		  Button close = (Button) rootView.findViewById(R.id.order_buy_close_btn);
		  close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		  TextView title = (TextView) rootView.findViewById(R.id.item_order_name);
		  title.setText(item.getName());
		  
		  ImageView img = (ImageView) rootView.findViewById(R.id.shop_order_img);
		  img.setImageResource(item.getResid());
		  
		  TextView desc = (TextView) rootView.findViewById(R.id.shop_order_dec);
		  desc.setText(item.getDesc());
		  
		  final int type = item.getPriceType();
		  final TextView pric = (TextView) rootView.findViewById(R.id.shop_order_price);
		  pric.setText(getPriceText(type, item.getPrice(), 1));
		  final EditText num = (EditText) rootView.findViewById(R.id.shop_order_num);
		  Button minus = (Button) rootView.findViewById(R.id.item_minus);
		  minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The quantity lives only in the EditText text and is parsed again on each tap;
				// minus stops at 1 and plus stops at 100.
				int value = Integer.parseInt(num.getText().toString());
				if(value > 1)
				{
					num.setText(Integer.toString(value - 1));
					pric.setText(getPriceText(type, item.getPrice(), value - 1));
				}
			}
		});
		  Button adds = (Button) rootView.findViewById(R.id.item_add);
		  adds.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int value = Integer.parseInt(num.getText().toString());
				if(value < 100)
				{
					num.setText(Integer.toString(value + 1));
					pric.setText(getPriceText(type, item.getPrice(), value + 1));
				}
			}
		});
		  // Both buy buttons pass the typed quantity to choose, with 1 for diamonds and 2 for
		  // coins; the coin button is shown only when the price type is 2.
		  Button rmb = (Button) rootView.findViewById(R.id.shop_rmb_buy);
		  rmb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choose(item, Integer.parseInt(num.getText().toString()), 1);
			}
		});
		  Button coin = (Button) rootView.findViewById(R.id.shop_coin_buy);
		  if(type == 2)
		  {
			  coin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					choose(item, Integer.parseInt(num.getText().toString()), 2);
				}
			});
		  }
		  else
			  coin.setVisibility(View.GONE);
		    
	}
	
	/**
	 * Builds the total price label for count units. Type 1 shows diamonds only; type 2 shows
	 * diamonds or coins at 300 each, so price 2 and count 3 give 6 diamonds or 1800 coins. Any
	 * other type yields null.
	 */
	private String getPriceText(int type, int price, int count)
	{
		String str = null;
		int c = price * count;
		switch (type) {
			case 1:
				str = "钻石" + c +"颗";
				break;
			case 2:
				str = "钻石" + c +"颗或" + c*300 + "金币";
			default:
				break;
		}
		
		return str;
	}
	
	/**
	 * Prompt for the chosen payment button: 1 gives the diamond total, 2 the coin total at 300
	 * coins per price unit, and other values yield null.
	 */
	private String getFinalText(int type, Good item, int count)
	{
		String str = null;
		int c = item.getPrice() * count;
		
		switch (type) {
			case 1:
				str = "购买" + count + "个" + item.getName() + "将消耗" + c + "颗钻石，确定购买？";
				break;
			case 2:
				str = "购买" + count + "个" + item.getName() + "将花费" + item.getPrice()*count*300 + "金币，确定购买？";
			default:
				break;
		}
		
		return str;
	}
	
	/**
	 * The type argument is the button pressed: 1 charges diamonds, 2 charges coins at 300 per
	 * diamond, as the prompt says.
	 */
	private void choose(final Good item, final int value, final int type) {
		LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  ViewGroup rootView = (ViewGroup) layoutInflater.inflate(
		  R.layout.shop_choose_popmenu, null, true);
		  final PopupWindow popupWindow = new PopupWindow(rootView,   
		        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true); 	  
		  
		  popupWindow.showAtLocation(
				  ShopActivity.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		  
		  popupWindow.update();
		  TextView title = (TextView) rootView.findViewById(R.id.content_msg);
		  title.setText(getFinalText(type, item, value));
		  Button ok = (Button) rootView.findViewById(R.id.shop_buy_ok);
		  ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The level check runs before any balance is touched, so a user below the buy
				// level is refused without being charged.
				if(PublicGameDao.cityGrade < item.getBuyLevel())
				{
					Utilities.showToast(context, "您的等级不足" + item.getBuyLevel() +", 请努力升级后再来。");
					return;
				}
				switch (  type) {
					case 1:				
						// Cost scales with the quantity: 3 units at price 2 need 6 diamonds, or
						// 1800 coins in the coin branch. A short balance returns with a toast, and
						// nothing is added.
						if(User.getInstance().getCash() >= value * item.getPrice())
						{
							User.getInstance().changeCash(-value * item.getPrice());
						}
						else
						{
							Utilities.showToast(context, "您的钻石数量不足，请兑换足够的钻石再来吧。");
							return;
						}
						break;
					case 2:
						if(User.getInstance().getCoin() >= value * item.getPrice() * 300)
						{
							User.getInstance().changeCoin(-value * item.getPrice() * 300);
						}
						else
						{
							Utilities.showToast(context, "您的金币余额不足，快去打工赚点钱再来吧。");
							return;
						}
						break;
				}
				
				// A good with a nonzero correspond value grants that other item id instead, value
				// times getCorrespondValue of it; otherwise value units of the good's own id are
				// stored.
				if(item.getCorrespond() != 0)
				{
					ItemManager.getInstance().addItemToDB(
							new Item(item.getCorrespond(), value * item.getCorrespondValue()));
				}
				else
					ItemManager.getInstance().addItemToDB( new Item(item.getId(), value));
				
				// Dismissing popupWindow1 relies on openPopup having opened it, since choose is
				// only reached from its buttons.
				orderConfirm(item, value);
				popupWindow.dismiss();
				popupWindow1.dismiss();
			}
		});
		  Button cancel = (Button) rootView.findViewById(R.id.shop_buy_cancel);
		  cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow1.dismiss();
			}
		});
	}
	
	/**
	 * Success popup after a purchase. Type 1 goods are item cards and get a prompt to use them
	 * now; for other types the no button is hidden and yes only closes the popup.
	 */
	private void orderConfirm(final Good item, final int value)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  ViewGroup rootView = (ViewGroup) layoutInflater.inflate(
				  R.layout.order_confirm, null, true);
		  final PopupWindow popupWindow = new PopupWindow(rootView,   
		        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true); 	  
		  
		  popupWindow.showAtLocation(
				  ShopActivity.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		  
		  popupWindow.update();
		  TextView title = (TextView) rootView.findViewById(R.id.order_confirm_id);
		  title.setText(item.getName());
		  
		  ImageView img = (ImageView) rootView.findViewById(R.id.order_confirm_img);
		  img.setImageResource(item.getResid());
		  TextView quest = (TextView) rootView.findViewById(R.id.order_quest_id);
		  if(item.getType() == 1)
			  quest.setText("购买成功，是否立即使用购买的" + value + "张" 
		  		+ item.getName() + "道具卡？");
		  else
			  quest.setText("购买成功！");
		  
		  Button yes = (Button) rootView.findViewById(R.id.order_confirm_yes);
		  yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(item.getType() == 1)
				{
					// Using the cards consumes them through ItemManager, then applies an effect by
					// good id. Ids 1 to 3 pass value times 10, 50 or 100 as the second argument of
					// changeWealthNum. Ids 4 to 6 set the income count, and ids 7 to 9 the
					// prestige count, to value times 1, 5 or 10.
					ItemManager.getInstance().useItem(new Item(item.getId(), value), 0);
					switch (item.getId()) {
					case 1:
						AppActivity.game.changeWealthNum(0, value * 10, 0, 0);
						break;
					case 2:
						AppActivity.game.changeWealthNum(0, value * 50, 0, 0);
						break;
					case 3:
						AppActivity.game.changeWealthNum(0, value * 100, 0, 0);
						break;
					case 4:
						mPreferences.setIncomeCount(value * 1);
						break;
					case 5:
						mPreferences.setIncomeCount(value * 5);
						break;
					case 6:
						mPreferences.setIncomeCount(value * 10);
						break;
					case 7:
						mPreferences.setPrestigeCount(value * 1);
						break;
					case 8:
						mPreferences.setPrestigeCount(value * 5);
						break;
					case 9:
						mPreferences.setPrestigeCount(value * 10);
						break;
					}
					String msg = "成功使用" + Integer.toString(value) + "张" 
							+ item.getName() + "道具卡！";
					Utilities.showToast(context, msg);
				}
				popupWindow.dismiss();
			}
		});
		  final Button no = (Button) rootView.findViewById(R.id.order_confirm_no);
		  if(item.getType() != 1)
			  no.setVisibility(View.GONE);
		  no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}
}
