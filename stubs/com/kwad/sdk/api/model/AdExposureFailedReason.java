// Stand-in for the Kuaishou ad SDK (not available): why an ad was not shown (lost bidding).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
