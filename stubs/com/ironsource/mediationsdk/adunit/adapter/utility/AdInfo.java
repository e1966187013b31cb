// Stand-in for the IronSource LevelPlay SDK (not the real library): a local rewarded-video source;
// a loaded ad plays at once (opened, rewarded, closed); nothing is served or paid.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** What is known about the ad being shown. */
public final class AdInfo {
    private final String adUnit;
    private final String adNetwork;

    public AdInfo(String adUnit, String adNetwork) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    /** No revenue is earned, so there is no CPM to report. */
    public String getEncryptedCPM() {
        return "";
    }
}
