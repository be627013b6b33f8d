// Stand-in for the Sigmob ad SDK (not available): what a closed rewarded video earned.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
