/*
 * Posted to the UI thread by LoginResponseHandler when a reply gives no usable login_type and no
 * dialog is used. If the handler's activity is a QCBaseActivity, it dismisses that activity's
 * alert.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

public class CloseActivityRetryTask implements Runnable {
    public final LoginResponseHandler handler;
    public CloseActivityRetryTask(LoginResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler.activity instanceof QCBaseActivity) {
            ((QCBaseActivity)this.handler.activity).dismissAlert();
        }
    }
}
