/*
 * Sends the code 8 purchase callback with a prebuilt message for a ConsumeQueryListener's order,
 * as a runnable posted to the UI thread.
 */
package com.privirix.qcsdk.account;

public class ConsumeErrorMessageRunnable implements Runnable {
    public final ConsumeQueryListener listener;
    public final String message;

    public ConsumeErrorMessageRunnable(ConsumeQueryListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        SdkUtil.sendPurchaseCallback(listener.task.callbackJson, 8, this.message);
    }
}
