/*
 * Keeps a persistent first-in-first-out queue of HTTP tasks and sends them one at a time from the
 * main looper. Tasks sit in cacheList, which holds the order, and cacheMap, keyed by flag_taskId,
 * and are mirrored to storage as a key list plus one map per task. tick starts the loop, and
 * startRequest waits timeInterval seconds before sending the head task. request hands each outcome
 * to the listener, whose owner must then call next to drop the task or retry to resend it. Nothing
 * more is sent until one of them is called.
 */
package com.brivania.core.polling;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重试队列
 */
public class FYCPollingQueue {

    /**
     * Suffix of the storage key that holds the ordered task keys; appendFlag prefixes it so each
     * flag keeps its own list.
     */
    private static final String POLL_REQUEST_QUEUE_LIST = "FY_POLL_REQUEST_QUEUE_LIST";

    public interface FYCPollingQueueListener{
        public void response(FYCPollingQueueResponse response);
    }

    private String flag;
    private String password;

    private FYCPollingQueueListener requestQueueListener;

    /**
     * Index 0 is always the next task to send.
     */
    private ArrayList<String> cacheList;
    private Map<String,FYCPollingQueueTask> cacheMap;

    /**
     * True from tick until startRequest finds the queue empty; while it is set, tick schedules no
     * second chain.
     */
    private boolean isExecuting;
    /**
     * Delay before each send, in seconds; startRequest multiplies it by 1000.
     */
    private int timeInterval;
    private int retryTimes;

    private FYVolley volley;
    private FYStorageUtils storageUtils;

    private Handler mHandler;

    public FYCPollingQueue(String flag,FYCPollingQueueListener requestQueueListener){
        this(flag,null,requestQueueListener);
    }

    /**
     * Starts at a 1-second delay and 0 retries, then reloads tasks stored earlier under this flag,
     * decrypting them with the same password when one is set.
     */
    public FYCPollingQueue(String flag,String password,FYCPollingQueueListener requestQueueListener){
        this.flag = flag;
        this.password = password;

        this.requestQueueListener = requestQueueListener;

        cacheList = new ArrayList<>();
        cacheMap = new HashMap<>();

        isExecuting = false;
        timeInterval = 1;
        retryTimes = 0;

        volley = new FYVolley(1);
        storageUtils = new FYStorageUtils();

        mHandler = new Handler(Looper.getMainLooper());

        loadFromStorage(appendFlag(POLL_REQUEST_QUEUE_LIST));
    }

    /**
     * There is no duplicate check: adding the same taskId twice appends its key twice to
     * cacheList, while cacheMap keeps only the later task.
     */
    private void addTaskToCache(String flagTaskId,FYCPollingQueueTask task){
        cacheList.add(flagTaskId);
        cacheMap.put(flagTaskId,task);
    }

    /**
     * The task's getMap form is stored under its own key, encrypted with password when password is
     * non-empty.
     */
    private void addTaskToStorage(String flagTaskId,FYCPollingQueueTask task){
        storageUtils.setListItem(appendFlag(POLL_REQUEST_QUEUE_LIST),flagTaskId);
        Map map = task.getMap();
        if(FYStringUtils.isEmpty(password)){
            storageUtils.setMap(flagTaskId,map);
        }else {
            storageUtils.setEncryptMap(flagTaskId,map,password);
        }
    }

    /**
     * For flag "upload" and taskId "42" the key is "upload_42".
     */
    private String appendFlag(String name){
        return flag+"_"+name;
    }

    /**
     * Returns null when the queue is empty or the head key is empty. A head key with no task in
     * cacheMap is deleted from cache and storage and the search repeats; the recursion re-enters
     * the same monitor, which Java allows.
     */
    private FYCPollingQueueTask findFirst(){
        synchronized (this){
            if(cacheList.isEmpty()){
                return null;
            }
            String flagTaskId = cacheList.get(0);
            if(FYStringUtils.isEmpty(flagTaskId)){
                return null;
            }
            FYCPollingQueueTask task = cacheMap.get(flagTaskId);
            if(task==null){
                removeTaskWithFlagTaskId(flagTaskId);
                return findFirst();
            }
            return task;
        }
    }

