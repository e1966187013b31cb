/*
 * Success listener that casts the delivered value to an Intent and starts it for a result from the
 * held activity under request code 9004.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

public class ActivityResultStarter implements OnSuccessListener {
    public final Activity activity;

    public ActivityResultStarter(SignInClient gamesHelper, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        Intent intent = (Intent)o;
        this.activity.startActivityForResult(intent, 9004);
    }
}
