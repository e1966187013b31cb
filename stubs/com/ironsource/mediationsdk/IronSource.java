// Stand-in for the IronSource LevelPlay SDK (not the real library): a local rewarded-video source;
// a loaded ad plays at once (opened, rewarded, closed); nothing is served or paid.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A local rewarded-video source. After init with an app key, loadRewardedVideo makes one ad
 * available (onAdAvailable); showRewardedVideo plays it at once: onAdOpened, onAdRewarded,
 * onAdClosed, on the calling thread. Without an available ad the show fails (onAdShowFailed).
 */
public final class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    private static final String TAG = "IronSource";
    private static final AdInfo AD_INFO = new AdInfo("rewarded_video", "local");
    private static final Placement PLACEMENT = new Placement("DefaultRewardedVideo", "Virtual Item", 1);

    private static LevelPlayRewardedVideoListener listener;
    private static boolean initialized;
    private static boolean available;
    private static boolean consent;
    private static final Map<String, String> metaData = new HashMap<>();

    private IronSource() {
    }

    public static synchronized void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static synchronized void setConsent(boolean given) {
        consent = given;
    }

    public static synchronized void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * In this stub init ignores the context and ad units and only sets the flag that
     * loadRewardedVideo checks, so no ad networks are set up as in the real SDK.
     */
    public static synchronized void init(Context context, String appKey, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init failed: no app key");
            return;
        }
        initialized = true;
        Log.i(TAG, "init, consent=" + consent + ", metaData=" + metaData);
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void loadRewardedVideo() {
        LevelPlayRewardedVideoListener current;
        boolean nowAvailable;
        synchronized (IronSource.class) {
            if (initialized) {
                available = true;
            }
            nowAvailable = available;
            current = listener;
        }
        if (current == null) {
            return;
        }
        if (nowAvailable) {
            current.onAdAvailable(AD_INFO);
        } else {
            current.onAdUnavailable();
        }
    }

    public static void showRewardedVideo() {
        LevelPlayRewardedVideoListener current;
        boolean hadAd;
        synchronized (IronSource.class) {
            hadAd = available;
            available = false;
            current = listener;
        }
        if (current == null) {
            return;
        }
        if (!hadAd) {
            current.onAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"), AD_INFO);
            return;
        }
        current.onAdOpened(AD_INFO);
        current.onAdRewarded(PLACEMENT, AD_INFO);
        current.onAdClosed(AD_INFO);
    }

    /**
     * Both lifecycle calls only log in this stub, while the real SDK is told of the activity's
     * resume and pause through them.
     */
    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }
}
