/*
 * Keeps an ordered queue of HTTP tasks in memory and in persistent storage, and sends them one at
 * a time. The constructor loads the stored queue, and tick starts a loop on the main looper. Each
 * step waits the current delay, then takes the head task with findFirst and sends it with request.
 * The response callback removes the task on success or raises the delay on failure, tells the
 * listener, and schedules the next step. A failed task stays at the head, so it is retried before
 * any later task. Storage keys are the task id prefixed with flag, and entries are encrypted when
 * a password is set.
 */
package com.brivania.core.queue;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带缓存的队列
 */
public class FYRequestQueue {
    /**
     * Suffix of the storage key for the saved id list; appendFlag gives each queue its own list,
     * e.g. flag "A" stores under "A_REQUEST_QUEUE_LIST".
     */
    private static final String REQUEST_QUEUE_LIST = "REQUEST_QUEUE_LIST";    //缓存请求队列

    /* 队列缓存后的TAG */
    private String flag;
    /* 加解密所用密钥 */
    private String password;
    /* 队列回调 */
    private FYRequestQueueListener requestQueueListener;
    /* 内存缓存的队列List */
    private ArrayList<String> cacheList;
    /* 内存缓存的队列Map */
    private Map<String, FYRequestQueueTask> cacheMap;
    /* 是否正在执行 */
    private volatile boolean isExecuting;
    /* 请求延时 */
    private int delay;
    /* 请求失败次数 */
    private int failureTimes;
    /* Volley网络请求类 */
    private FYVolley volley;
    /* 存储工具类 */
    private FYStorageUtils storageUtils;
    /* 网络请求延时等待 */
    private Handler mHandler;

    public FYRequestQueue(String flag) {
        this(flag, null, null);
    }

    public FYRequestQueue(String flag, FYRequestQueueListener requestQueueListener) {
        this(flag, null, requestQueueListener);
    }

    public FYRequestQueue(String flag, String password) {
        this(flag, password, null);
    }

    public FYRequestQueue(String flag, String password, FYRequestQueueListener requestQueueListener) {
        this.flag = flag;
        this.password = password;
        this.requestQueueListener = requestQueueListener;
        this.cacheList = new ArrayList<>();
        this.cacheMap = new HashMap<>();
        this.isExecuting = false;
        this.delay = 1000;
        this.failureTimes = 0;
        this.volley = new FYVolley(1);
        this.storageUtils = new FYStorageUtils();
        // Delayed loop steps are posted to the main looper, so findFirst and the start of each
        // request run on the main thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        // 从缓存中获取队列
        loadFromStorage(appendFlag(REQUEST_QUEUE_LIST));
    }

    private void addTaskToCache(String flagTaskId, FYRequestQueueTask task) {
        cacheList.add(flagTaskId);
        cacheMap.put(flagTaskId, task);
    }

