package com.lanbero.gamesdk.common.network.lifecycle;

import android.app.Activity;

/**
 * The activity requests are made for (AppSDK builds one per host activity).
 */
public class ActivityLifecycle {

    private final Activity mActivity;

    public ActivityLifecycle(Activity activity) {
        mActivity = activity;
    }
}
