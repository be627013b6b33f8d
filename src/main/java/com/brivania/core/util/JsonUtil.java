package com.brivania.core.util;

import org.json.JSONObject;

public class JsonUtil {

    /** The object as JSON text. */
    public static String toJson(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
