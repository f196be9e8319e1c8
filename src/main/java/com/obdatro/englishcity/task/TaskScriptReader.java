/*
 * Reads the task script asset the same way ScriptReader does: it joins lines without separators
 * and parses them as one JSON object. getJson is null when anything fails, as errors are only
 * logged.
 */
package com.obdatro.englishcity.task;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2d.config.ccMacros;
import org.json.JSONObject;

public class TaskScriptReader {
	private StringBuffer script = new StringBuffer();
	private JSONObject jsonObj;
	private String path = "task_script.txt";

	public TaskScriptReader(Context context) {
		try {
			InputStream in = context.getAssets().open(path);
			if (in != null) {
				InputStreamReader input = new InputStreamReader(in);
				BufferedReader buffreader = new BufferedReader(input);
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
