// Stand-in for the Pangle (Toutiao) ad SDK (not available): the init settings (the stand-in
// needs none of them).
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
