/*
 * Handles a successful password change: it closes any open alert on the hosting activity, then
 * picks the follow-up step from actionType and from the login type that the ActivityDialogHelper
 * reports. One path shows a success dialog whose confirm action finishes the activity. The other
 * opens a message box asking the user to log in again and leaves the activity open. The alert
 * dismissal and the dialogs are posted through ActivityUtil.runOnUIThread, while the message box
 * is opened directly from the calling thread.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * Callback for password change operations.
 */
public class ChangePasswordCallback2 implements PlaceholderInterface {
    /**
     * Asked for the current login type only when actionType is not 3.
     */
    public final ActivityDialogHelper accountController;
    public final int actionType;
    public final Activity activity;

    public ChangePasswordCallback2(ActivityDialogHelper accountController, Activity activity, int actionType) {
        this.accountController = accountController;
        this.activity = activity;
        this.actionType = actionType;
    }

    @Override
    public void onPasswordChangeSuccess() {
        // Only a QCBaseActivity has an alert to dismiss; any other activity type skips this step.
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof QCBaseActivity) {
                    ((QCBaseActivity)activity).dismissAlert();
                }
            }
        });
        // actionType 3 always ends with the success dialog, whatever the login state. Any other
        // value shows that dialog only when the login type is None.
        if (actionType == 3) {
            // The last argument runs when the dialog is acted on and finishes the activity, so the
            // screen closes only after the user has seen the message.
            ActivityUtil.runOnUIThread(new DialogRunnable(
                    LoginHelper.instance,
                    activity,
                    ActivityUtil.getLocalizedString(
                            R.string.qc_sdk_msg_change_password_success,
                            "qc_sdk_msg_change_password_success"),
                    true,
                    new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtil.finish(activity);
                        }
                    }));
        } else {
            AccountInfo.LoginType loginType = accountController.getLoginType();
            if (loginType == AccountInfo.LoginType.None) {
                ActivityUtil.runOnUIThread(new DialogRunnable(
                        LoginHelper.instance,
                        activity,
                        ActivityUtil.getLocalizedString(
                                R.string.qc_sdk_msg_change_password_success,
                                "qc_sdk_msg_change_password_success"),
                        true,
                        new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtil.finish(activity);
                            }
                        }));
            } else {
                // A live login of any other type gets the change-and-relogin message instead, and
                // the activity is not finished here.
                String msg = ActivityUtil.getLocalizedString(
                        R.string.qc_sdk_android_msg_change_password_success_and_relogin,
                        "qc_sdk_android_msg_change_password_success_and_relogin");
                ActivityUtil.openMsgBox(msg, 1, activity);
            }
        }
    }
}
