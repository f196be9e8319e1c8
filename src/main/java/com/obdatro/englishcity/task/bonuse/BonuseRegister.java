/*
 * Maps bonus names to bonus classes and builds configured instances by reflection. The lazily
 * created singleton registers four names when it is constructed, and create looks a name up and
 * instantiates the class through its no-argument constructor.
 */
package com.obdatro.englishcity.task.bonuse;

import java.util.HashMap;
import java.util.Map;

public class BonuseRegister {
	private static BonuseRegister _inst;
	
	private Map<String, Class<?>> bonuses = new HashMap<String, Class<?>>();
	
	public static BonuseRegister getInstance()
	{
		if(_inst == null)
		{
			_inst = new BonuseRegister();
		}
		return _inst;
	}
	
	private BonuseRegister()
	{
		init();
	}
	
	public void init()
	{
		regist("CoinBonuse", CoinBonuse.class);
		regist("ExpBonuse", ExpBonuse.class);
		regist("RespBonuse", RespBonuse.class);
		regist("ItemBonuse", ItemBonuse.class);
	}
	
	private void regist(String name, Class<?> cls)
	{
		bonuses.put(name, cls);
	}
	
	/**
	 * Returns null for an unknown name, or when instantiation, the cast or setValue throws; for
	 * example create("ExpBonuse", 50) yields an ExpBonuse whose value is 50.
	 */
	public BaseTaskBonuse create(String name, int value)
	{
		BaseTaskBonuse bonuse = null;
		
		Class<?> cls = bonuses.get(name);
		if(cls != null)
		{
			try {
				bonuse = (BaseTaskBonuse) cls.newInstance();
				bonuse.setValue(value);
			} catch (Exception e) {
				bonuse = null;
			}
		}
		
		return bonuse;
	}
}
