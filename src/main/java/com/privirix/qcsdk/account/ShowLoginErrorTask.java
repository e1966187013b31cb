/*
 * Runs on the UI thread to report a login whose reply timed out, for LoginResponseHandler.onError.
 * In dialog mode it shows the login-failed text without colons for a Normal pending login, or the
 * guest error otherwise, and passes false because it already runs on the UI thread. Otherwise it
 * shows the time-out text and calls onLoginFail when reportFailure is set.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AccountInfo.LoginType;
import com.privirix.qcsdk.util.ActivityUtil;

public class ShowLoginErrorTask implements Runnable {
    public final LoginResponseHandler handler;
    public ShowLoginErrorTask(LoginResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.useDialog) {
            String humanMsg = "";
            if (this.handler.account.pendingLoginType == LoginType.Normal) {
                String str = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                str = str.replace("：", "");
                humanMsg = str.replace(":", "");
            } else {
                humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
            }
            handler.loginHelper.showLoginMessage(this.handler.activity, humanMsg, false);
        } else {
            String humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out");
            ActivityUtil.openMsgBox(humanMsg, this.handler.activity);
            if (this.handler.reportFailure) {
                CallbackRegistry.getCallback().onLoginFail();
            }
        }
    }
}
