/*
 * Screen for sending a canned message to another player, optionally with coins and one gift item.
 * onCreate reads the recipient's uid, name, level and picture id from the intent extras. It fills
 * two spinners (message text and coin amount) and a gallery of type-2 items, then wires the
 * buttons. The spinner listeners and gallery clicks set the shared fields contentStr, money and
 * toolID and re-enable sending. Send joins these fields into one string and sends it to the uid
 * through AppActivity.game. On success it deducts the coins, uses the chosen item and disables the
 * button until a new choice is made.
 */
package com.obdatro.englishcity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.tools.Utilities;

import java.util.ArrayList;

public class SendMessage extends Activity{

	private static final String TAG = "SendMessage";
	/**
	 * uid arrives as a string and is parsed to int only when sending.
	 */
	String m_uid, m_name;
	int m_level;
	private int m_picid;
	ImageView sendIcon;
	TextView t_name, t_level;
	Spinner msgSpinner;
	Spinner moneySpinner; 
	Gallery toolsGallery;

	ArrayList<Item> items;

	Button leftBtn;
	Button rightBtn;
	Button sendBtn;
	private Button mBackBtn;

	final String text[] = { "Hello!", "Good Morning!", "Nice to meet you!" };
	final String m[] = { "0", "10", "50", "100", "500"};

	private String contentStr = text[0];
	private int money = 0;
	/**
	 * Holds a gallery position, not an item id; -1 means no item is chosen.
	 */
	private int toolID = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.send_message);

		// getExtras returns null when the intent has no extras, so callers must supply uid, name,
		// level and picid.
		m_uid = this.getIntent().getExtras().getString("uid");
		m_name = this.getIntent().getExtras().getString("name");
		m_level = this.getIntent().getExtras().getInt("level");
		m_picid = this.getIntent().getExtras().getInt("picid");

		sendIcon = (ImageView) findViewById(R.id.send_to_icon);
		Log.i(TAG, "resID = " + m_picid);
		// Picture ids 1 to 15 pick the matching photo; any other value, such as 0 or 16, falls
		// back to photo 1.
		switch (m_picid) {
		case 1:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0001);
			break;
		case 2:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0002);
			break;
		case 3:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0003);
			break;
		case 4:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0004);
			break;
		case 5:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0005);
			break;
		case 6:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0006);
			break;
		case 7:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0007);
			break;
		case 8:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0008);
			break;
		case 9:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0009);
			break;
		case 10:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0010);
			break;
		case 11:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0011);
			break;
		case 12:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0012);
			break;
		case 13:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0013);
			break;
		case 14:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0014);
			break;
		case 15:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0015);
			break;
		default:
			sendIcon.setBackgroundResource(R.drawable.personal_photo_0001);
			break;
		}
		t_name = (TextView) findViewById(R.id.msg_name);
		t_name.setText(m_name);

		t_level = (TextView) findViewById(R.id.msg_level);
		t_level.setText(m_level + "");
		msgSpinner = (Spinner) findViewById(R.id.spinner_msg);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, text);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		msgSpinner.setAdapter(adapter);
		msgSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		
		msgSpinner.setSelection(0);
		
		moneySpinner = (Spinner) findViewById(R.id.spinner_money);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, m);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moneySpinner.setAdapter(adapter1);
		moneySpinner.setOnItemSelectedListener(new SpinnerSelectedListener1());
		// Preselects 10 coins; the selection listener then checks that amount against the user's
		// coins and drops it to 0 if it is too high.
		moneySpinner.setSelection(1);
		
		items = ItemManager.getInstance().getTypeItem(2);
		
		toolsGallery = (Gallery) findViewById(R.id.msg_gallery_tools);
		sendBtn = (Button) findViewById(R.id.msg_send_btn);
		
		toolsGallery.setAdapter(new ToolsAdapter(this));
		toolsGallery
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Any tap re-enables sending, even when the count check below fails and
						// toolID keeps its earlier value.
						sendBtn.setClickable(true);
						Log.i(TAG, "数量："+ItemManager.getInstance().getItemNum(items.get(position).getId()));
						// An item can be chosen only if the user holds at least one of it.
						if(ItemManager.getInstance().getItemNum(items.get(position).getId())>0){
							toolID = position;
						}else{
							Utilities.showToast(SendMessage.this, "你的道具数量不够！");
						}
						
					}
				});

		leftBtn = (Button) findViewById(R.id.tools_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The key codes are crossed: the left button sends DPAD_RIGHT and the right button
				// sends DPAD_LEFT.
				toolsGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		});

		rightBtn = (Button) findViewById(R.id.tools_right);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toolsGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Coins are checked again at send time, since the balance may have changed after
				// the spinner choice.
				if(money>User.getInstance().getCoin()){
					money = 0;
					moneySpinner.setSelection(0);
					Utilities.showToast(SendMessage.this, "你的金币数量不足！");
					return;
				}
				// 消息格式：内容_金币_道具序号
				String msg = contentStr + "_" + money + "_" + toolID;
				// Integer.parseInt throws NumberFormatException if the uid extra is not a decimal
				// number.
				boolean flag = AppActivity.game.sendMsg(msg, Integer.parseInt(m_uid));
				if(flag){
					Utilities.showToast(SendMessage.this, "消息发送成功！");
					//减钱
					AppActivity.game.changeWealthNum(0, 0, -1*money, 0);
					User.getInstance().updateWealth();
					//使用道具
					if(toolID!=-1){
						ItemManager.getInstance().useItem(items.get(toolID),1);
						// Reset so the next send carries no item unless one is picked again.
						toolID = -1;
					}
					// Stays unclickable until a spinner or gallery selection re-enables it, so
					// repeated taps cannot resend the same message.
					sendBtn.setClickable(false);
				}else{
					Utilities.showToast(SendMessage.this, "消息发送失败！");
				}
			}
		});

		mBackBtn = (Button) findViewById(R.id.send_msg_back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendMessage.this.finish();
			}
		});

	}
	

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the same array the adapter shows, so it stays within text.
			contentStr = text[position];
			sendBtn.setClickable(true);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class SpinnerSelectedListener1 implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			money = Integer.parseInt(m[position]);
			sendBtn.setClickable(true);
			// An amount above the coin balance resets the selection to the first entry, 0, which
			// may call this listener again with 0, and 0 passes the check.
			if(money>User.getInstance().getCoin()){
				money = 0;
				moneySpinner.setSelection(0);
				Utilities.showToast(SendMessage.this, "你的金币数量不足！");
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class ToolsAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		public ToolsAdapter(Context c) {
			mContext = c;
			// The first attribute of the Gallery1 styleable gives a background resource, or 0 if
			// unset, and the TypedArray is recycled right after.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new 100x100 ImageView is built for every position, with a black background and the
			// item's image resource fitted to the center.
			ImageView i = new ImageView(mContext);

			i.setBackgroundColor(0xff000000);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			i.setLayoutParams(new Gallery.LayoutParams(100, 100));
			i.setImageResource(items.get(position).getResId());
			return i;
		}
	}
	
}
