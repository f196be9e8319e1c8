/*
 * Exercises the shop opened from the city's side menu, through static helpers that other tests
 * reuse. sideMenu opens the shop and cell finds a good by its label in the grid of the chosen tab.
 * order clicks that cell, raises the quantity and presses a pay button, and the test then answers
 * the confirm popup that Host.popup returns. The checks cover tab switching, paying with coins or
 * diamonds, refusal when coins or level fall short, using a bought card at once, and the SMS
 * diamond purchase. That purchase stays pending in ShopActivity.mProposedQueue until a paid answer
 * reaches ShopActivity.myHandler.
 */
package com.obdatro.englishcity.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.Players;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.ShopActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.ne.InfoLayer;
import com.obdatro.englishcity.util.BuyItemRet;

import org.cocos2d.nodes.CCLabel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The shop (jobs F1-F3), opened from the city's side menu. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Set anew by setUp before each test, so each test starts in a newly entered city.
	 */
	Activity city;

	@Before
	public void setUp() {
		Host.prepare();
		city = Host.enterCity("shopper");
	}

	/** Opens a side-menu entry of the city's face menu: 373 shop, 263 tools. */
	public static Activity sideMenu(Activity city, int y) {
		// The first touch opens the side menu, and the second picks an entry by its height y.
		Host.touch(city, 752, 43);
		Host.touch(city, 752, y);
		return Host.follow(city);
	}

	/** Shows a tab and returns the grid's cell of the good with that name. */
	public static View cell(Activity shop, int tab, String name) {
		shop.findViewById(tab).performClick();
		Host.idle(100);
		ViewGroup grid = shop.findViewById(R.id.shop_gallery_id);
		// Scans only the grid's laid-out children; if no label matches, an AssertionError names
		// the missing good.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View c = grid.getChildAt(i);
			if (((TextView) c.findViewById(R.id.shop_item_buy)).getText().toString().equals(name)) {
				return c.findViewById(R.id.shop_ele_layer);
			}
		}
		throw new AssertionError("no good " + name);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_msg);
	}

	/** Orders a good (count taps of +) and presses a pay button; returns the order popup. */
	public static View order(Activity shop, int tab, String name, int more, int pay) {
		cell(shop, tab, name).performClick();
		View order = Host.popup();
		// Each + tap adds one to the quantity, so more = 2 orders 3 units, as a later confirm text
		// shows.
		for (int i = 0; i < more; i++) {
			order.findViewById(R.id.item_add).performClick();
		}
		order.findViewById(pay).performClick();
		return order;
	}

	/** The top bar's numbers: 2 hp, 4 coins, 5 diamonds. */
	public static String bar(int i) {
		// Reads child i of InfoLayer and takes that child's second child as the number label.
		return ((CCLabel) InfoLayer.getInstance().getChildren().get(i).getChildren().get(1)).getString();
	}

	@Test
	public void tabsShowTheGoodsAndBuyingChargesWhatIsShown() {
		Activity shop = sideMenu(city, 373);
		assertTrue(shop instanceof ShopActivity);
		GridView grid = shop.findViewById(R.id.shop_gallery_id);
		// Before any tab is pressed the grid holds 3 goods, fewer than any of the three tabs (9,
		// 12 and 24).
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("20钻石", text(grid.getChildAt(0), R.id.shop_item_buy));
		int[] tabs = { R.id.shop_dimmand_button, R.id.shop_item_button, R.id.shop_head_button };
		int[] twins = { R.id.shop_dimmand_button_1, R.id.shop_item_button_1, R.id.shop_head_button_1 };
		int[] counts = { 9, 12, 24 };
		for (int i = 0; i < 3; i++) {
			shop.findViewById(tabs[i]).performClick();
			assertEquals(counts[i], grid.getAdapter().getCount());
			// Each pressed tab is swapped for its twin: the twin becomes visible and the tab
			// becomes invisible.
			assertEquals(View.VISIBLE, shop.findViewById(twins[i]).getVisibility());
			assertEquals(View.INVISIBLE, shop.findViewById(tabs[i]).getVisibility());
		}

		View order = order(shop, R.id.shop_dimmand_button, "体力卡10", 0, R.id.shop_coin_buy);
		// One unit costs 1 diamond or 300 coins. With only 10 coins, the first confirm is refused
		// and nothing changes.
		assertEquals("钻石1颗或300金币", text(order, R.id.shop_order_price));
		View confirm = Host.popup();
		assertEquals("购买1个体力卡10将花费300金币，确定购买？", text(confirm, R.id.content_msg));
		confirm.findViewById(R.id.shop_buy_ok).performClick();
		assertEquals("您的金币余额不足，快去打工赚点钱再来吧。", toast());
		assertEquals(10, User.getInstance().getCoin());
		assertEquals(0, ItemManager.getInstance().getItemNum(1).intValue());

		// With 600 more coins the same confirm is pressed again: 610 − 300 leaves 310 coins, and
		// item 1 rises to 1.
		User.getInstance().changeCoin(600);
		confirm.findViewById(R.id.shop_buy_ok).performClick();
		assertEquals(310, User.getInstance().getCoin());
		assertEquals(1, ItemManager.getInstance().getItemNum(1).intValue());
		View done = Host.popup();
		assertEquals("购买成功，是否立即使用购买的1张体力卡10道具卡？", text(done, R.id.order_quest_id));
		// Using the card at once consumes it and brings hp to 110.
		done.findViewById(R.id.order_confirm_yes).performClick();
		assertEquals(0, ItemManager.getInstance().getItemNum(1).intValue());
		assertEquals(110, AppActivity.game.getWealth().getHp().intValue());

		order(shop, R.id.shop_item_button, "闪电", 0, R.id.shop_rmb_buy);
		Host.popup().findViewById(R.id.shop_buy_ok).performClick();
		assertEquals("购买成功！", text(Host.popup(), R.id.order_quest_id));
		// Diamonds drop from 5 to 4 for one unit bought with diamonds, and that good is item 10.
		assertEquals(4, User.getInstance().getCash());
		assertEquals(1, ItemManager.getInstance().getItemNum(10).intValue());
		// After 2100 ms the top bar shows the new coin and diamond totals.
		Host.idle(2100);
		assertEquals("310", bar(4));
		assertEquals("4", bar(5));
	}

	@Test
	public void levelQuantityAndButtonDecideThePurchase() {
		Activity shop = sideMenu(city, 373);
		order(shop, R.id.shop_item_button, "闪电x5", 0, R.id.shop_rmb_buy);
		Host.popup().findViewById(R.id.shop_buy_ok).performClick();
		// The level refusal leaves diamonds at 5 and item 10 at 0.
		assertEquals("您的等级不足1, 请努力升级后再来。", toast());
		assertEquals(5, User.getInstance().getCash());
		assertEquals(0, ItemManager.getInstance().getItemNum(10).intValue());

		User.getInstance().changeCoin(1000);
		View order = order(shop, R.id.shop_dimmand_button, "收益卡1", 1, R.id.shop_coin_buy);
		// Two units are priced at 4 diamonds or 1200 coins, which is 2 diamonds or 600 coins each.
		// Cancelling spends nothing.
		assertEquals("钻石4颗或1200金币", text(order, R.id.shop_order_price));
		Host.popup().findViewById(R.id.shop_buy_cancel).performClick();
		order(shop, R.id.shop_head_button, "小鸟(3天)", 2, R.id.shop_rmb_buy);
		// Three units at 1 diamond each take cash from 5 to 2, leave coins at 1010, and put 3 into
		// item 25.
		assertEquals("购买3个小鸟(3天)将消耗3颗钻石，确定购买？", text(Host.popup(), R.id.content_msg));
		Host.popup().findViewById(R.id.shop_buy_ok).performClick();
		assertEquals(2, User.getInstance().getCash());
		assertEquals(1010, User.getInstance().getCoin());
		assertEquals(3, ItemManager.getInstance().getItemNum(25).intValue());
	}

	@Test
	public void diamondsBySmsWaitForThePaidAnswer() {
		Activity shop = sideMenu(city, 373);
		ViewGroup grid = shop.findViewById(R.id.shop_gallery_id);
		grid.getChildAt(0).findViewById(R.id.shop_ele_layer).performClick();
		View detail = Host.popup();
		assertEquals("200点（即2元人民币）点击确认按钮确认购买。中国移动", text(detail, R.id.detail_detail_other));
		detail.findViewById(R.id.detail_postive_btn).performClick();
		// The message text ends with the consume code, a fixed block of digits, and the user id
		// padded to 16 digits by %016d.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("106588992", sms.getDestinationAddress());
		assertTrue(sms.getText().endsWith("000000000001" + "1000000000000000000000" + String.format("%016d", PublicGameDao.u_id)));
		// A second tap while that code is still queued is refused with a toast instead of sending
		// again.
		grid.getChildAt(0).findViewById(R.id.shop_ele_layer).performClick();
		assertEquals("已有相同的交易在进行中，请完成后交易后再次购买！", toast());

		// A sync alone credits nothing: cash stays 5 and the code stays queued.
		Players.sync();
		Host.idle(100);
		assertEquals(5, User.getInstance().getCash());
		assertTrue(ShopActivity.mProposedQueue.containsKey("000000000001"));

		// A BuyItemRet for the queued code with mRet 0 and mCount 20, sent as message 100 to
		// myHandler, adds 20 diamonds (5 + 20 = 25) and removes the code from the queue.
		BuyItemRet paid = new BuyItemRet();
		paid.mConsumeCode = "000000000001";
		paid.mRet = 0;
		paid.mCount = 20;
		ShopActivity.myHandler.obtainMessage(100, paid).sendToTarget();
		Host.idle(100);
		assertEquals(25, User.getInstance().getCash());
		assertFalse(ShopActivity.mProposedQueue.containsKey("000000000001"));
	}
}
