package com.obdatro.englishcity.task.conditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps condition names to condition classes and builds configured instances by reflection. The
 * lazily created singleton registers four names on construction, and create looks a name up,
 * instantiates the class and stores the value.
 */
public class ConditionRegister {
	private static ConditionRegister _inst;
	
	public static ConditionRegister getInstance()
	{
		if(_inst == null)
		{
			_inst = new ConditionRegister();
		}
		return _inst;
	}
	
	private Map<String, Class<?>> cons = new HashMap<String, Class<?>>();
	
	private ConditionRegister()
	{
		init();
	}
	
	public void init()
	{
		regist("CoinCondition", CoinCondition.class);
		regist("LevelCondition", LevelCondition.class);
		regist("TaskCondition", TaskCondition.class);
		regist("GuideFinishCondition", GuideFinishCondition.class);
	}
	
	private void regist(String name, Class<?> cls)
	{
		cons.put(name, cls);
	}
	
	/**
	 * Returns null when the name is not registered, or when the no-argument constructor, the cast
	 * or setValue throws; for example create("LevelCondition", 5) yields a condition that needs
	 * level 5.
	 */
	public BaseTaskCondition create(String name, int value)
	{
		BaseTaskCondition condition = null;
		Class<?> cls = cons.get(name);
		if(cls != null)
		{
			try {
				condition = (BaseTaskCondition) cls.newInstance();
				condition.setValue(value);
			} catch (Exception e) {
				condition = null;
			}
		}
		
		return condition;
	}
}
