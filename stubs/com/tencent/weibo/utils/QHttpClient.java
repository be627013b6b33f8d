// Stand-in for the Tencent Weibo SDK (not available): the HTTP client; requests go to the local
// store, so there is no connection to shut.
package com.tencent.weibo.utils;

public class QHttpClient {
    public void shutdownConnection() {
    }
}
