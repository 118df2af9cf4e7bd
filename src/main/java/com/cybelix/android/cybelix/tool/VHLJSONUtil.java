package com.cybelix.android.cybelix.tool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VHLJSONUtil {

    /**
     * The top-level members of a JSON object. Strings stay strings; nested arrays and objects
     * print as JSON again through toString().
     */
    public static Map<String, Object> getMapForJson(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + json, e);
        }
        return map;
    }
}
