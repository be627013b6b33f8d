// Stand-in for the Sina Weibo SDK (not available): a failed request; the message is the service's
// JSON error answer, e.g. {"error_code":20019,"error":"repeat content"}.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Exception cause) {
        super(cause);
    }
}
