package com.obdatro.englishcity.task.fish;

import android.content.Context;
import android.widget.PopupWindow;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.task.ScriptReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Drives the tutorial that new users see. parseScript loads the steps from fish_script.txt into a
 * map keyed by id. The index counts completed steps, and each step's button advances it through
 * add. show displays the step at the current index while onFish holds, and onFinish reports that
 * the guide is over. Both read PublicGameDao.newuser, so a returning user never sees the guide and
 * counts as finished from the start.
 */
public class FishManager {
	
	private static FishManager _inst;
	
	/**
	 * With finishId 6 the guide covers indices 0 through 6, seven steps in all.
	 */
	private int finishId = 6;
	
	private int index = 0;
	
	private Map<Integer, Fish> fishes = new HashMap<Integer, Fish>();
	
	private boolean canNext = true;
	
	public static FishManager getInstance()
	{
		if(_inst == null) 
		{
			_inst = new FishManager();
		}
		return _inst;
	}
	
	private FishManager()
	{
		
	}
	
	public boolean canNext() {
		return canNext;
	}

	public void setCanNext(boolean canNext) {
		this.canNext = canNext;
	}

	/**
	 * True for a returning user, or for a new user once index exceeds finishId; with the default,
	 * index 7 is reached after the seventh click.
	 */
	public boolean onFinish()
	{
		return (PublicGameDao.newuser && index > finishId) || !PublicGameDao.newuser;
	}
	
	public boolean onFish()
	{
		return PublicGameDao.newuser && index >= 0 && index <= finishId;
	}
	
	/**
	 * Each top-level key holds one step object. An entry that is not an object is skipped, and
	 * entries that parse to the same id overwrite one another, the last one read winning.
	 */
	public void parseScript(Context context)
	{
		ScriptReader reader = new ScriptReader(context, "fish_script.txt");
		JSONObject dao = reader.getJson();
		if(dao == null) {
			return;
		}
		
		Iterator<String> itt = dao.keys();
		
		while(itt.hasNext())
		{
			String key = itt.next();
			try {
				JSONObject sub = dao.getJSONObject(key);
				Fish fish = new Fish();
				fish.parseScript(sub);
				fishes.put(fish.getId(), fish);
			} catch (Exception e) {
				
			}
		}
	}
	
	public Fish get(int id)
	{
		return fishes.get(id);
	}
	
	public void add()
	{
		++index;
	}
	
	public void show()
	{
		if(onFish())
		{
			// Steps are looked up by index, so ids must run consecutively from 0; a missing id
			// shows nothing, and a step whose popup is still up is not shown again.
			Fish fish = get(index);
			if(fish != null && (fish.pw == null || !fish.pw.isShowing()))
			{
				PopupWindow win = fish.createWindow();
				if(win != null)
				{
					win.update();
				}
			}
		}
	}
	
	public int getIndex()
	{
		return index;
	}
}
