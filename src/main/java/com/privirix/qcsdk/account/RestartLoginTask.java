/*
 * Handles the repay dialog's cancel button with the same reset and fresh login as
 * RelaunchLoginTask, but its delayed step opens a customer-service channel.
 */
package com.privirix.qcsdk.account;

import android.os.Handler;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.util.ActivityUtil;

public class RestartLoginTask implements Runnable {
    public final ShowRepayDialogTask repayTask;

    public RestartLoginTask(ShowRepayDialogTask repayTask) {
        this.repayTask = repayTask;
    }

    @Override
    public void run() {
        LoginResponseCallback.setLoginInProgress(false);
        ActivityUtil.finishAll();
        QCPlatform.getInstance().login(null);
        // The chat-service step runs 250 ms after login is started; new Handler() needs a Looper
        // on the calling thread.
        new Handler().postDelayed(new ChartServiceUiRunnable(this), 250);
    }
}
