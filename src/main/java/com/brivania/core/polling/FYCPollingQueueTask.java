/*
 * Describes one queued request (task id, url and params map) and converts it to and from the plain
 * map form in which the queue stores it.
 */
package com.brivania.core.polling;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYCPollingQueueTask {

    private String taskId;
    private String url;
    private Map params;

    public FYCPollingQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;
    }

    /**
     * A missing key gives a null field. Any cast failure, such as params stored as a Map that is
     * not a HashMap, or a null map, is printed and returns null.
     */
    public static FYCPollingQueueTask getTask(Map map){
        try {
            String taskId = (String)map.get("taskId");
            String url = (String)map.get("url");
            HashMap params = (HashMap)map.get("params");
            return new FYCPollingQueueTask(taskId,url,params);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty fields are left out, so a task with empty params comes back through getTask with null
     * params.
     */
    public Map getMap(){
        Map map = new HashMap();
        if(!FYStringUtils.isEmpty(taskId)){
            map.put("taskId",taskId);
        }
        if(!FYStringUtils.isEmpty(url)){
            map.put("url",url);
        }
        if(!(params ==null || params.isEmpty())){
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
