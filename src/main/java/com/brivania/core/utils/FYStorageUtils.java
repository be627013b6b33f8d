/*
 * Stores typed values under string keys in one private SharedPreferences file obtained from the
 * FYAPP application. Lists and maps are kept as JSON strings via FYJSONUtils, and the item methods
 * read the whole structure, change it and write it back. Encrypted entries are strings passed
 * through FYAESUtil with a caller-supplied password. A null key, and for setters a null value,
 * makes a call return its default or do nothing; every write uses apply, which updates memory at
 * once and commits to disk in the background.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivania.core.base.FYAPP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FYStorageUtils {

    private static final String FY_STORAGE_PREFERENCES = "FY_STORAGE_PREFERENCES";

    /**
     * Fetched per instance but by the same file name, so separate FYStorageUtils objects share all
     * keys.
     */
    private final SharedPreferences preferences = FYAPP.getInstance().getApplication().getSharedPreferences(FY_STORAGE_PREFERENCES, Context.MODE_PRIVATE);

    public boolean getBool(String key) {
        if (key == null) {
            return false;
        }
        return preferences.getBoolean(key, false);
    }

    /**
     * Decrypts the stored string and parses it as a JSON map; what a failed decrypt or unparseable
     * text yields depends on FYJSONUtils.jsonToMap.
     */
    public Map getDecryptMap(String key, String pwd) {
        if (key == null) {
            return null;
        }

        if (pwd == null) {
            return null;
        }

        return FYJSONUtils.jsonToMap(getDecryptString(key, pwd));
    }

    public String getDecryptString(String key, String pwd) {
        if (key == null) {
            return null;
        }

        if (pwd == null) {
            return null;
        }

        // A missing key reads as "" from getString and is handed to decrypt like any other text.
        String enString = getString(key);
        String value = "";
        try {
            // If decryption throws, the trace is printed and "" is returned, so callers cannot
            // tell a failed decrypt from a stored empty value.
            value = FYAESUtil.decrypt(pwd, enString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public float getFloat(String key) {
        if (key == null) {
            return 0.0f;
        }
        return preferences.getFloat(key, 0.0f);
    }

    public int getInteger(String key) {
        if (key == null) {
            return 0;
        }
        return preferences.getInt(key, 0);
    }

    /**
     * Parses the stored JSON string; a missing key is parsed from "".
     */
    public List getList(String key) {
        if (key == null) {
            return null;
        }
        return FYJSONUtils.jsonToList(getString(key));
    }

    /**
     * Returns null for a missing list or an index at or past the end; the index must be
     * non-negative, since only too-large values are filtered before list.get.
     */
    public String getListItem(String key, int index) {
        if (key == null) {
            return null;
        }

        List list = getList(key);

        if (list == null || list.isEmpty()) {
            return null;
        }

        if (list.size() <= index) {
            return null;
        }

        Object value = list.get(index);
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    public Map getMap(String key) {
        if (key == null) {
            return null;
        }
        return FYJSONUtils.jsonToMap(getString(key));
    }

    /**
     * Non-string map values come back through toString, so numbers and nested structures are
     * returned as text.
     */
    public String getMapItem(String key, String mapKey) {
        if (key == null) {
            return null;
        }

        if (mapKey == null) {
            return null;
        }
        Map map = getMap(key);

        if (map == null || map.isEmpty()) {
            return null;
        }

        Object value = map.get(mapKey);
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    public String getString(String key) {
        if (key == null) {
            return null;
        }
        // Missing keys read as "", not null; only a null key returns null.
        return preferences.getString(key, "");
    }

    //------------------List--------------------------------
    public void removeListItem(String key, int index) {
        if (key == null) {
            return;
        }
        List list = getList(key);

        if (list == null || list.isEmpty()) {
            return;
        }

        if (list.size() <= index) {
            return;
        }

        // Removes by position via List.remove(int); the shorter list is then written back as a new
        // JSON string.
        list.remove(index);

        setList(key, list);
    }

    public void removeListItem(String key, String value) {
        if (key == null) {
            return;
        }

        if (value == null) {
            return;
        }

        List list = getList(key);

        if (list == null || list.isEmpty()) {
            return;
        }

        // List.remove(Object) drops only the first element equal to value, and the list is
        // rewritten even when nothing matched.
        list.remove(value);

        setList(key, list);
    }

    public void removeMapItem(String key, String mapKey) {
        if (key == null) {
            return;
        }

        if (mapKey == null) {
            return;
        }
        Map map = getMap(key);
        if (map == null || map.isEmpty()) {
            return;
        }

        map.remove(mapKey);
        setMap(key, map);
    }

    public void removeValue(String key) {
        if (key == null) {
            return;
        }
        preferences.edit().remove(key).apply();
    }

    public void setBool(String key, boolean value) {
        if (key == null) {
            return;
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setEncryptMap(String key, Map map, String pwd) {

        if (key == null) {
            return;
        }

        if (map == null) {
            return;
        }

        if (pwd == null) {
            return;
        }

        String json = FYJSONUtils.mapToJSON(map);
        setEncryptString(key, json, pwd);
    }

    //------------------String--------------------------------
    public void setEncryptString(String key, String value, String pwd) {
        if (key == null) {
            return;
        }

        if (value == null) {
            return;
        }

        if (pwd == null) {
            return;
        }

        String enValue = "";
        try {
            enValue = FYAESUtil.encrypt(pwd, value);
        } catch (Exception e) {
            e.printStackTrace();
            // On encryption failure nothing is written, so any earlier value under key stays as it
            // was.
            return;
        }
        setString(key, enValue);
    }

    //------------------Float--------------------------------
    public void setFloat(String key, float value) {
        if (key == null) {
            return;
        }
        preferences.edit().putFloat(key, value).apply();
    }

    //------------------Integer--------------------------------
    public void setInteger(String key, int value) {
        if (key == null) {
            return;
        }
        preferences.edit().putInt(key, value).apply();
    }

    public void setList(String key, List list) {
        if (key == null) {
            return;
        }

        if (list == null) {
            return;
        }

        String json = FYJSONUtils.listToJSON(list);

        setString(key, json);
    }

    /**
     * Appends to the stored list, starting a new one when jsonToList gives null; duplicates are
     * kept.
     */
    public void setListItem(String key, String value) {
        if (key == null) {
            return;
        }

        if (value == null) {
            return;
        }

        List list = getList(key);
        if (list == null) {
            list = new ArrayList();
        }
        list.add(value);
        setList(key, list);
    }

    public void setMap(String key, Map map) {
        if (key == null) {
            return;
        }

        if (map == null) {
            return;
        }

        String json = FYJSONUtils.mapToJSON(map);

        setString(key, json);
    }

    /**
     * Adds or overwrites one entry, starting a new HashMap when none can be read, then rewrites
     * the whole map.
     */
    public void setMapItem(String key, String mapKey, String value) {
        if (key == null) {
            return;
        }

        if (mapKey == null) {
            return;
        }

        if (value == null) {
            return;
        }

        Map map = getMap(key);

        if (map == null) {
            map = new HashMap();
        }

        map.put(mapKey, value);
        setMap(key, map);
    }

    public void setString(String key, String value) {
        if (key == null) {
            return;
        }

        // A null value is ignored rather than deleting the key; removeValue is the way to delete.
        if (value == null) {
            return;
        }
        preferences.edit().putString(key, value).apply();
    }
}
