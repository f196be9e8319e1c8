package com.obdatro.englishcity.task.bonuse;

import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.item.ItemManager;
import com.obdatro.englishcity.shop.Good;
import com.obdatro.englishcity.shop.ShopManager;

/**
 * Adds one unit of a shop good to the inventory. The trigger is the good's id in ShopManager, and
 * nothing happens unless both trigger and target are Integers.
 */
public class ItemBonuse extends BaseTaskBonuse {

	@Override
	public void doBonuse(Object triger, Object target) {
		if(triger instanceof Integer && target instanceof Integer)
		{
			Integer id = (Integer)triger;
			Good good = ShopManager.getInstsance().get(id);
			Item item = good.toItem();
			
			// The quantity is always one, whatever value the bonus was configured with.
			item.setValue(1);
			ItemManager.getInstance().add(item);
		}
	}

	@Override
	public String getName() {
		return ItemBonuse.class.getName();
	}

}
