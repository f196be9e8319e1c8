/*
 * Lazily created singleton holding the building templates from constract_script.txt, one per type.
 * Creating it parses the script; Builds.parseScript then copies a template's size, type and paths
 * when it places a scripted building.
 */
package com.obdatro.englishcity.data;

import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.task.ScriptReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BuildsManager {

    private static BuildsManager _inst;
    /**
     * Keyed by type, not by id, so a later entry with the same type replaces the earlier one.
     */
    private Map<Integer, Build> builds = new HashMap<Integer, Build>();

    public static BuildsManager getInstance() {
        if (_inst == null)
            _inst = new BuildsManager();
        return _inst;
    }

    private BuildsManager() {
        parseScript();
    }

    private void parseScript() {
        ScriptReader reader = new ScriptReader(EgActivity.egactivity, "constract_script.txt");
        JSONObject jsonObject = reader.getJson();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                JSONObject jobj = jsonObject.getJSONObject(key);
                Build build = new Build();
                // A malformed entry throws here and is dropped by the empty catch, leaving other
                // templates loaded.
                build.parseConstractScript(jobj);
                add(build);
            } catch (Exception e) {
            }
        }

    }

    public void add(Build build) {
        builds.put(build.getType(), build);
    }

    public Build get(int type) {
        return builds.get(type);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("builds manager");
        builder.append("\n");
        for (Build build : builds.values()) {
            builder.append(build.toString());
            builder.append("\n");
        }
        return builder.toString();
    }

}
