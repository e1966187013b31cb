/*
 * Runs after RelaunchLoginTask's 250 ms delay and moves the URL-opening step onto the login
 * activity's UI thread through OpenUrlTask.
 */
package com.privirix.qcsdk.account;

public class OpenUrlUiRunnable implements Runnable {
    public final RelaunchLoginTask relaunchTask;

    public OpenUrlUiRunnable(RelaunchLoginTask relaunchTask) {
        this.relaunchTask = relaunchTask;
    }

    @Override
    public void run() {
        relaunchTask.repayTask.loginCallback.activity.runOnUiThread(new OpenUrlTask(this));
    }
}
