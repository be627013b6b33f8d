// Stand-in for the Kuaishou ad SDK (not available): the play settings of a show.
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {
    public final boolean landscape;

    private KsVideoPlayConfig(boolean landscape) {
        this.landscape = landscape;
    }

    public static final class Builder {
        private boolean landscape;

        public Builder showLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(landscape);
        }
    }
}
