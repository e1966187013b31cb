/*
 * Runnable that dismisses the alert on the activity it was built with, if that activity is a
 * QCBaseActivity; any other activity type is left alone.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

public class ActivityFinishTask implements Runnable {

    public final Activity activity;

    public ActivityFinishTask(GoogleSignInManager googleSignInManager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity instanceof QCBaseActivity) {
            QCBaseActivity baseActivity = (QCBaseActivity)activity;
            baseActivity.dismissAlert();
        }
    }
}
