/*
 * Runs after RestartLoginTask's 250 ms delay and moves the chat-service step onto the login
 * activity's UI thread through OpenChartServiceTask.
 */
package com.privirix.qcsdk.account;

public class ChartServiceUiRunnable implements Runnable {
    public final RestartLoginTask restartTask;

    public ChartServiceUiRunnable(RestartLoginTask restartTask) {
        this.restartTask = restartTask;
    }

    @Override
    public void run() {
        restartTask.repayTask.loginCallback.activity.runOnUiThread(new OpenChartServiceTask(this));
    }
}