    /**
     * The id goes into the stored list and the task's map form is stored under the same flagged
     * id, encrypted with password when it is non-empty.
     */
    private void addTaskToStorage(String flagTaskId, FYRequestQueueTask task) {
        storageUtils.setListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);
        Map map = task.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }

    /**
     * Builds both memory and storage keys, e.g. flag "X" and task id "7" give "X_7".
     */
    private String appendFlag(String str) {
        return flag + "_" + str;
    }

    /**
     * Reads the head under the lock. A head id with no task is purged from memory and storage, and
     * the search recurses to the next id. It returns null on an empty list or an empty head id,
     * and that empty id stays in place.
     */
    private FYRequestQueueTask findFirst() {
        String flagTaskId;
        FYRequestQueueTask requestQueueTask;
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            flagTaskId = cacheList.get(0);
            if (FYStringUtils.isEmpty(flagTaskId)) {
                return null;
            }
            requestQueueTask = cacheMap.get(flagTaskId);
        }
        if (requestQueueTask == null) {
            this.removeTaskWithFlagTaskId(flagTaskId);
            return findFirst();
        }
        return requestQueueTask;
    }

    // 从缓存中获取队列
    private void loadFromStorage(String key) {
        List<String> flagTaskIdList;
        try {
            flagTaskIdList = storageUtils.getList(key);
        } catch (Exception e) {
            flagTaskIdList = null;
            e.printStackTrace();
        }
        if (flagTaskIdList == null || flagTaskIdList.isEmpty()) {
            return;
        }
        cacheList.addAll(flagTaskIdList);
        for (String flagTaskId : flagTaskIdList) {
            Map map;
            if (FYStringUtils.isEmpty(password)) {
                map = storageUtils.getMap(flagTaskId);
            } else {
                map = storageUtils.getDecryptMap(flagTaskId, password);
            }
            if (map == null || map.isEmpty()) {
                continue;
            }
            cacheMap.put(flagTaskId, FYRequestQueueTask.getTask(map));
        }
        FYLog.d("flag:" + flag + ">>cacheList:" + cacheList);
        FYLog.d("flag:" + flag + ">>cacheMap:" + cacheMap);
    }

    /**
     * ArrayList.remove(Object) drops only the first match. If addTask added the same id twice, the
     * second copy has no task left and findFirst purges it.
     */
    private void removeTaskFromCache(String flagTaskId) {
        cacheList.remove(flagTaskId);
        cacheMap.remove(flagTaskId);
    }

    private void removeTaskFromStorage(String flagTaskId) {
        storageUtils.removeListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);
        storageUtils.removeValue(flagTaskId);
    }

    private void removeTaskWithFlagTaskId(String flagTaskId) {
        if (FYStringUtils.isEmpty(flagTaskId)) {
            FYLog.i("flagTaskId empty");
            return;
        }
        synchronized (this) {
            // 从缓存中删除
            removeTaskFromCache(flagTaskId);
            // 从本地存储中删除
            removeTaskFromStorage(flagTaskId);
        }
    }

    /**
     * On success the task is removed and the backoff reset. On failure it stays at the head and is
     * sent again after the longer delay. In both cases startRequest schedules the next step, so
     * the loop keeps running while tasks remain.
     */
    private void request(FYRequestQueueTask task) {
        volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String result, Map map) {
                if (success) {
                    // 成功则删除
                    removeTaskWithFlagTaskId(appendFlag(task.getTaskId()));
                    // 重置延迟
                    resetDelay();
                } else {
                    // 增加延迟
                    upDelay();
                }
                if (requestQueueListener != null) {
                    // Gives the listener the queue-wide failure count after this result, which is
                    // 0 on success.
                    task.setFailureTimes(failureTimes);
                    requestQueueListener.response(success, result, map, task);
                }
                // 获取下一个任务
                startRequest();
            }
        });
    }

    private void resetDelay() {
        failureTimes = 0;
        delay = 1000;
    }

    /**
     * Posts exactly one delayed step. The loop only continues from the response callback, so at
     * most one request is in flight. An empty queue ends the loop by clearing isExecuting.
     */
    private void startRequest() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FYRequestQueueTask task = findFirst();
                if (task != null) {
                    request(task);
                } else {
                    isExecuting = false;
                }
            }
        }, delay);
    }

    /**
     * The failure count keeps rising across tasks until a success or removeTask. Failures 1–10
     * keep 1000 ms, 11–20 use 10000, 21–30 use 20000 and 31 or more use 30000.
     */
    private void upDelay() {
        failureTimes++;
        if (failureTimes > 10) {
            delay = 10000;
        }
        if (failureTimes > 20) {
            delay = 20000;
        }
        if (failureTimes > 30) {
            delay = 30000;
        }
    }

    /**
     * Merges the new entries into the task's existing params map in place. If the task is absent
     * or its params are null, nothing changes.
     */
    private void updateTaskFromCache(String flagTaskId, Map map) {
        FYRequestQueueTask requestQueueTask = cacheMap.get(flagTaskId);
        if (requestQueueTask == null) {
            return;
        }
        Map oldParams = requestQueueTask.getParams();
        if (oldParams == null) {
            return;
        }
        oldParams.putAll(map);
        requestQueueTask.setParams(oldParams);
        cacheMap.put(flagTaskId, requestQueueTask);
    }

    /**
     * The same merge is applied to the stored copy: it is read, decrypted if a password is set,
     * rebuilt as a task, merged and written back through getMap.
     */
    private void updateTaskFromStorage(String flagTaskId, Map map) {
        Map requestQueueTaskMap;
        if (FYStringUtils.isEmpty(password)) {
            requestQueueTaskMap = storageUtils.getMap(flagTaskId);
        } else {
            requestQueueTaskMap = storageUtils.getDecryptMap(flagTaskId, password);
        }
        if (requestQueueTaskMap == null) {
            return;
        }
        FYRequestQueueTask requestQueueTask = FYRequestQueueTask.getTask(requestQueueTaskMap);
        if (requestQueueTask == null) {
            return;
        }
        Map oldParams = requestQueueTask.getParams();
        if (oldParams == null) {
            return;
        }
        oldParams.putAll(map);
        requestQueueTask.setParams(oldParams);
        Map newRequestQueueTaskMap = requestQueueTask.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, newRequestQueueTaskMap);
        } else {
            storageUtils.setEncryptMap(flagTaskId, newRequestQueueTaskMap, password);
        }
    }

    /**
     * A repeated task id replaces the cacheMap entry but appends the id to cacheList again.
     */
    public void addTask(FYRequestQueueTask task) {
        // check task
        if (task == null) {
            FYLog.i("task null");
            return;
        }
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
            return;
        }
        if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
            return;
        }
        synchronized (this) {
            // add task to cache
            addTaskToCache(appendFlag(task.getTaskId()), task);
            // add task to storage
            addTaskToStorage(appendFlag(task.getTaskId()), task);
        }
    }

    /**
     * Returns null rather than an empty list when the queue is empty. Entries follow queue order
     * and can be null for ids that have no task.
     */
    public List<FYRequestQueueTask> getAllTask() {
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            List<FYRequestQueueTask> list = new ArrayList<>();
            for (String flagTaskId : cacheList) {
                list.add(cacheMap.get(flagTaskId));
            }
            return list;
        }
    }

    /**
     * Looks only in memory, using the flagged id.
     */
    public FYRequestQueueTask getTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            return null;
        }
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            String flagTaskId = appendFlag(taskId);
            return cacheMap.get(flagTaskId);
        }
    }

    public void removeTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        removeTaskWithFlagTaskId(appendFlag(taskId));
        // Also clears the shared failure count and delay, which shortens the wait for whatever
        // task comes next.
        resetDelay();
    }

    /**
     * Synchronized so that two callers cannot both start a loop. The first attempt still waits the
     * current delay.
     */
    public synchronized void tick() {
        if (isExecuting) {
            return;
        }
        isExecuting = true;
        startRequest();
    }

    /**
     * Requires a non-empty map, then applies it to both the memory and the stored copy under one
     * lock.
     */
    public void updateTask(String taskId, Map map) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        if (map == null || map.isEmpty()) {
            FYLog.i("params empty");
            return;
        }
        synchronized (this) {
            updateTaskFromCache(appendFlag(taskId), map);
            updateTaskFromStorage(appendFlag(taskId), map);
        }
    }

    /**
     * Called after every attempt, success or failure, before the next step is scheduled.
     */
    public interface FYRequestQueueListener {
        void response(boolean success, String result, Map map, FYRequestQueueTask task);
    }
}
