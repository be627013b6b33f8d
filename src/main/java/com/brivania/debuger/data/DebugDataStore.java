/*
 * Keeps one shared map from detail key to its list of records. The map is created empty along with
 * the singleton and emptied by DebuggerSession.exitDebugger, and getDataMap returns the live map
 * for callers to write into directly.
 */
package com.brivania.debuger.data;

import com.brivania.debuger.bean.DebugDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录的调试信息，key为"模块key.方法名"。由接入调试的SDK填写。
 */
public class DebugDataStore {

    private static DebugDataStore instance;

    private final Map<String, ArrayList<DebugDetail>> dataMap = new HashMap<>();

    private DebugDataStore() {
    }

    public static DebugDataStore getInstance() {
        if (instance == null) {
            instance = new DebugDataStore();
        }
        return instance;
    }

    public Map<String, ArrayList<DebugDetail>> getDataMap() {
        return dataMap;
    }
}
