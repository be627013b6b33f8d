// Stand-in for the WeChat SDK (not available): a media message with its thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public Object mediaObject;
    public String description;
    public byte[] thumbData;
}
