/*
 * Hosts a scratch card and turns its outcome into a reward. A message whose arg1 is 1 reports a
 * result in arg2. The static handler toasts that result and, for an index from 1 to 7, adds the
 * matching shop good to the item store. The activity saves the application context in a static
 * field for the handler. It calls setFlag(false) on the ScratchCard on every way out: the close
 * button, the back press and destruction.
 */
package com.obdatro.englishcity.work;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.shop.Good;
import com.obdatro.englishcity.shop.ShopManager;

/**
 * 
 * 刮刮卡
 * 
 */
public class CardActivity extends Activity {
	ScratchCard m_View;
	Button m_Close;
	private static Context context;
	/**
	 * Both arrays are indexed by the same arg2 value, and index 0 is a placeholder; for example,
	 * arg2 3 looks up good id 8 and toasts the name at index 3.
	 */
	private static final int[] _ID = { 0, 6, 7, 8, 9, 10, 11, 12 };
	private static final String[] _NAME = { "", "威望提升卡", "冰冻卡", "雷击卡", "地震卡",
			"收益提升卡", "汉堡卡", "龙卷风卡" };

	/**
	 * Static, so it can be reached without an instance. It toasts through the application context
	 * stored by CardActivity.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.arg1 == 1) {
				int i =msg.arg2;
				if(i>=1 && i<=7){
					Toast.makeText(context, "恭喜你获得"+_NAME[i], Toast.LENGTH_SHORT).show();
					Good good = ShopManager.getInstsance().get(_ID[i]);
					if(good!=null){
						Item item=good.toItem();
						// Goods of type 1 are announced but not stored; any other good is stored
						// as an item with value 1.
						if(good.getType()!=1){
	  						item.setValue(1);
	  						ItemManager.getInstance().addItemToDB(item);
						}
					}
				}
				else{
					Toast.makeText(context, "很遗憾！继续努力吧..", Toast.LENGTH_SHORT).show();
				}
			}
			// The base dispatch still runs, so callbacks and handleMessage also see the message.
			super.dispatchMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_layout);
		context = getApplicationContext();
		m_View = (ScratchCard) findViewById(R.id.ggkview);

		m_Close = (Button) findViewById(R.id.card_close);
		m_Close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_View.setFlag(false);
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
		m_View.setFlag(false);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		m_View.setFlag(false);
		super.onDestroy();
	}
}
