/*
 * Tests the inventory screen and the attack tools, each from a new city for "owner" made in setUp.
 * Purchases go through the ShopTest helpers sideMenu and order, and the screens are checked with
 * text and bar. use switches the inventory to a tab and presses use on one grid cell. For the
 * attack test, tapBuilding turns a building's tile into a screen touch, touchLayer finds the
 * FriendTouchLayer this opens, and tools filters its menu down to the item buttons.
 */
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
import com.obdatro.englishcity.Players;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.DestroyNativeDao;
import com.obdatro.englishcity.dao.nativedao.ItemDecoDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.FriendTouchLayer;
import com.obdatro.englishcity.ne.TMXOrtho;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The inventory (job F4) and the attack tools in a friend's city (F5), from the city's side menu. */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {
	/**
	 * The player's city, made again by setUp for each test.
	 */
	Activity city;

	@Before
	public void setUp() {
		Host.prepare();
		city = Host.enterCity("owner");
	}

	/**
	 * Clicks the tab and idles so the grid refills before its cell is read. It then presses that
	 * cell's use button and returns the cell, so callers can read the cell's count or button state
	 * afterwards.
	 */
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
		// Sets up coin before the coin-priced order that follows.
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
		// Once both purchases are in, the tab that opens first lists 9 entries, and the first one
		// shows a stock of 1.
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("1", text(grid.getChildAt(0), R.id.goods_item_text));
		View card = use(items, R.id.goods_select_btn_bottom_self, 0);
		assertEquals("道具体力卡10使用成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(card, R.id.goods_item_text));
		// Using the same card again from another tab finds no stock left and fails. The hp of 110
		// shows that only one use counted.
		use(items, R.id.goods_select_btn_top_self, 0);
		assertEquals("道具体力卡10数量不足，使用失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(110, AppActivity.game.getWealth().getHp().intValue());

		// The original tab lists 4 entries, and after a use the first one's button is disabled.
		View tool = use(items, R.id.goods_select_btn_bottom_original, 0);
		assertEquals(4, grid.getAdapter().getCount());
		assertFalse(tool.findViewById(R.id.goods_item_btn_use).isEnabled());

		// Decoration 25 is not shown before the first decorate cell is used and is shown after it;
		// that cell's count then reads 0.
		assertFalse(ItemDecoDao.onShow(PublicGameDao.u_id, 25));
		View deco = use(items, R.id.goods_select_btn_bottom_decorate, 0);
		assertEquals(24, grid.getAdapter().getCount());
		assertEquals("0", text(deco, R.id.goods_item_text));
		assertTrue(ItemDecoDao.onShow(PublicGameDao.u_id, 25));

		items.findViewById(R.id.item_back_btn).performClick();
		assertTrue(items.isFinishing());
		// Resumes the city by hand once the item screen has finished, then waits 2100 ms so the
		// status bars refresh before they are read.
		new Instrumentation().callActivityOnResume(city);
		Host.idle(2100);
		assertEquals("110", bar(2));
		assertEquals("310", bar(4));
		assertEquals("4", bar(5));
	}

	/** A short tap on the map at the middle of a building's tile (the inverse of Util.tilePosFromLocation). */
	static FriendTouchLayer tapBuilding(Activity city, Build build) {
		// Worked example: on a 10 by 10 map, tile (2,4) becomes t=(3,5). Then x = at.x + ((3-5)/2
		// + 5) * tile width = at.x + 4 tile widths, and y = at.y + (10 - 8/2) * tile height = at.y
		// + 6 tile heights.
		CGSize ms = TMXOrtho.map.getMapSize(), ts = TMXOrtho.map.getTileSize();
		CGPoint t = CGPoint.ccp(build.getTile().x + 1, build.getTile().y + 1), at = TMXOrtho.map.getPosition();
		Host.touch(city, at.x + ((t.x - t.y) / 2 + ms.width / 2) * ts.width, at.y + (ms.height - (t.x + t.y) / 2) * ts.height);
		return touchLayer();
	}

	/**
	 * Returns the first FriendTouchLayer among the map's children, or null once the layer has been
	 * taken off the map.
	 */
	static FriendTouchLayer touchLayer() {
		for (CCNode n : TMXOrtho.map.getChildren()) {
			if (n instanceof FriendTouchLayer) {
				return (FriendTouchLayer) n;
			}
		}
		return null;
	}

	/**
	 * The layer's first child holds the menu items. Only those whose first sprite's texture name
	 * starts with "item" are kept.
	 */
	static List<CCMenuItem> tools(FriendTouchLayer layer) {
		List<CCMenuItem> out = new ArrayList<CCMenuItem>();
		for (CCNode n : layer.getChildren().get(0).getChildren()) {
			if (((CCSprite) n.getChildren().get(0)).getTexture().toString().startsWith("item")) {
				out.add((CCMenuItem) n);
			}
		}
		return out;
	}

	@Test
	public void attackToolsInAFriendsCitySpendStockAndShowDamage() {
		Activity shop = sideMenu(city, 373);
		order(shop, R.id.shop_item_button, "闪电", 0, R.id.shop_rmb_buy);
		Host.popup().findViewById(R.id.shop_buy_ok).performClick();
		Host.popup().findViewById(R.id.order_confirm_yes).performClick();
		shop.finish();
		// Adds one of item 17, which the attack spends further down.
		ItemManager.getInstance().addItemToDB(new Item(17, 1));
		Activity friends = Players.menu(city, 419);
		Players.tapCell((GridView) friends.findViewById(R.id.friendGrid), R.id.friend_layer, "William");
		Players.popup().findViewById(R.id.friend_visit_btn).performClick();
		Build hospital = Builds.getInstance().getBuildByType(4);

		// Tapping the hospital offers two tools, item3 first and item2 second.
		List<CCMenuItem> offered = tools(tapBuilding(city, hospital));
		assertEquals(2, offered.size());
		assertEquals("item3.png", ((CCSprite) offered.get(0).getChildren().get(0)).getTexture().toString());
		assertEquals("item2.png", ((CCSprite) offered.get(1).getChildren().get(0)).getTexture().toString());
		// Activating item2 closes the touch layer, takes item 17's stock to 0 and leaves item 10
		// at 1. It records state 1 for this hospital and adds a flash sprite as the hospital's
		// last child.
		offered.get(1).activate();
		assertNull(touchLayer());
		assertEquals(0, ItemManager.getInstance().getItemNum(17).intValue());
		assertEquals(1, ItemManager.getInstance().getItemNum(10).intValue());
		assertEquals(1, DestroyNativeDao.find(100271, hospital.getId()).state);
		CCNode damage = hospital.getChildren().get(hospital.getChildren().size() - 1);
		assertTrue(((CCSprite) damage).getTexture().toString().startsWith("flash"));
	}
}
