/*
 * Playback callbacks for video ads, keyed by placement id: start, completion and skip.
 */
package com.tellanor.admediation.sdk;

public interface VideoAdListener {
    void onAdVideoStartPlay(String placementId);
    void onAdVideoPlayComplete(String placementId);
    void onAdVideoSkip(String placementId);
}
