/*
 * Holds a per-process list of id and value pairs, separate from the database, where addItem either
 * raises the value of the entry found by get or appends a new Item. Lookup is a linear scan. Ids
 * stay unique because only addItem adds and it checks get first.
 */
package com.obdatro.englishcity.item;

import java.util.ArrayList;
import java.util.List;

public class MyItemManager {
	private List<Item> items = new ArrayList<Item>();
	private static MyItemManager _inst;
	 
    public static MyItemManager getInstance()
    {
        if(_inst == null)
            _inst = new MyItemManager();
        return _inst;
    }
    
    private MyItemManager()
    {
        super();
        init();
    }
    private void init()
    {
      
    }

	public void addItem(int id, int value) {
		Item item = get(id);
		if (item != null) {
			item.setValue(item.getValue() + value);
		}else{
			item = new Item(id,value);
			items.add(item);
		}
	}
	
	public Item get(int id){
		for (Item item : items ) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
		
	}
	

}
