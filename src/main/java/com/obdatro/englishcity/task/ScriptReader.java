/*
 * Reads a named text asset, joins its lines and parses the result as one JSON object. The path
 * constants name the assets that other loaders pass in. getJson returns null if opening, reading
 * or parsing failed, since exceptions are only logged.
 */
package com.obdatro.englishcity.task;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2d.config.ccMacros;
import org.json.JSONObject;

public class ScriptReader {
	private StringBuffer script = new StringBuffer();
	private JSONObject jsonObj;

	public static final String ITEM_PATH = "item_script.txt";
	public static final String FISH_PATH = "fish_script.txt";
	public static final String TASK_PATH = "task_script.txt";
	public static final String BUILD_PATH = "builds_script.txt";
	public static final String UPDATE_PATH = "build_update_script.txt";
	public static final String CONSTRACT_PATH = "constract_script.txt";
	public static final String MEDAL_PATH = "meta_script.txt";
	public static final String SKILL_PATH = "skill_script.txt";

	public ScriptReader(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			if (in != null) {
				InputStreamReader input = new InputStreamReader(in);
				BufferedReader buffreader = new BufferedReader(input);
				// Line breaks are dropped, so a string value split across lines has its pieces
				// joined with nothing between them.
				while (true) {
					String line = buffreader.readLine();
					if (line == null)
						break;
					script.append(line);
				}
				in.close();
				jsonObj = new JSONObject(script.toString());
			}
		} catch (Exception e) {
			ccMacros.CCLOG("FFF", "exception +=" + e.toString());
		}
	}

	public JSONObject getJson() {
		return jsonObj;
	}

}
