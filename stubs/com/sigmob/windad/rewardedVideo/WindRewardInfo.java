// Stand-in for the Sigmob ad SDK (not available): what a closed rewarded video earned.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    /** Whether the video was watched to its end, which earns the reward. */
    public boolean isComplete() {
        return complete;
    }
}
