/*
 * Loads per-type upgrade tables from build_update_script.txt into a shared singleton and answers
 * lookups by building type and level. parseScript must run before the getters return real data;
 * until then every lookup falls back to its default.
 */
package com.obdatro.englishcity.data;

import android.content.Context;

import com.obdatro.englishcity.task.ScriptReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradeManager {
	
	ScriptReader scriptReader;
	private Map<Integer, GradeGroup> groups;
	private static GradeManager _inst = null;
	
	public static GradeManager getInstance() {
		if(_inst == null) {
			_inst = new GradeManager();
		}
		
		return _inst;
	}
	
	private GradeManager() {
		groups = new HashMap<Integer, GradeGroup> ();
	}
	
	//脚本的读取
	public void parseScript(Context context) {
		
		scriptReader = new ScriptReader(context, "build_update_script.txt");
		JSONObject dao = scriptReader.getJson();
		// Each top-level key is a type number written as text and maps to an array of objects with
		// level, exp, img, dx and dy.
		Iterator<String> key = dao.keys();
		
		// 遍历头
		while (key.hasNext()) {
			String k = key.next();
			try {
				JSONArray conArr;
				conArr = dao.getJSONArray(k);
				GradeGroup gp = new GradeGroup();
				
				for ( int i = 0; i < conArr.length(); i++) {
					JSONObject conObj = (JSONObject) conArr.get(i);
					
					int level = conObj.getInt("level");
					int exp = conObj.getInt("exp");
					String img = conObj.getString("img");
					int dx = conObj.getInt("dx");
					int dy = conObj.getInt("dy");
					
					Grade grade = new Grade();
					grade.level = level;
					grade.exp = exp;
					grade.image = img;
					grade.dx = dx;
					grade.dy = dy;
					
					gp.add(grade);
				}
				
				// A group is stored only after every entry and the key parse succeed; any
				// exception, such as a missing field or a non-numeric key, silently drops that
				// whole type and the loop goes on to the next key.
				int gkey = Integer.parseInt(k);
				groups.put(gkey, gp);
				
			} catch (Exception e2) {
			}
			
		}
		
	}
	
	//获得一个等级所需要的经验
	public int getExp(int type, int grade) {
		GradeGroup gp = groups.get(type);
		if (gp != null) {
			Grade g = gp.grades.get(grade);
			if (g != null)
				return g.exp;
		}
		// A missing type or level yields Integer.MAX_VALUE, so a check that current experience has
		// reached the needed amount never passes.
		return Integer.MAX_VALUE; //取不到的情况再说
	}
	
	public String getPath(int type, int grade) {
		GradeGroup gp = groups.get(type);
		if (gp != null) {
			Grade g = gp.grades.get(grade);
			if (g != null)
				return g.image;
		}
		return null;
	}
	
	//获得修正数值
	public int getDx(int type, int grade) {
		GradeGroup gp = groups.get(type);
		if (gp != null) {
			Grade g = gp.grades.get(grade);
			if (g != null)
				return g.dx;
		}
		return 0;
	}
	
	//获得修正数值
	public int getDy(int type, int grade) {
		GradeGroup gp = groups.get(type);
		if (gp != null) {
			Grade g = gp.grades.get(grade);
			if (g != null)
				return g.dy;
		}
		return 0;
	}
	
}
