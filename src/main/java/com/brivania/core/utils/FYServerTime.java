/*
 * Keeps an offset between the device clock and a server clock so getServerTime can return an
 * estimated server time. getServerTimeWithRequest sends one request and, on a numeric reply,
 * stores the offset; on failure it bumps a failure counter and calls setServerTime, which posts
 * the next request after the current delay, repeating until one succeeds. All state lives in a
 * lazily created singleton.
 */
package com.brivania.core.utils;

import android.os.Handler;

import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYServerTime {

    private FYVolley volley = new FYVolley(0);

    private static final String FYCServerTimeURL = "";

    private static FYServerTime instance;

    /**
     * Milliseconds before a retry posted by setServerTime runs; starts at 5000 and only
     * increaseDelay or resetDelay change it.
     */
    private int delay = 5000;

    private int failureTimes = 0;

    /**
     * Added to the device clock by getServerTime; stays 0, so getServerTime equals device time,
     * until a request succeeds.
     */
    private Long timeDifference = 0L;

    private FYServerTime() {
    }

    public static FYServerTime getInstance() {
        if (instance == null) {
            instance = new FYServerTime();
        }
        return instance;
    }

    //-------------------------延迟-----------------------
    private void increaseDelay() {
        // Delay keeps its current value for the first nine failures, then steps to 10 s at the
        // 10th, 20 s at the 20th and 30 s from the 30th on.
        failureTimes++;
        if (failureTimes >= 10) {
            delay = 10 * 1000;
        }
        if (failureTimes >= 20) {
            delay = 20 * 1000;
        }
        if (failureTimes >= 30) {
            delay = 30 * 1000;
        }
    }

    private void resetDelay() {
        delay = 3 * 1000;
        failureTimes = 0;
    }

    //-------------------------时间-----------------------

    public long getServerTime() {
        return System.currentTimeMillis() + timeDifference;
    }

    //------------------------------请求-----------------------
    public void getServerTimeWithRequest() {
        // Marks when the request left; paired with localTime at the reply it measures the round
        // trip.
        final Long clientTime = System.currentTimeMillis();
        volley.setHttpMethod(0);
        volley.setTimeout(1);
        Map<String, String> params = new HashMap<>();
        volley.request(FYCServerTimeURL, params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                if (isSuccess) {
                    JSONObject json = FYJSONUtils.jsonToJSONObject(response);
                    long localTime = System.currentTimeMillis();
                    String serverTime = json.optString("");
                    // 验证serverTime
                    if (!FYStringUtils.isEmpty(serverTime) && FYStringUtils.isInteger(serverTime)) {
                        // Assumes the server stamped its time halfway through the round trip.
                        // Example: sent at 1000, reply at 1400 (round trip 400), server says 1500:
                        // offset = 1500 - 200 - 1000 = 300, so getServerTime reads 300 ms ahead of
                        // the device clock.
                        long responseTime = localTime - clientTime;
                        timeDifference = Long.valueOf(serverTime) - responseTime / 2 - clientTime;
                        return;
                    }
                }
                // 失败或者不合法就去重试
                increaseDelay();
                setServerTime();
            }
        });
    }

    //------------------------------获取----------------------
    public void setServerTime() {
        Runnable mRun = new Runnable() {
            @Override
            public void run() {
                getServerTimeWithRequest();
            }
        };
        // The no-argument Handler binds to the calling thread's Looper, so setServerTime must run
        // on a thread that has one, such as the main thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(mRun, delay);
    }
}
