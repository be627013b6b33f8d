// Stand-in for the Sigmob ad SDK (not available): the start options (the stand-in needs none of
// them).
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey, boolean usePrivacy) {
    }
}
