/*
 * Handles the repay dialog's confirm button: it clears the in-progress login flag, calls
 * ActivityUtil.finishAll, starts a fresh login, then schedules opening the repay URL.
 */
package com.privirix.qcsdk.account;

import android.os.Handler;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.util.ActivityUtil;

public class RelaunchLoginTask implements Runnable {
    public final ShowRepayDialogTask repayTask;

    public RelaunchLoginTask(ShowRepayDialogTask repayTask) {
        this.repayTask = repayTask;
    }

    @Override
    public void run() {
        LoginResponseCallback.setLoginInProgress(false);
        ActivityUtil.finishAll();
        QCPlatform.getInstance().login(null);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new OpenUrlUiRunnable(this), 250);
    }
}
