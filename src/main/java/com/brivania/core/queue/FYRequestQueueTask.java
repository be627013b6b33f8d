/*
 * Holds one queued request: id, url, params and a failure count. getMap turns the task into the
 * map form that the queue stores, and getTask rebuilds a task from that form. The failure count is
 * not part of the map, so it is not persisted.
 */
package com.brivania.core.queue;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYRequestQueueTask {
    /* 任务 */
    private String taskId;
    private String url;
    private Map params;
    /* 任务执行失败次数 */
    private int failureTimes;

    public FYRequestQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;

        this.failureTimes = 0;
    }

    /**
     * A null map or a value of the wrong type, such as params that is not a HashMap, throws inside
     * the try block and yields null. Missing keys give null fields.
     */
    public static FYRequestQueueTask getTask(Map map) {
        try {
            String taskId = (String) map.get("taskId");
            String url = (String) map.get("url");
            HashMap params = (HashMap) map.get("params");
            return new FYRequestQueueTask(taskId, url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getFailureTimes() {
        return failureTimes;
    }

    /**
     * Empty ids, urls and params are left out. A task with empty params therefore comes back from
     * getTask with null params, and updateTaskFromStorage then skips it.
     */
    public Map getMap() {
        Map map = new HashMap();
        if (!FYStringUtils.isEmpty(taskId)) {
            map.put("taskId", taskId);
        }
        if (!FYStringUtils.isEmpty(url)) {
            map.put("url", url);
        }
        if (params != null && !params.isEmpty()) {
            map.put("params", params);
        }
        return map;
    }

    public Map getParams() {
        return params;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setFailureTimes(int failureTimes) {
        this.failureTimes = failureTimes;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