    /**
     * A failed list read is printed and leaves the queue empty. Every stored key joins cacheList,
     * but only keys whose stored map is non-empty get a cacheMap entry (possibly null from
     * getTask); findFirst drops the rest once they reach the head.
     */
    private void loadFromStorage(String listKey){
        List list = null;
        try {
            list = storageUtils.getList(listKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(list==null || list.isEmpty()){
            return;
        }
        cacheList.addAll(list);
        for (Object obj:list) {
            String flagTaskId = (String)obj;
            Map map;
            if(FYStringUtils.isEmpty(password)){
                map = storageUtils.getMap(flagTaskId);
            }else {
                map = storageUtils.getDecryptMap(flagTaskId,password);
            }
            if(map==null || map.isEmpty()){
                continue;
            }
            FYCPollingQueueTask task = FYCPollingQueueTask.getTask(map);
            cacheMap.put(flagTaskId,task);
        }
        FYLog.d("flag:"+flag+">>cacheList:"+cacheList);
        FYLog.d("flag:"+flag+">>cacheMap:"+cacheMap);
    }

    /**
     * ArrayList.remove(Object) drops only the first matching key, so a key that was added twice
     * leaves one copy behind.
     */
    private void removeTaskFromCache(String flagTaskId){
        cacheList.remove(flagTaskId);
        cacheMap.remove(flagTaskId);
    }

    private void removeTaskFromStorage(String flagTaskId){
        storageUtils.removeListItem(appendFlag(POLL_REQUEST_QUEUE_LIST),flagTaskId);
        storageUtils.removeValue(flagTaskId);
    }

    private void removeTaskWithFlagTaskId(String flagTaskId){
        if(FYStringUtils.isEmpty(flagTaskId)){
            FYLog.d("flagTaskId empty");
            return;
        }
        synchronized (this){
            removeTaskFromCache(flagTaskId);
            removeTaskFromStorage(flagTaskId);
        }
    }

    /**
     * httpStatus comes from getNetCode, so a response without response_info or status_code reports
     * 1001. timeInterval and retryTimes are read before upDelay runs, so the first response for a
     * task reports 0 retries.
     */
    private void request(final FYCPollingQueueTask task){
        if(task==null){
            return;
        }
        volley.request(task.getUrl(),task.getParams(),new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String result, Map response) {
                int httpStatus = new FYNetErrorResponse(response,false).getNetCode();

                FYCPollingQueueResponse fyResponse = new FYCPollingQueueResponse();
                fyResponse.setResult(result);
                fyResponse.setHttpStatus(httpStatus);
                fyResponse.setTimeInterval(timeInterval);
                fyResponse.setTask(task);
                fyResponse.setRetryTimes(retryTimes);

                if(requestQueueListener !=null){
                    requestQueueListener.response(fyResponse);
                }

                upDelay();
            }
        });
    }

    /**
     * removeTask calls this, so each new head task starts again with a 1-second delay and 0
     * retries.
     */
    private void resetDelay(){
        retryTimes = 0;
        timeInterval = 1;
    }

