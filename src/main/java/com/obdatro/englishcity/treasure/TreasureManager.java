/*
 * Holds treasures in a lazily created singleton whose constructor adds one Treasure; show places
 * the first one at the given map position.
 */
package com.obdatro.englishcity.treasure;

import java.util.ArrayList;

public class TreasureManager {
	private static TreasureManager _inst = null;
	ArrayList<Treasure> treasures = new ArrayList<Treasure>();

	public static TreasureManager getInstance()
	{
		if (_inst == null)
		{
			_inst = new TreasureManager();
		}
		return _inst;
	}
	
	private TreasureManager()
	{
		// A later init call appends another Treasure, but show still uses only the first.
		init();
	}
	
	public void add(Treasure treasure)
	{
		treasures.add(treasure);
	}
	
	public void init()
	{
		Treasure treasure = new Treasure();
		add(treasure);
		
	}
	
	
	public void show(float x, float y)
	{
		// get(0) throws on an empty list; the null check only covers a null entry.
		Treasure tr = treasures.get(0);
		if (tr !=null)
		{
			tr.add(x, y);
		
		}
	}
}
