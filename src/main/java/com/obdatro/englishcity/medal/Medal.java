/*
 * Filled only by parseScript, and both keys are required. A missing key throws JSONException, and
 * if only image is missing, id has already been set.
 */
package com.obdatro.englishcity.medal;

import org.json.JSONException;
import org.json.JSONObject;

/*
	一枚勋章：meta_script.txt中的 {"id":1,"image":"meta_first"}，image为ResourceManager的键
*/
public class Medal {
	private int id;
	private String image;

	public void parseScript(JSONObject obj) throws JSONException {
		id = obj.getInt("id");
		image = obj.getString("image");
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
