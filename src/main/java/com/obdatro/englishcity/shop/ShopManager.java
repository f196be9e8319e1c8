/*
 * Loads the shop's goods from the item_script.txt script through ScriptReader and serves lookups
 * and purchases over them. Until parseScript has run the list is empty, so get returns null and
 * buy returns false. Goods are kept in ascending id order, and getTypeGoods returns sorted copies
 * filtered by type.
 */
package com.obdatro.englishcity.shop;

import android.content.Context;

import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.task.ScriptReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShopManager {

	
	private static ShopManager _inst;
	
	/**
	 * Creates the shared instance on its first call and returns that same instance afterwards.
	 */
	public static ShopManager getInstsance() {
		if(_inst == null) {
			_inst = new ShopManager();
		}
		return _inst;
	}
	
	private ShopManager() {
		
	}
	
	ScriptReader scriptReader;
	private List<Good> goods = new ArrayList<Good>();
	
	/**
	 * Each top-level key of the script is one good. Entries that fail to parse are skipped
	 * silently. Calling this again reads the goods anew.
	 */
	public void parseScript(Context context) {
		goods.clear();
		scriptReader = new ScriptReader(context, "item_script.txt");
		org.json.JSONObject dao = scriptReader.getJson();
		if(dao == null) {
			return;
		}
		Iterator<String> key = dao.keys();
		while(key.hasNext()){
			String k = key.next();
			try {
				JSONObject value = dao.getJSONObject(k);
				Good good = new Good();
				good.parseScript(value);
				goods.add(good);
			}catch(Exception e) {}
		}
		Collections.sort(goods, new GoodComparator());
	}
	
    /**
     * 根据id获取商品
     * @param id
     * @return Good，找不到时为null
     */
    public Good get(int id){
        for(Good g : goods){
            if(g.getId() == id){
                return g;
            }
        }
        return null;
    }
    
    public ArrayList<Good> getTypeGoods(int type)
    {
    	ArrayList<Good> _goods = new ArrayList<Good>();
    	for (Good good : goods) {
			if(good.getType() == type)
				_goods.add(good);
		}
    	System.out.println("Item list by id desc");
    	Collections.sort(_goods, new GoodComparator());
    	return _goods;
    }
    
    /**
     * Buys one unit of the good with this id. Coin-priced goods (price type 2) charge the price in
     * coins and add the item only when the good's type is not 1. Cash-priced goods (type 1) charge
     * cash, add one item and also credit price times 10000 coins, so price 3 credits 30000. An
     * unknown id, another price type or a short balance returns false with nothing changed.
     */
    public boolean buy(int id, User user){
        Good g = get(id);
        if(g!=null){
            Item buyItem = g.toItem();
            if(g.getPriceType()==2){
                if(user.getCoin() >= g.getPrice()){
                	if(g.getType() != 1)
                	{
                		buyItem.setValue(1);
                    	ItemManager.getInstance().addItemToDB(buyItem);
                	}
                    
                    user.changeCoin(-g.getPrice());    
                    return true;
                }
            }else if(g.getPriceType()==1){
                if(user.getCash() >= g.getPrice()){
                	buyItem.setValue(1);
                    ItemManager.getInstance().addItemToDB(buyItem);
                    user.changeCash(-g.getPrice());
                    user.changeCoin(g.getPrice()*10000);
                    return true;
                }
            }
        }
        return false;
    }
    
    
    public class GoodComparator implements Comparator<Good>
	{
		@Override
		public int compare(Good object1, Good object2) {
			// Orders by ascending id: 1 when the first id is larger, 0 when the ids are equal, and
			// -1 otherwise.
			return (object1.getId() > object2.getId() ? 1 : (object1.getId() == object2.getId() ? 0:-1));
		}
		
	}
}
