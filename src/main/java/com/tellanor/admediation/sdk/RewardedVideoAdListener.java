/*
 * One callback telling the app to grant the reward for a placement.
 */
package com.tellanor.admediation.sdk;

public interface RewardedVideoAdListener {
    void onRewardedToUser(String placementId);
}
