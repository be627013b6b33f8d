/*
 * Holds the outcome of one queued request as passed to the queue listener: the HTTP status code,
 * the response text, the task that was sent, and the delay in seconds and retry count in effect
 * when the response arrived.
 */
package com.brivania.core.model;

import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.utils.FYStringUtils;

public class FYCPollingQueueResponse {

    /**
     * Filled from FYNetErrorResponse.getNetCode, so it is 1001 when the response carried no usable
     * status code.
     */
    private int httpStatus;
    private String result;
    private int retryTimes;
    private FYCPollingQueueTask task;
    private int timeInterval;

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getResult() {
        return FYStringUtils.clearNull(result);
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public FYCPollingQueueTask getTask() {
        return task;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setTask(FYCPollingQueueTask task) {
        this.task = task;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
