/*
 * Estimates the offset between local time and server time and uses it to produce server-corrected
 * timestamps and a per-launch id. The constructor creates the FYVolley client and calls request,
 * which signs the app id, channel id and timestamp with the app key from FYCoreConfigManager and
 * sends them to the core URL. A successful response gives the server timestamp, and
 * setupServerTime turns it, together with the local send and receive times, into mDiffTime.
 * getServerTime, getServerAccurateTime and getStartUpId all add that offset, so until a response
 * arrives they work from uncorrected local time.
 */
package com.brivania.core.manager;

import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器获取配置的管理器
 */

public class FYServerConfigManager {

    private static FYServerConfigManager instance;

    private FYVolley mVolley;
    /**
     * Server minus local time, in the unit of FYTimeUtils.getTimestamp; stays 0 until a valid
     * response is handled.
     */
    private long mDiffTime;
    /**
     * Cached once generated, so the id stays the same for the life of this instance.
     */
    private String mStartUpId;
    private String serverTime;

    private FYServerConfigManager() {
        mVolley = new FYVolley(0);
        request();
    }

    /**
     * Does nothing; the request is already sent by the constructor on the first getInstance call.
     */
    public void doInit() {
    }

    public static FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    /**
     * 设置设备
     *
     * @param jsonArray
     */
    @Deprecated
    private void setupDevices(List jsonArray) {

        if (jsonArray == null || jsonArray.isEmpty()) {
            return;
        }

        // Marks this device as a debug device only when the list contains its UUID; otherwise
        // storage is left unchanged.
        String deviceID = FYDeviceInfo.getDeviceUUID();

        FYLog.i("deviceID:" + deviceID);

        if (!jsonArray.contains(deviceID)) {
            return;
        }

        new FYStorageUtils().setString("IS_DEBUG_DEVICE", "1");
    }

    /**
     * 设置服务器时间
     *
     * @param serverTime
     * @param requestTime
     * @param responseTime
     */
    private void setupServerTime(String serverTime, String requestTime, String responseTime) {
        //服务器时间为空
        if (FYStringUtils.isEmpty(serverTime)) {
            return;
        }
        //请求时间为空
        if (FYStringUtils.isEmpty(requestTime)) {
            return;
        }
        //响应时间为空
        if (FYStringUtils.isEmpty(responseTime)) {
            return;
        }
        //通过请求往返耗时与服务器时间计算出时间差
        long s0 = Long.valueOf(serverTime);
        long s1 = Long.valueOf(requestTime);
        long s2 = Long.valueOf(responseTime);
        // Half the round trip is taken as the one-way delay. Example: server 1000, request 990,
        // response 994 gives delay 2, so the server time at sending is about 998 and the offset is
        // 998 - 990 = 8.
        long diffTime = (s2 - s1) / 2;
        s0 = s0 - diffTime;
        s0 = s0 - s1;
        mDiffTime = s0;
    }

    /**
     * 请求服务器时间，计算本地与服务器的时间差
     */
    public void request() {

        // Captured before sending and reused in the callback as the request time for the offset
        // calculation.
        String utcTime = FYTimeUtils.getTimestamp();
        String nonce = FYStringUtils.getRandomUUID().substring(0, 8);

        Map<String, String> param = new HashMap<String, String>();
        param.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        param.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        param.put("os", "1");
        param.put("timestamp", FYStringUtils.clearNull(utcTime));
        param.put("sign_type", "md5");
        param.put("sign_nonce", nonce);
        param.put("sign_version", "1.0");
        // The signature covers every parameter put so far; "sign" is added only afterwards, so it
        // is not part of its own input.
        String sign = FYSignUtils.sign(
                param,
                FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        param.put("sign", sign);

        String url = FYCoreUrlManager.getInstance().coreUrl();

        mVolley.setHttpMethod(0);

        mVolley.request(url, param, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean result, String respond, Map headers) {

                // Each failed check returns early and leaves mDiffTime at its previous value.
                if (!result) {
                    return;
                }

                if (FYStringUtils.isEmpty(respond)) {
                    return;
                }

                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(respond);

                if (jsonObject == null) {
                    return;
                }

                String status = String.valueOf(jsonObject.optInt("status"));

                if (!"0".equals(status)) {
                    return;
                }

                JSONObject dataJO = jsonObject.optJSONObject("data");

                if (dataJO == null) {
                    return;
                }

                // Taken on receipt so the round trip covers the whole network exchange.
                String responseTime = FYTimeUtils.getTimestamp();

                String serverTime = String.valueOf(dataJO.optInt("timestamp"));

                setupServerTime(serverTime, utcTime, responseTime);
            }
        });
    }


    /**
     * Local timestamp plus the offset; also kept in the serverTime field.
     */
    public String getServerTime() {
        serverTime = String.valueOf(Long.valueOf(FYTimeUtils.getTimestamp()) + mDiffTime);
        return serverTime;
    }

    public String getServerAccurateTime() {
        // Seconds with millisecond precision: 12345 ms becomes 12.345, plus an offset of 8 gives
        // "20.345" after rounding half up to three places.
        double localTime = (double) (System.currentTimeMillis()) / 1000d;
        localTime += mDiffTime;
        serverTime = new BigDecimal(localTime)
                .setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
        return serverTime;
    }

    /**
     * On first use, hashes device UUID, app id, channel id and server time into one MD5 string;
     * later calls return the cached value.
     */
    public String getStartUpId() {
        FYLog.d("从内存获取启动唯一ID>>startup_id:" + mStartUpId);
        if (!FYStringUtils.isEmpty(mStartUpId)) {
            return mStartUpId;
        }
        String deviceID = FYDeviceInfo.getDeviceUUID();
        String gameID = FYCoreConfigManager.getInstance().FY_GAME_APPID;
        String channelID = FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;
        String timeStr = getServerTime();
        String md5Str = FYMD5Utils.md5(deviceID + gameID + channelID + timeStr);
        mStartUpId = md5Str;
        FYLog.d("生成设启动唯一ID>>startup_id:" + mStartUpId);
        return mStartUpId;
    }

    /**
     * Null or empty input is ignored; "1" stores "1" and any other value stores "0" under the key
     * that FYCoreConfigManager.getDebug reads.
     */
    public void setDebug(String debug) {

        if (debug == null || debug.isEmpty()) {
            return;
        }

        FYStorageUtils s = new FYStorageUtils();

        if ("1".equals(debug)) {
            s.setString("IS_DEBUG_DEVICE", "1");
        } else {
            s.setString("IS_DEBUG_DEVICE", "0");
        }
    }

}
