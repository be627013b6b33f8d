/*
 * Reports trace records through a single persistent request queue under a fixed flag. Each report
 * combines the info fields with device, network, config and server values. It then adds the result
 * as a task with a random UUID id and ticks the queue, and the queue sends and retries the tasks.
 */
package com.brivania.core.trace;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYCoreUrlManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYLogTrace {
    /**
     * Used as the storage prefix, so reports still pending from an earlier run are loaded when the
     * queue is built and sent after the constructor's tick.
     */
    public static final String FLAG = "FYCoreTraceServiceRequestQueueFlag";

    private static FYLogTrace instance;

    /**
     * Results are ignored, and failed reports stay queued for retry.
     */
    private FYRequestQueue.FYRequestQueueListener queueListener = new FYRequestQueue.FYRequestQueueListener() {
        @Override
        public void response(boolean ok, String result, Map map, FYRequestQueueTask task) {
            // do nothing
        }
    };
    /**
     * Field initializers run before the constructor body, so the queue exists when tick is called.
     */
    private FYRequestQueue queue = new FYRequestQueue(FYLogTrace.FLAG, queueListener);

    private FYLogTrace() {
        queue.tick();
    }

    public static FYLogTrace getInstance() {
        if (instance == null) {
            instance = new FYLogTrace();
        }
        return instance;
    }

    /**
     * Values are taken at report time, so time and network describe the moment of reporting rather
     * than the moment of sending. "os" is always the fixed string "1".
     */
    private Map getParams(FYLogTraceInfo info) {
        Map map = new HashMap();
        //项目
        map.put("project", info.getProject());
        //错误代码
        map.put("id", info.getId());
        //错误描述
        map.put("desc", info.getDesc());
        //错误等级
        map.put("level", info.getLevel());
        //操作系统
        map.put("os", "1");
        //os版本号
        map.put("os_version", FYDeviceInfo.getOSVersion());
        //项目版本号
        map.put("project_version", info.getProjectVersion());
        //启动ID
        map.put("startup_id", FYServerConfigManager.getInstance().getStartUpId());
        //时间戳
        map.put("time", FYServerConfigManager.getInstance().getServerTime());
        //设备ID
        map.put("device_id", FYDeviceInfo.getDeviceUUID());
        //设备名称
        map.put("device_name", FYDeviceInfo.getDeviceModel());
        //网络状态
        map.put("network", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        //其它信息
        map.put("extra", info.getExtra());
        //游戏APPID
        map.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        //OPEN_ID
        map.put("open_id", info.getOpenId());
        //角色ID
        map.put("player_id", info.getPlayerId());
        //渠道ID
        map.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        return map;
    }

    public void report(FYLogTraceInfo info) {
        if (info == null) {
            return;
        }
        if (queue == null) {
            return;
        }
        String url = FYCoreUrlManager.getInstance().logTraceUrl();
        // A random id makes every report a separate queue entry, even when two reports are
        // identical.
        String uuid = FYStringUtils.getRandomUUID();
        Map params = getParams(info);
        FYRequestQueueTask requestQueueTask = new FYRequestQueueTask(uuid, url, params);
        queue.addTask(requestQueueTask);
        // Has no effect if the loop is already running, since the new task is picked up in its
        // turn.
        queue.tick();
    }
}
