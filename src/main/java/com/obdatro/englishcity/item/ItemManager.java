/*
 * Keeps an in-memory catalogue of items, built once from shop goods, and per-user item counts
 * stored in the item table of PublicGameDao.sqldb. The private constructor runs init, which turns
 * goods of types 2, 1 and 3 into Items and merges them by id through add. getItem and getTypeItem
 * then read that map. Each database method keys rows by PublicGameDao.u_id and the item id, so
 * u_id and sqldb must be set before any of them is called. useItem also posts a message to
 * ItemActivity.mHandler after it writes.
 */
package com.obdatro.englishcity.item;

import android.database.Cursor;
import android.os.Message;
import android.util.Log;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.shop.Good;
import com.obdatro.englishcity.shop.ShopManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemManager
{
    /**
     * Created on the first getInstance call, so the map holds the shop goods that exist at that
     * moment.
     */
    private static ItemManager _inst;
    /**
     * Catalogue keyed by item id; add keeps one Item per id and sums the values of duplicates.
     */
    private Map<Integer, Item> items = new HashMap<Integer, Item>();
    private static final String TAG = "ItemManager";
    
    
    public static ItemManager getInstance()
    {
        if(_inst == null)
            _inst = new ItemManager();
        return _inst;
    }
    
    private ItemManager()
    {
        super();
        init();
        
    }
    
    private void init()
    {
        // Type 2 goods come first and type 1 goods are appended to the same list, so both go
        // through one toItem and add loop; type 3 goods follow in a separate loop.
        List<Good> items = ShopManager.getInstsance().getTypeGoods( 2 );
        List<Good> selfItems = ShopManager.getInstsance().getTypeGoods( 1 );
        
        
        for (Good selfItem : selfItems) {
        	items.add(selfItem);
		}
        for (Good good : items) {
        	Item item = good.toItem();
        	add(item);
		}
        
        List<Good> medicals = ShopManager.getInstsance().getTypeGoods( 3 );
        for (Good medical : medicals) {
        	Item item = medical.toItem();
        	add(item);
		}
        
    }
    
    /**
     * Merges by id. If an Item with this id exists, its value grows by the new value (2 plus 3
     * gives 5) and the passed object is dropped; otherwise the passed object itself is stored.
     */
    public void add(Item item)
    {
        Item old = items.get(item.getId());
        if(old == null)
        {
            items.put(item.getId(), item);
        }
        else
        {
            old.setValue(old.getValue() + item.getValue());
        }
    }
    
    public Item getItem(int id)
    {
        return items.get(id);
    }
    
    /**
     * Returns a new list of catalogue items of the given type, leaving out the ids tested below,
     * sorted by ascending id; an unknown type gives an empty list.
     */
    public ArrayList<Item> getTypeItem(int type)
    {
        ArrayList<Item> items = new ArrayList<Item>();
        for(Item item : this.items.values())
        {
            if(item.getType() == type)
            {
            	int id = item.getId();
            	
            	//排除以下道具编号
            	if(id == 11 || id == 12 || id == 14 || id == 15 || id == 17 || id == 18){
            		continue;
            	}
            	if(id == 20 || id == 21 || id == 23 || id == 24){
            		continue;
            	}
                items.add(item);
            }
        }
        
        Collections.sort(items, new ItemComparator());
        
        return items;
    }
    
    /**
     * Adds item.getValue() to this user's stored count. A row holding num 4 with a value of 3
     * becomes 7; with no row, a new one is inserted with num 3.
     */
    public void addItemToDB(Item item){
		String sql = "select * from item where uid=? and itemid=?";
		String args[] = new String[]{String.valueOf(PublicGameDao.u_id),String.valueOf(item.getId())};
		Cursor cursor = PublicGameDao.sqldb.rawQuery(sql, args);
		if(cursor.moveToFirst()){
			int num = cursor.getInt(cursor.getColumnIndex("num"));
			Log.e(TAG,"addItemToDB():" + item.getValue());
			num = num + item.getValue();
			sql = "update item set num=? where uid=? and itemid=?";
			args = new String[]{String.valueOf(num),String.valueOf(PublicGameDao.u_id),String.valueOf(item.getId())};
			PublicGameDao.sqldb.execSQL(sql, args);
		}else{
			sql = "insert into item(uid,itemid,num) values(?,?,?)";
			args = new String[]{String.valueOf(PublicGameDao.u_id),String.valueOf(item.getId()),String.valueOf(item.getValue())};
			PublicGameDao.sqldb.execSQL(sql, args);
		}
		cursor.close();
	}
    
    /**
     * 查询道具的数量
     */
    public Integer getItemNum(Integer itemid){

		// Returns 0 when the user has no row for this id; otherwise returns the num column of the
		// first matching row.
		String sql = "select * from item where uid=? and itemid=?";
		String args[] = new String[]{String.valueOf(PublicGameDao.u_id),String.valueOf(itemid)};
		Cursor cursor = PublicGameDao.sqldb.rawQuery(sql, args);
		
		int num = 0;
		
		if(cursor.moveToFirst()){
			 num = cursor.getInt(cursor.getColumnIndex("num"));
		}
		cursor.close();
		
		return num;
	}
    
    /**
     * Subtracts only when the stored count covers it: with 5 stored, a value of 3 leaves 2, while
     * a value of 6 leaves the row untouched. A missing row reads as 0, so any positive value does
     * nothing.
     */
    public void reduceItemNum(int itemid,int value){
    	int num;
    	num = getItemNum(itemid);
    	if(num>=value){
    		String sql = "update item set num=? where uid=? and itemid=?";
			PublicGameDao.sqldb.execSQL(sql, new String[]{Integer.toString(num-=value),Integer.toString(PublicGameDao.u_id),Integer.toString(itemid)});
    	}
    }
    
    /**
     * Removes this user's row for one item id entirely, unlike reduceItemNum, which only lowers
     * the count.
     */
    public void deleteItem(Integer itemid){
    	String sql = "delete from item where uid=? and itemid=?";
 		String args[] = new String[]{String.valueOf(PublicGameDao.u_id),String.valueOf(itemid)};
 		PublicGameDao.sqldb.execSQL(sql, args);
    }
    
    /**
     * Clears every item row of the current user; rows of other uids stay.
     */
    public void deleteAllItem()
    {
        String sql = "delete from item where uid=?";
        String args[] = new String[]{String.valueOf(PublicGameDao.u_id)};
        PublicGameDao.sqldb.execSQL(sql, args);
    }
    
    /**
     * State 0 subtracts the item's value and any other state subtracts one; the result is held at
     * 0 or above, so 2 stored minus a value of 5 gives 0. With no row nothing is written, but the
     * handler message is still sent.
     */
    public void useItem(Item item,int state){
    	String sql = "select * from item where uid=? and itemid=?";
 		String args[] = new String[]{String.valueOf(PublicGameDao.u_id),String.valueOf(item.getId())};
 		Cursor cursor = PublicGameDao.sqldb.rawQuery(sql, args);
 		if(cursor.moveToFirst()){
 			int num = cursor.getInt(cursor.getColumnIndex("num"));
 			if(state==0){
 				num = num - item.getValue();
 			}else{
 				num--;
 			}
 			if(num<0){
 				num = 0;
 			}
 			sql = "update item set num=? where uid=? and itemid=?";
 			args = new String[]{String.valueOf(num),String.valueOf(PublicGameDao.u_id),String.valueOf(item.getId())};
 			PublicGameDao.sqldb.execSQL(sql, args);
 			
 		}
 		cursor.close();
 		// Notifies ItemActivity.mHandler with arg1 = 1 on every call, whatever the database
 		// outcome.
 		Message msg = ItemActivity.mHandler.obtainMessage();
 		msg.arg1 = 1;
 		ItemActivity.mHandler.sendMessage(msg);
    }
    
    /**
     * Orders items by ascending id: ids 5 and 3 compare as 1, so 3 sorts first, and equal ids give
     * 0.
     */
    public class ItemComparator implements Comparator<Item>
    {

        public int compare(Item object1, Item object2)
        {
            return (object1.getId() > object2.getId() ?  1 :
                        (object1.getId() == object2.getId() ? 0 : -1));
        }
        
        
        
    }
    
    
}
