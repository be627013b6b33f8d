/*
 * Ends debug mode by emptying the shared DebugRegistry list and map and the DebugDataStore records
 * in place. The singletons themselves remain, so SDKs can register again afterwards.
 */
package com.brivania.debuger;

import com.brivania.core.utils.FYLog;
import com.brivania.debuger.data.DebugDataStore;
import com.brivania.debuger.manager.DebugRegistry;

/**
 * 调试会话：退出调试模式时丢弃已登记的SDK模块和记录的调试信息
 */
public class DebuggerSession {

    private static DebuggerSession instance;

    private DebuggerSession() {
    }

    public static DebuggerSession getInstance() {
        if (instance == null) {
            instance = new DebuggerSession();
        }
        return instance;
    }

    public void exitDebugger() {
        DebugRegistry.getInstance().getModelList().clear();
        DebugRegistry.getInstance().getMethodMap().clear();
        DebugDataStore.getInstance().getDataMap().clear();
        FYLog.d("exitDebugger");
    }
}
