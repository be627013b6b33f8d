/*
 * Turns a network response map into a status code and a localized error text followed by a code in
 * parentheses. The constructor picks the English or "_cn" string resources and resolves both texts
 * once. getNetCode and getDataValue each read dataMap["response_info"]["status_code"] and fall
 * back to a fixed code when either level is missing or has the wrong type.
 */
package com.brivania.core.networkservice;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYNetErrorResponse {

    public static final int NET_ERROR_CODE = 1001;
    public static final int REQUEST_TIME_OUT = -1001;

    private Map dataMap;
    private String message;
    private int netErrorStringId;
    private int netRequestTimeoutStringId;
    private String mNetErrorMessage;
    private String mNetRequestTimeoutMessage;

    public FYNetErrorResponse(Map map,boolean isEnglish) {
        // A null map becomes empty, so every lookup below takes its fallback branch.
        this.dataMap = map == null ? new HashMap() : map;
        if(isEnglish){
            netErrorStringId = FYResUtils.getStringId("fybase_net_error");
            netRequestTimeoutStringId = FYResUtils.getStringId("fybase_network_timeout");
            mNetErrorMessage = FYResUtils.getStringRes(netErrorStringId);
            mNetRequestTimeoutMessage = FYResUtils.getStringRes(netRequestTimeoutStringId);
            FYLog.d("mNetErrorMessage:"+mNetErrorMessage);
            FYLog.d("mNetRequestTimeoutMessage:"+mNetRequestTimeoutMessage);
        }else {
            netErrorStringId = FYResUtils.getStringId("fybase_net_error_cn");
            netRequestTimeoutStringId = FYResUtils.getStringId("fybase_network_timeout_cn");
            mNetErrorMessage = FYResUtils.getStringRes(netErrorStringId);
            mNetRequestTimeoutMessage = FYResUtils.getStringRes(netRequestTimeoutStringId);
            FYLog.d("mNetErrorMessage:"+mNetErrorMessage);
            FYLog.d("mNetRequestTimeoutMessage:"+mNetRequestTimeoutMessage);
        }

    }

    /**
     * Every branch uses the timeout text. A missing info map, a missing code or a code below 400
     * gives -1001: 200 gives "…(-1001)" and 500 gives "…(500)". A response_info that is not a Map
     * is caught and leaves an empty map, and a status_code that is not an int leaves 0, so both
     * cases end in "(-1001)".
     */
    public String getDataValue() {
        if (dataMap.get("response_info") == null) {
            return FYStringUtils.clearNull(mNetRequestTimeoutMessage)+"(" + REQUEST_TIME_OUT + ")";
        }
        Map responseInfo = new HashMap();
        try {
            responseInfo = (Map) dataMap.get("response_info");
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        if (responseInfo.get("status_code") == null) {
            return FYStringUtils.clearNull(mNetRequestTimeoutMessage)+"(" + REQUEST_TIME_OUT + ")";
        }
        int statusCode = 0;
        try {
            statusCode = (int) responseInfo.get("status_code");
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        if (statusCode < 400) {
            return mNetRequestTimeoutMessage+"(" + REQUEST_TIME_OUT + ")";
        }
        // The returned text is also kept in the message field.
        message = mNetRequestTimeoutMessage+"(" + statusCode + ")";
        return FYStringUtils.clearNull(message);
    }

    /**
     * Returns status_code unchanged, or 1001 when response_info or status_code is missing or
     * cannot be cast; for example, a String status_code is caught and 1001 is returned.
     */
    public int getNetCode() {
        if (dataMap.get("response_info") == null) {
            return NET_ERROR_CODE;
        }
        Map responseInfo = new HashMap();
        try {
            responseInfo = (Map) dataMap.get("response_info");
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        if (responseInfo.get("status_code") == null) {
            return NET_ERROR_CODE;
        }
        int statusCode = NET_ERROR_CODE;
        try {
            statusCode = (int) responseInfo.get("status_code");
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        return statusCode;
    }
    //获取网络异常状态
    public String getNetErrorDataValue() {
        // Does not look at dataMap. The result is always the network-error text with "(1001)".
        return mNetErrorMessage + "(" + NET_ERROR_CODE + ")";
    }

}
