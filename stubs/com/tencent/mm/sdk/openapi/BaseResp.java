// Stand-in for the WeChat SDK (not available), pay part: WeChat's answer to a request
// (errCode 0 done, -2 cancelled by the user).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;
    public int errCode;
}
