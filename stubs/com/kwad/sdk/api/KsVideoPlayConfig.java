// Stand-in for the Kuaishou ad SDK (not available): the play settings of a show (the plain
// full-screen view has no orientation of its own).
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {
    public static final class Builder {
        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