    /**
     * The task is posted to the main looper after timeInterval seconds; for example, 3 gives 3000
     * ms. An empty queue clears isExecuting so that a later tick can restart the loop.
     */
    private void startRequest(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FYCPollingQueueTask task = findFirst();
                if(task !=null){
                    request(task);
                }else {
                    isExecuting = false;
                }
            }
        },timeInterval *1000);
    }

    /**
     * Only the counter grows; the delay changes only through setTimeInterval or retry.
     */
    private void upDelay(){
        retryTimes += 1;
    }

    /**
     * Merges into the task's existing params map in place, so matching keys are overwritten and
     * new keys added; a task whose params are null is left unchanged.
     */
    private void updateTaskFromCache(String flagTaskId,Map params){
        FYCPollingQueueTask task = cacheMap.get(flagTaskId);
        if(task==null){
            return;
        }
        Map oldParams = task.getParams();
        if(oldParams ==null){
            return;
        }
        oldParams.putAll(params);

        task.setParams(oldParams);
        cacheMap.put(flagTaskId,task);
    }

    /**
     * Merges into a freshly loaded stored copy, separately from the cached task. A task saved with
     * empty params was stored without a "params" entry, so its reloaded params are null and the
     * stored copy stays unchanged.
     */
    private void updateTaskFromStorage(String flagTaskId,Map params){
        Map map;
        if(FYStringUtils.isEmpty(password)){
            map = storageUtils.getMap(flagTaskId);
        }else {
            map = storageUtils.getDecryptMap(flagTaskId,password);
        }
        if(map==null){
            return;
        }
        FYCPollingQueueTask task = FYCPollingQueueTask.getTask(map);
        if(task==null){
            return;
        }
        Map oldParams = task.getParams();
        if(oldParams ==null){
            return;
        }
        oldParams.putAll(params);

        task.setParams(oldParams);
        Map taskMap = task.getMap();
        if(FYStringUtils.isEmpty(password)){
            storageUtils.setMap(flagTaskId,taskMap);
        }else {
            storageUtils.setEncryptMap(flagTaskId,taskMap,password);
        }
    }

    public void addTask(FYCPollingQueueTask task){
        if(task==null){
            FYLog.d("task null");
            return;
        }
        if(FYStringUtils.isEmpty(task.getTaskId())){
            FYLog.d("taskId empty");
            return;
        }
        if(FYStringUtils.isEmpty(task.getUrl())){
            FYLog.d("url empty");
            return;
        }
        synchronized (this){
            addTaskToCache(appendFlag(task.getTaskId()),task);
            addTaskToStorage(appendFlag(task.getTaskId()),task);
        }
    }

    /**
     * Returns null rather than an empty list when nothing is queued; an entry is null for any key
     * that has no cacheMap task.
     */
    public List<FYCPollingQueueTask> getAllTask(){
        synchronized (this){
            if(cacheList.isEmpty()){
                return null;
            }
            List<FYCPollingQueueTask> list = new ArrayList<>();
            for (String flagTaskId:cacheList) {
                list.add(cacheMap.get(flagTaskId));
            }
            return list;
        }
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public FYCPollingQueueTask getTask(String taskId){
        if(FYStringUtils.isEmpty(taskId)){
            return null;
        }
        synchronized (this){
            if(cacheList.isEmpty()){
                return null;
            }
            String flagTaskId = appendFlag(taskId);
            return cacheMap.get(flagTaskId);
        }
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    /**
     * Because removeTask resets the delay, the following task is sent after 1 second.
     */
    public void next(String taskId){
        removeTask(taskId);
        startRequest();
    }

    public void removeAllTask(){
        synchronized (this){
            if(cacheList.isEmpty()){
                return;
            }
            // iterate backwards since entries are removed from cacheList inside the loop
            for(int i=cacheList.size()-1;i>=0;i--){
                String flagTaskId = cacheList.get(i);
                if(FYStringUtils.isEmpty(flagTaskId)){
                    continue;
                }
                removeTaskFromCache(flagTaskId);
                removeTaskFromStorage(flagTaskId);
            }
        }
    }

    public void removeTask(String taskId){
        if(FYStringUtils.isEmpty(taskId)){
            FYLog.d("taskId empty");
            return;
        }
        removeTaskWithFlagTaskId(appendFlag(taskId));
        resetDelay();
    }

    /**
     * The head task is not removed, so the same task is sent again after the new delay, and
     * retryTimes keeps counting up.
     */
    public void retry(int timeInterval){
        setTimeInterval(timeInterval);
        startRequest();
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * If the loop has already stopped on an empty queue, tasks added later are not sent until tick
     * runs again.
     */
    public void tick(){
        if(isExecuting){
            return;
        }
        isExecuting = true;
        startRequest();
    }

    public void updateTask(String taskId,Map params){
        if(FYStringUtils.isEmpty(taskId)){
            FYLog.i("taskId empty");
            return;
        }
        if(params ==null || params.isEmpty()){
            FYLog.i("params empty");
            return;
        }
        synchronized (this){
            updateTaskFromCache(appendFlag(taskId),params);
            updateTaskFromStorage(appendFlag(taskId),params);
        }
    }

}
