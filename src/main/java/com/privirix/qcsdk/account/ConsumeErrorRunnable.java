/*
 * Sends the code 8 purchase callback with a fixed consume-error message for a ConsumeTask, run on
 * the UI thread.
 */
package com.privirix.qcsdk.account;

public class ConsumeErrorRunnable implements Runnable {
    public final ConsumeTask task;

    public ConsumeErrorRunnable(ConsumeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SdkUtil.sendPurchaseCallback(this.task.callbackJson, 8, "google consume error");
    }
}
