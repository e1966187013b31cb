/*
 * Tells the user on the login activity that a login did not succeed. With showDialog set, it maps
 * the callback's pending login type to a localized failure text and shows it through LoginHelper.
 * Otherwise it opens a timeout message box and, if notifyFailure is set, tells the registered
 * callback. It reads both flags and the activity from the shared LoginResponseCallback.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.account.AccountInfo.LoginType;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * If showDialog is set, it shows a message for the pending login type. Otherwise it shows a
 * timeout box and may notify the listener.
 */
public class LoginFailureTask implements Runnable {
    public final LoginResponseCallback loginCallback;

    public LoginFailureTask(LoginResponseCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        if (loginCallback.showDialog) {
            String errMsg;
            // Each known type picks its own text; any type not matched below, including null,
            // falls to the guest error in the last branch.
            LoginType type = loginCallback.accountInfo.pendingLoginType;
            if (type == LoginType.Normal) {
                // Every full-width and ASCII colon is removed from the text, so a label such as
                // "Login failed:" would become "Login failed".
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                        .replace("：", "").replace(":", "");
            } else if (type == LoginType.Google) {
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google");
            } else if (type == LoginType.GoogleGame) {
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game");
            } else if (type == LoginType.Facebook) {
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry");
            } else if (type == LoginType.Twitter) {
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry");
            } else if (type == LoginType.Amazon) {
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry");
            } else if (type == LoginType.Huawei) {
                // Huawei has no text of its own here: it reuses the Amazon retry text and swaps
                // each occurrence of the word "Amazon" for the localized Huawei name; if the
                // localized text lacks that word, it is shown unchanged.
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry")
                        .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
            } else if (type == LoginType.PhoneSMS) {
                // SMS login shares the Normal text, with its colons stripped the same way.
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                        .replace("：", "").replace(":", "");
            } else {
                errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
            }
            LoginHelper.instance.showLoginMessage(loginCallback.activity, errMsg, false);
        } else {
            // Both branches show the same timeout text; test-server builds call the openMsgBox
            // overload that takes an extra int argument.
            if (AppConfig.isTestServer) {
                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out"), 1, loginCallback.activity);
            } else {
                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out"), loginCallback.activity);
            }
            // onLoginFail fires only on this non-failed branch and only when notifyFailure is
            // set. The failure branch never calls it.
            if (loginCallback.notifyFailure) {
                CallbackRegistry.getCallback().onLoginFail();
            }
        }
    }
}
