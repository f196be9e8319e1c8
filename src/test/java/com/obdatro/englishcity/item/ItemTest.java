package com.obdatro.englishcity.item;

import static com.obdatro.englishcity.shop.ShopTest.bar;
import static com.obdatro.englishcity.shop.ShopTest.order;
import static com.obdatro.englishcity.shop.ShopTest.sideMenu;
import static com.obdatro.englishcity.shop.ShopTest.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.GridView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.ItemDecoDao;
import com.obdatro.englishcity.data.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The inventory (job F4) and the attack tools in a friend's city (F5), from the city's side menu. */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {
	Activity city;

	@Before
	public void setUp() {
		Host.prepare();
		city = Host.enterCity("owner");
	}

	static View use(Activity items, int tab, int position) {
		items.findViewById(tab).performClick();
		Host.idle(100);
		View cell = ((GridView) items.findViewById(R.id.goods_grid)).getChildAt(position);
		cell.findViewById(R.id.goods_item_btn_use).performClick();
		Host.idle(100);
		return cell;
	}

	@Test
	public void boughtItemsShowInTheInventoryAndAreUsed() {
		Activity shop = sideMenu(city, 373);
		User.getInstance().changeCoin(600);
		order(shop, R.id.shop_dimmand_button, "体力卡10", 0, R.id.shop_coin_buy);
		Host.popup().findViewById(R.id.shop_buy_ok).performClick();
		Host.popup().findViewById(R.id.order_confirm_no).performClick();
		order(shop, R.id.shop_head_button, "小鸟(3天)", 0, R.id.shop_rmb_buy);
		Host.popup().findViewById(R.id.shop_buy_ok).performClick();
		Host.popup().findViewById(R.id.order_confirm_yes).performClick();
		shop.findViewById(R.id.shop_back_btn).performClick();

		Activity items = sideMenu(city, 263);
		assertTrue(items instanceof ItemActivity);
		GridView grid = items.findViewById(R.id.goods_grid);
		Host.idle(100);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("1", text(grid.getChildAt(0), R.id.goods_item_text));
		View card = use(items, R.id.goods_select_btn_bottom_self, 0);
		assertEquals("道具体力卡10使用成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(card, R.id.goods_item_text));
		use(items, R.id.goods_select_btn_top_self, 0);
		assertEquals("道具体力卡10数量不足，使用失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(110, AppActivity.game.getWealth().getHp().intValue());

		View tool = use(items, R.id.goods_select_btn_bottom_original, 0);
		assertEquals(4, grid.getAdapter().getCount());
		assertFalse(tool.findViewById(R.id.goods_item_btn_use).isEnabled());

		assertFalse(ItemDecoDao.onShow(PublicGameDao.u_id, 25));
		View deco = use(items, R.id.goods_select_btn_bottom_decorate, 0);
		assertEquals(24, grid.getAdapter().getCount());
		assertEquals("0", text(deco, R.id.goods_item_text));
		assertTrue(ItemDecoDao.onShow(PublicGameDao.u_id, 25));

		items.findViewById(R.id.item_back_btn).performClick();
		assertTrue(items.isFinishing());
		new Instrumentation().callActivityOnResume(city);
		Host.idle(2100);
		assertEquals("110", bar(2));
		assertEquals("310", bar(4));
		assertEquals("4", bar(5));
	}
}
