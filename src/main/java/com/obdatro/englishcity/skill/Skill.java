package com.obdatro.englishcity.skill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A skill of skill_script.txt, e.g. {"id":1,"name":"...","image":"resta"}; image is a
 * ResourceManager key.
 */
public class Skill {
	private int id;
	private String name;
	private String image;

	public void parseScript(JSONObject obj) throws JSONException {
		id = obj.getInt("id");
		name = obj.getString("name");
		image = obj.getString("image");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
