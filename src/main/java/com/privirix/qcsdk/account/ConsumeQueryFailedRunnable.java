/*
 * Sends the code 8 purchase callback for the listener's order when the purchase query returned a
 * null BillingResult; posted to the UI thread.
 */
package com.privirix.qcsdk.account;

public class ConsumeQueryFailedRunnable implements Runnable {
    public final ConsumeQueryListener listener;

    public ConsumeQueryFailedRunnable(ConsumeQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SdkUtil.sendPurchaseCallback(listener.task.callbackJson, 8, "Consume query queryPurchasesAsync failed billingResult null");
    }
}
