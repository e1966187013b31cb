/*
 * Connects the shared action dispatcher to the reward-video ad code and forwards host activity
 * lifecycle to the IronSource SDK. registerAction subscribes the shared instance to five action
 * names. onAction sends the four preload and show names to AdvBridge, while the native init name
 * is handled only in onNativeAction, which starts the SDK. onResume and onPause are passed on to
 * IronSource; the other lifecycle hooks do nothing.
 */
package com.lanbero.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.ironsource.mediationsdk.IronSource;

public class AdActionResponse  extends ActionResponse implements ActivityCallback {

    private static final String TAG = AdActionResponse.class.getSimpleName();

    /**
     * Returns the one instance kept by ActionResponse for this class; any exception from that
     * lookup is swallowed and gives null.
     */
    public static AdActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(AdActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public AdActionResponse() throws SingletonException {
    }

    @Override
    public void registerAction() {
        // Uses the shared instance, not this, as the receiver for all five names.
        AdActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("preload_ad", instance);
        ActionCenter.getInstance().addAction("show_ad", instance);
        ActionCenter.getInstance().addAction("show_topon_reward_video_ad", instance);
        ActionCenter.getInstance().addAction("preload_topon_reward_video_ad", instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);
    }

    @Override
    public void onAction(Action act) {
        if (act != null) {
            // Names not listed here, including native-game-init, fall through and do nothing in
            // this method.
            switch (act.action) {
                case "preload_ad":
                    AdvBridge.preloadAd(act);
                    break;
                case "show_topon_reward_video_ad":
                    AdvBridge.showRewardVideo(act);
                    break;
                case "show_ad":
                    AdvBridge.showAd(act);
                    break;
                case "preload_topon_reward_video_ad":
                    AdvBridge.preloadRewardVideo(act);
                    break;
            }
        }
    }

    @Override
    public void onNativeAction(Action act) {
        // Unlike onAction there is no null check, so act must be non-null.
        switch (act.action) {
            case "native-game-init":
                AdvBridge.initAd();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause are forwarded so IronSource follows the host activity's foreground
        // state.
        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }

}
