/*
 * Loads medal definitions from the bundled meta_script.txt into a lazily created singleton map
 * keyed by medal id, then serves single lookups and a display list. parseScript must run before
 * get or getMedals return anything, and getMedals pads its result with blank-image medals up to
 * ten entries.
 */
package com.obdatro.englishcity.medal;

import android.content.Context;

import com.obdatro.englishcity.task.ScriptReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/*
	用来管理勋章信息
*/
public class MedalManager {
	
	private static MedalManager _inst = null;
	
	public static MedalManager getInstance(){
		if(_inst == null)
			_inst = new MedalManager();
		return _inst;
	}
	
	private Map<Integer, Medal> metals;

	private MedalManager(){
		metals = new HashMap<Integer, Medal>();
	}
	
	//解析本地脚本文件，获得各个勋章的信息
	public void parseScript(Context context){
		ScriptReader reader = new ScriptReader(context, "meta_script.txt");
		JSONObject j = reader.getJson();
		if(j == null) {
			return;
		}
		Iterator iter = j.keys();
		while(iter.hasNext()) {
			String key = (String) iter.next();
			try {
				JSONObject _j = j.getJSONObject(key);
				Medal m = new Medal();
				m.parseScript(_j);
				// Entries that fail to parse are skipped silently, and a duplicate id replaces the
				// earlier medal.
				metals.put(m.getId(), m);
			} catch (Exception e) {}
		}
	}
	
	public Medal get(int id){
		return metals.get(id);
	}
	
	public ArrayList<Medal> getMedals(){
		ArrayList<Medal> list = new ArrayList<Medal>();
		Iterator<Medal> iter = metals.values().iterator();
		while(iter.hasNext()){
			list.add(iter.next());
		}
		//补齐空格
		while(list.size() < 10){
			Medal m = new Medal();
			m.setImage("blank");
			list.add(m);
		}
		return list;
	}
}
