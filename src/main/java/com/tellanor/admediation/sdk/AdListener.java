/*
 * Lifecycle callbacks for one ad, each keyed by placement id; onAdClose also reports whether the
 * ad was clicked.
 */
package com.tellanor.admediation.sdk;

public interface AdListener {
    void onAdLoaded(String placementId);
    void onAdLoadFail(String placementId, String errorCode);
    void onAdShow(String placementId);
    void onAdShowFail(String placementId, String errorCode);
    void onAdClick(String placementId);
    void onAdClose(String placementId, boolean isClickAd);
}
