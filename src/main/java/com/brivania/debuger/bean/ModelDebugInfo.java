/*
 * Plain holder that keeps all four values exactly as passed, so a null list stays null. The
 * combine page checks for null before it reads either list.
 */
package com.brivania.debuger.bean;

import java.util.ArrayList;

/**
 * 一个SDK模块：显示名、模块key、接口和回调
 */
public class ModelDebugInfo {

    private String name;
    /**
     * The text that SdkListAdapter shows as the module key.
     */
    private String module;
    private ArrayList<DebugMethod> sdkMethods;
    private ArrayList<DebugMethod> callbacks;

    public ModelDebugInfo(String name, String module, ArrayList<DebugMethod> sdkMethods, ArrayList<DebugMethod> callbacks) {
        this.name = name;
        this.module = module;
        this.sdkMethods = sdkMethods;
        this.callbacks = callbacks;
    }

    public String getName() {
        return name;
    }

    public String getModule() {
        return module;
    }

    public ArrayList<DebugMethod> getSdkMethods() {
        return sdkMethods;
    }

    public ArrayList<DebugMethod> getCallbacks() {
        return callbacks;
    }
}
