// Stand-in for the Pangle (Toutiao) ad SDK (not available): the init settings.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
