/*
 * Posted on the UI thread when the billing connection for a consume cannot be set up; it reports
 * state 8 with the request's JSON.
 */
package com.privirix.qcsdk.abroad.delegate;

public class ConsumeFailRunnable implements Runnable {
    private final ConsumeRequest runnable;

    ConsumeFailRunnable(ConsumeRequest runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.delegate.onVerifyPurchaseError(runnable.object, 8, "consumeImpl Consume error ");
    }
}
