// Stand-in for the Pangle (Toutiao) ad SDK (not available): an ad request; only the code id
// (the network's placement id) matters to the stand-in.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
