/*
 * Restarts the connection with the original listener's task and the retry count carried by its
 * ReconnectRunnable, which creates a new BillingStartListener.
 */
package com.privirix.qcsdk.account;

public class ReconnectInvoker implements Runnable {
    public final ReconnectRunnable owner;

    public ReconnectInvoker(ReconnectRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void run() {
        PurchaseManager iab = this.owner.listener.owner;
        iab.connectWithRetry(this.owner.listener.callback, this.owner.retryCount);
    }
}
