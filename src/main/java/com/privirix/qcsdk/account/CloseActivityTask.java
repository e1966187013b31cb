/*
 * Posted to the UI thread by LoginResponseHandler when a reply's data object is null and no dialog
 * is used. If the handler's activity is a QCBaseActivity, it dismisses that activity's alert.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

public class CloseActivityTask implements Runnable {
    public final LoginResponseHandler handler;

    public CloseActivityTask(LoginResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler.activity instanceof QCBaseActivity) {
            ((QCBaseActivity)this.handler.activity).dismissAlert();
        }
    }
}
