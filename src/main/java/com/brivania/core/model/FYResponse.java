/*
 * Carries an integer status, a message and a data map for one result, and converts them into a map
 * or JSON. A new response defaults to FAILURE with an empty message, the message passes through
 * FYStringUtils.clearNull, and a null data map is replaced with a new one.
 */
package com.brivania.core.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYResponse {

    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    private Map dataMap;
    private String extraMessage;
    private String message;
    private int status;

    public FYResponse() {
        this(FAILURE, "");
    }

    public FYResponse(int status, String message) {
        this(status, message, new HashMap());
    }

    public FYResponse(int status, String message, Map dataMap) {
        this.status = status;
        this.message = FYStringUtils.clearNull(message);
        this.dataMap = dataMap == null ? new HashMap() : dataMap;
    }

    public Map getDataMap() {
        return dataMap;
    }

    public Object getDataValue(String key) {
        if (FYStringUtils.isEmpty(key)) {
            return null;
        }
        return dataMap.get(key);
    }

    public String getExtraMessage() {
        return FYStringUtils.clearNull(extraMessage);
    }

    /**
     * An empty message falls back to a fixed text for FAILURE or SUCCESS, and to an empty string
     * for any other status.
     */
    public String getMessage() {
        if (FYStringUtils.isEmpty(message)) {
            switch (status) {
                case FAILURE:
                    return "失败";
                case SUCCESS:
                    return "成功";
                default:
                    break;
            }
            return "";
        }
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setDataMap(Map dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * Empty keys and null values are ignored, so a key cannot be cleared through this method.
     */
    public void setDataValue(String key, Object value) {
        if (FYStringUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            return;
        }
        dataMap.put(key, value);
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String toJSON() {
        return FYJSONUtils.mapToJSON(toMap());
    }

    /**
     * Puts the stored message field rather than the getMessage result, so the FAILURE or SUCCESS
     * fallback text never appears in this map or in toJSON.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("status", status);
        map.put("message", message);
        map.put("data", dataMap);
        return map;
    }
}
