/*
 * Static entry points that the action handler calls. The general preload and show calls just reuse
 * the reward-video path. initAd attaches the listener, sets the privacy metadata and starts
 * IronSource for rewarded video only.
 */
package com.lanbero.ad;

import android.app.Activity;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import java.util.HashMap;

public class AdvBridge {
    private static final String TAG = AdvBridge.class.getSimpleName();
    protected static final HashMap<String, BaseAdView> cacheAdvView = new HashMap<String, BaseAdView>();

    public static  void preloadAd(Action act) {
        preloadRewardVideo(act);
    }

    public static  void showAd(Action act) {
        showRewardVideo(act);
    }

    public static  void initAd() {
        Activity actContext = AppSDK.getInstance().getActContext();
        // Attaching the listener before IronSource.init lets it receive every rewarded-video event
        // the SDK raises after init.
        RewardVideo.getInstance().setListener();
        //set consent and privacy metadata
        IronSource.setConsent(true);
        IronSource.setMetaData("do_not_sell","false");
        IronSource.setMetaData("is_child_directed","false");

        //init the IronSource SDK
        IronSource.init(actContext, AppSDK.getInstance().getAppSDKConfig().AD_IRONSOURCE_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);

    }

    public static  void preloadRewardVideo(Action act) {
        // The IronSource integration check runs on every preload, before loading.
        IntegrationHelper.validateIntegration(AppSDK.getInstance().getActContext());
        RewardVideo.getInstance().preloadRewardVideo(act);
    }

    public static  void showRewardVideo(Action act) {
        RewardVideo.getInstance().showRewardVideo(act);
    }


}
