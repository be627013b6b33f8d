// Stand-in for the Sina Weibo SDK (not available): an error of the sign-in page.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message) {
        super(message);
    }
}
