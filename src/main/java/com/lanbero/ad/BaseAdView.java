/*
 * Base type whose two reward-video hooks do nothing unless overridden.
 */
package com.lanbero.ad;

public class BaseAdView {
    public void showRewardVideo(){};
    public void preloadRewardVideo(){};
}
