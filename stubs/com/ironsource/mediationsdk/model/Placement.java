// Stand-in for the IronSource LevelPlay SDK (not the real library): a local rewarded-video source;
// a loaded ad plays at once (opened, rewarded, closed); nothing is served or paid.
package com.ironsource.mediationsdk.model;

/** The placement a rewarded video was shown for, with its reward. */
public final class Placement {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return "placement name: " + placementName + ", reward name: " + rewardName + " , reward amount: " + rewardAmount;
    }
}
