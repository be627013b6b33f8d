/*
 * Shared holder of registered modules, with an ordered list for display and a map for lookup by
 * key. Callers get the live objects, the combine page reads the map, and
 * DebuggerSession.exitDebugger clears both.
 */
package com.brivania.debuger.manager;

import com.brivania.debuger.bean.ModelDebugInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已登记的SDK模块：列表按登记顺序，map按模块key。由接入调试的SDK填写。
 */
public class DebugRegistry {

    private static DebugRegistry instance;

    private final ArrayList<ModelDebugInfo> modelList = new ArrayList<>();

    private final Map<String, ModelDebugInfo> methodMap = new HashMap<>();

    private DebugRegistry() {
    }

    public static DebugRegistry getInstance() {
        if (instance == null) {
            instance = new DebugRegistry();
        }
        return instance;
    }

    public ArrayList<ModelDebugInfo> getModelList() {
        return modelList;
    }

    public Map<String, ModelDebugInfo> getMethodMap() {
        return methodMap;
    }
}
