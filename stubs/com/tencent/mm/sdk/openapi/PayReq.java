// Stand-in for the WeChat SDK (not available), pay part: a pay request to WeChat.
package com.tencent.mm.sdk.openapi;

public class PayReq extends BaseReq {
    public String appId;
    public String prepayId;
    public String extData;
}
