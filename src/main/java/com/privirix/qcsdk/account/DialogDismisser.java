/*
 * Closes the dialogs tracked in AlertManager's static state, in order. First it dismisses and
 * clears the task dialog, then the current alert. Each field is cleared only when its dialog
 * exists and is showing, so a hidden dialog stays referenced. After closing an alert, it calls
 * AlertManager.show again for the remembered activity with the saved callback, but only if that
 * activity is still alive.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public class DialogDismisser implements Runnable {

    @Override
    public void run() {
        if (AlertManager.task != null && (AlertManager.task.dialog != null && AlertManager.task.dialog.isShowing())) {
            if (AlertManager.task.dialog != null) {
                AlertManager.task.dialog.dismiss();
            }
            AlertManager.task = null;
        }
        if (AlertManager.currentAlert != null && (AlertManager.currentAlert.dialog != null && AlertManager.currentAlert.dialog.isShowing())) {
            Log.i("Alert", "dismiss alert");
            Dialog alertDialog = AlertManager.currentAlert.dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            AlertManager.currentAlert = null;
            // The activity is held weakly, so it may have been collected. In that case nothing is
            // re-shown.
            WeakReference<Activity> activityRef = AlertManager.activityRef;
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (activity != null) {
                boolean finished = activity.isFinishing();
                // Activity.isDestroyed exists only from API 17, so older devices check isFinishing
                // alone.
                if (Build.VERSION.SDK_INT >= 17) {
                    finished = finished || activity.isDestroyed();
                }
                if (!finished) {
                    AlertManager.getInstance().show(activity, AlertManager.alertCallback);
                }
            }
        }
    }
}
