/*
 * Shows the repay alert on the login activity. Confirm runs RelaunchLoginTask, which later opens
 * the URL in data; cancel runs RestartLoginTask, which later opens a chat service. Both restart
 * login first and reach the activity and data back through this object's fields.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class ShowRepayDialogTask implements Runnable {
    public final LoginResponseCallback loginCallback;
    public final String title;
    public final String message;
    /**
     * Payload from which OpenUrlTask reads the "url" key; when null, only an error is logged.
     */
    public final JSONObject data;

    public ShowRepayDialogTask(LoginResponseCallback loginCallback, String title, String message, JSONObject data) {
        this.loginCallback = loginCallback;
        this.title = title;
        this.message = message;
        this.data = data;
    }

    @Override
    public void run() {
        // With showDialog off, an alert already on screen is dismissed first, preferring the
        // current activity and falling back to the callback's activity.
        if (!loginCallback.showDialog) {
            Activity currentAct = ActivityUtil.getCurrentActivity();
            if (currentAct instanceof QCBaseActivity) {
                ((QCBaseActivity)currentAct).dismissAlert();
            } else if (loginCallback.activity instanceof QCBaseActivity) {
                ((QCBaseActivity)loginCallback.activity).dismissAlert();
            }
        }
        QCAlertDialog.createDialog(loginCallback.activity, this.title, this.message)
                .setConfirmButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_go_repay, "qc_sdk_go_repay"), new RelaunchLoginTask(this))
                .setCancelButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_chart_service, "qc_sdk_chart_service"), new RestartLoginTask(this))
                .show();
    }
}
