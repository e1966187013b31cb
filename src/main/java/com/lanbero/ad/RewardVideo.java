/*
 * Drives IronSource rewarded video and reports each step back to the caller through the action
 * center. preloadRewardVideo and showRewardVideo store the caller's placementId and either answer
 * at once or start a load, while the listener turns SDK events into callbackName replies. Every
 * reply reuses the single returnAction and its extra map, so callbackName and placementId hold the
 * values from the latest call. isReward is reset before each show and set on reward, and it picks
 * the delay before the close callbacks.
 */
package com.lanbero.ad;

import android.os.Handler;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.HashMap;

public class RewardVideo {
    String placementId;
    Action returnAction;
    boolean isReward = false;

    /**
     * Created lazily on the first getInstance call and then kept; the listener and returnAction
     * live on this one object.
     */
    private static RewardVideo mInstance = null;
    public static RewardVideo getInstance() {
        if (mInstance == null)
            mInstance = new RewardVideo();
        return mInstance;
    }

    private RewardVideo() {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        // Type 2 and the meta set here stay the same for every reply; the placementId entry starts
        // as null because the field has no value yet.
        returnAction = new Action("show_ad", 2, extra);
        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        extra.put("errCode", 0);
        extra.put("placementId", placementId);
    }

    LevelPlayRewardedVideoListener mLevelPlayRewardedVideoListener = new LevelPlayRewardedVideoListener() {
        @Override
        public void onAdOpened(AdInfo adinfo) {
            returnAction.action = "show_ad";
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayStart");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog(  Utils.ACTIVITY,null, getEventMessage(adinfo));
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            returnAction.action = "show_ad";
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayFailed");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog(Utils.SHOW_FAIL,ironSourceError.getErrorMessage(), getEventMessage(adInfo));
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adinfo) {
            returnAction.action = "show_ad";
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayClicked");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adinfo) {
            isReward = true;
            returnAction.action = "show_ad";
            returnAction.extra.put("callbackName", "onReward");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog(Utils.SUCCESS,null, getEventMessage(adinfo));
        }

        @Override
        public void onAdClosed(AdInfo adinfo) {
            // A Handler created here posts to the Looper of the thread running the callback. The
            // delay is 10 ms after a reward and 2000 ms otherwise; for example, if the ad is
            // closed before a reward, the caller gets PlayEnd and Closed two seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // PlayEnd is sent before Closed; since both use returnAction, callbackName is
                    // overwritten between the two sends.
                    returnAction.action = "show_ad";
                    returnAction.extra.put("callbackName", "onRewardedVideoAdPlayEnd");
                    ActionCenter.getInstance().responseActionToCaller(returnAction);

                    returnAction.action = "show_ad";
                    returnAction.extra.put("callbackName", "onRewardedVideoAdClosed");
                    ActionCenter.getInstance().responseActionToCaller(returnAction);
                    Utils.reportADLog(Utils.CLOSE,null,getEventMessage(adinfo));
                }
            },isReward?10:2000);
        }

        @Override
        public void onAdAvailable(AdInfo adinfo) {
            Utils.reportADLog(Utils.CAN_SHOW,"onAdAvailable",getEventMessage(adinfo));

        }

        @Override
        public void onAdUnavailable() {
            Utils.reportADLog(Utils.FAIL,"onAdUnavailable",null);
        }
    };

    public void setListener(){
        IronSource.setLevelPlayRewardedVideoListener(mLevelPlayRewardedVideoListener);
    }

    public void preloadRewardVideo(Action act) {
        // A missing placementId gives null, which is still stored in the reply.
        placementId = SafeMap.transformTo(act.extra, "placementId", null);
        returnAction.extra.put("placementId", placementId);
        returnAction.action = "preload_ad";
        // If an ad is already available the caller gets onAdLoaded at once, with no load started.
        if (IronSource.isRewardedVideoAvailable()){
            returnAction.action = "preload_ad";
            returnAction.extra.put("callbackName", "onAdLoaded");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
        }else {
            IronSource.loadRewardedVideo();
            // The result depends on availability after a fixed 3000 ms, not on a load event: an ad
            // that arrives at 3500 ms is reported as onAdFailed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (IronSource.isRewardedVideoAvailable()){
                        returnAction.action = "preload_ad";
                        returnAction.extra.put("callbackName", "onAdLoaded");
                        ActionCenter.getInstance().responseActionToCaller(returnAction);
                    } else {
                        returnAction.action = "preload_ad";
                        returnAction.extra.put("callbackName", "onAdFailed");
                        ActionCenter.getInstance().responseActionToCaller(returnAction);
                    }
                }
            },3000);
        }
    }

    public void showRewardVideo(Action act) {
        placementId = SafeMap.transformTo(act.extra, "placementId", null);
        returnAction.extra.put("placementId", placementId);
        returnAction.action = "show_ad";

        if (IronSource.isRewardedVideoAvailable()){
            // Cleared before showing so a reward from an earlier show does not shorten this show's
            // close delay.
            isReward = false;
            IronSource.showRewardedVideo();
            Utils.reportADLog(Utils.CALL,null,getEventMessage(null));//点击拉起广告
        }else {
            // When nothing is ready the caller gets PlayFailed immediately and a load is started
            // for the next try.
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayFailed");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            IronSource.loadRewardedVideo();
            Utils.logEvent(Utils.SHOW_FAIL,"ad no ready");
        }
    }

    private HashMap<String, Object> getEventMessage(AdInfo adInfo){
        HashMap<String, Object> extra =  new HashMap<>();
        // A null AdInfo, as passed from showRewardVideo, gives an empty map, so the logged event
        // carries only ad_state.
        if (adInfo == null) return extra;
        // ad_placeid and sdk_ad_type both take the ad unit value.
        extra.put("ad_placeid",adInfo.getAdUnit());
        extra.put("ecpm",adInfo.getEncryptedCPM());
        extra.put("ad_channel",adInfo.getAdNetwork());
        extra.put("sdk_ad_type",adInfo.getAdUnit());
        return extra;
    }

}
