/*
 * Holds only a name, which MethodListAdapter shows and joins to the module key.
 */
package com.brivania.debuger.bean;

/**
 * SDK的一个接口或回调
 */
public class DebugMethod {

    private String name;

    public DebugMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
