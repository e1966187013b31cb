/*
 * Starts the Intent that a successful task delivers from the held Activity with
 * startActivityForResult, so the outcome returns to that Activity's onActivityResult under request
 * code 9004.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

public class IntentResultListener implements OnSuccessListener<Intent> {
    public final Activity activity;

    public IntentResultListener(SignInClient gamesHelper, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Intent intent) {
        activity.startActivityForResult(intent, 9004);
    }
}
