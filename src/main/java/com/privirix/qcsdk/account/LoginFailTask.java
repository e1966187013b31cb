/*
 * Shows a failed account query that ended in a timeout, on the UI thread. It uses the same flags
 * as the AccountInfoListener it was built from. When a login asked for errors to be shown, it
 * picks a message from the pending login type and shows it through LoginHelper. Otherwise it shows
 * a timeout message box and fires onLoginFail only when the listener opted in.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

// 超时错误：登录页面
public class LoginFailTask implements Runnable {
    public final AccountInfoListener listener;

    public LoginFailTask(AccountInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Same branch test as the listener: both flags must be true to use the per-type message.
        if (listener.isLogin && listener.showLoginError) {
            String message;
            // The pending type is read from the helper at run time, so it reflects any change made
            // before this task ran.
            AccountInfo.LoginType loginType = listener.helper.accountInfo.pendingLoginType;
            if (loginType == AccountInfo.LoginType.Normal) {
                // Normal and PhoneSMS share the login-failed text with both colon forms removed.
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                        .replace("：", "")
                        .replace(":", "");
            } else if (loginType == AccountInfo.LoginType.Google) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google,
                        "qc_sdk_android_login_failed_google");
            } else if (loginType == AccountInfo.LoginType.GoogleGame) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game,
                        "qc_sdk_android_login_failed_google_game");
            } else if (loginType == AccountInfo.LoginType.Facebook) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry,
                        "qc_sdk_msg_fb_login_retry");
            } else if (loginType == AccountInfo.LoginType.Twitter) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry,
                        "qc_sdk_msg_twitter_login_retry");
            } else if (loginType == AccountInfo.LoginType.Amazon) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                        "qc_sdk_android_msg_amazon_login_retry");
            } else if (loginType == AccountInfo.LoginType.Huawei) {
                // Huawei borrows the Amazon retry text and replaces the word "Amazon" with the
                // localized Huawei name.
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                        "qc_sdk_android_msg_amazon_login_retry")
                        .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
            } else if (loginType == AccountInfo.LoginType.PhoneSMS) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                        .replace("：", "")
                        .replace(":", "");
            } else {
                // None and any other type fall back to the guest login error.
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                        "qc_sdk_guest_login_error");
            }
            // Here the last argument is false, while the listener's own failure paths pass true.
            LoginHelper.instance.showLoginMessage(listener.activity, message, false);
        } else {
            // No HTTP code is appended, unlike the general error text in onError; the timeout text
            // is shown alone.
            String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out,
                    "qc_sdk_android_share_time_out");
            // Logins with the LAN server enabled use the overload that takes an extra 1.
            if (listener.isLogin && AppConfig.ENABLE_LAN_SERVER) {
                ActivityUtil.openMsgBox(errorMsg, 1, listener.activity);
            } else {
                ActivityUtil.openMsgBox(errorMsg, listener.activity);
            }
            // The failure callback fires only for logins whose listener has callbackOnFail set.
            if (listener.isLogin && listener.callbackOnFail) {
                CallbackRegistry.getCallback().onLoginFail();
            }
        }
    }
}
