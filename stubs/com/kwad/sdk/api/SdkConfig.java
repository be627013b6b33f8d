// Stand-in for the Kuaishou ad SDK (not available): the init settings (the stand-in needs none
// of them).
package com.kwad.sdk.api;

public final class SdkConfig {
    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
