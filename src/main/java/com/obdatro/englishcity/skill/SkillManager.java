/*
 * Loads skill definitions from a bundled JSON asset into one shared registry keyed by skill id,
 * and hands out lists built from it. parseScript must run before getSkills returns anything. Each
 * top-level value becomes one Skill, and a later skill with the same id replaces an earlier one.
 */
package com.obdatro.englishcity.skill;

import android.content.Context;

import com.obdatro.englishcity.task.ScriptReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2d.config.ccMacros;
import org.json.JSONObject;

public class SkillManager {
	private Map<Integer, Skill> skills = new HashMap<Integer, Skill>();
	private static SkillManager _inst;

	public static SkillManager getInstance() {
		if (_inst == null)
			_inst = new SkillManager();
		return _inst;
	}

	private SkillManager() {

	}

	public void add(Skill skill) {
		skills.put(skill.getId(), skill);
	}

	/**
	 * A missing or unparsable asset yields null, and then nothing is added. An entry whose parsing
	 * throws is skipped silently, while the others still load.
	 */
	public void parseScript(Context context) {
		ScriptReader scriptReader = new ScriptReader(context, ScriptReader.SKILL_PATH);
		JSONObject o = scriptReader.getJson();
		if (o == null)
			return;
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				JSONObject skillo = o.getJSONObject(key);
				Skill skill = new Skill();
				ccMacros.CCLOG("FFF", "image +" +skillo);
				skill.parseScript(skillo);
				add(skill);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a fresh list on each call, in map order rather than script order.
	 */
	public ArrayList<Skill> getSkills() {
		ArrayList<Skill> skill1 = new ArrayList<Skill>();
		for(Skill t: skills.values()){
			skill1.add(t);
		}
		return skill1;
	}
}
