/*
 * Converts between java.util Map/List trees and org.json objects through two recursive helpers.
 * toJSONValue walks maps and lists into JSONObject and JSONArray, and fromJSONValue walks them
 * back into HashMap and ArrayList. mapToJSON and jsonToMap are the entry points around them.
 */
package com.brivania.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map/List与JSON互转，嵌套的Map和List逐层转换；输入有误时返回""或null
 */
public class FYJSONUtils {

    public static String mapToJSON(Map map) {
        if (map == null) {
            return "";
        }
        return toJSONValue(map).toString();
    }

    public static Map jsonToMap(String json) {
        if (FYStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The cast holds because a JSONObject always converts to a Map, and text whose top
            // level is an array is rejected by the JSONObject constructor.
            return (Map) fromJSONValue(new JSONObject(json));
        } catch (JSONException e) {
            FYLog.d(e.toString());
            return null;
        }
    }

    private static Object toJSONValue(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry item = (Map.Entry) entry;
                try {
                    // Keys become text through String.valueOf, so a key 1 becomes "1". An entry
                    // whose put throws is logged and left out while the other entries are kept.
                    object.put(String.valueOf(item.getKey()), toJSONValue(item.getValue()));
                } catch (JSONException e) {
                    FYLog.d(e.toString());
                }
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List) value) {
                array.put(toJSONValue(item));
            }
            return array;
        }
        // A null value becomes JSONObject.NULL because putting plain null would drop the key.
        // Numbers, strings and other values pass through unchanged.
        return value == null ? JSONObject.NULL : value;
    }

    private static Object fromJSONValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map map = new HashMap();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJSONValue(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJSONValue(array.get(i)));
            }
            return list;
        }
        // JSON null comes back as Java null, so {"a":null} gives a map in which "a" maps to null.
        return value == JSONObject.NULL ? null : value;
    }
}
