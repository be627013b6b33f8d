// Stand-in for the WeChat SDK (not available): the app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Pay part: reads WeChat's answer that started the app's entry activity. */
    boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler);
}
