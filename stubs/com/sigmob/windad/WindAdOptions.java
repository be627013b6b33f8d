// Stand-in for the Sigmob ad SDK (not available): the start options.
package com.sigmob.windad;

public class WindAdOptions {
    public final String appId;
    public final String appKey;

    public WindAdOptions(String appId, String appKey, boolean usePrivacy) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
