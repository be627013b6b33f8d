// Stand-in for the Sina Weibo SDK (not available): a failed request; the message is the service's
// JSON error answer, e.g. {"error_code":20019,"error":"repeat content"}.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    private int statusCode = -1;

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public WeiboException(Exception cause) {
        super(cause);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
