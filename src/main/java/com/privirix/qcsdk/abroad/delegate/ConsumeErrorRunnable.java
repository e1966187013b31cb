/*
 * Reports a failed consume to the host with state 8, reaching the request JSON through the
 * listener's ConsumeRequest; ConsumeResponseListener2 posts it to the UI thread.
 */
package com.privirix.qcsdk.abroad.delegate;

public class ConsumeErrorRunnable implements Runnable {
    private final ConsumeResponseListener2 runnable;

    ConsumeErrorRunnable(ConsumeResponseListener2 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.runnable.delegate.onVerifyPurchaseError(runnable.runnable.object, 8, "google api consumeImpl"
                + " query consumeAsync failed billingResult null");
    }
}
