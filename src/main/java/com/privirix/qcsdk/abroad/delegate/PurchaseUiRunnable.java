/*
 * Runs purchaseImpl with the fields of its PurchaseRunnable, which posts it to the UI thread.
 */
package com.privirix.qcsdk.abroad.delegate;

public class PurchaseUiRunnable implements Runnable {
    private final PurchaseRunnable runnable;

    PurchaseUiRunnable(PurchaseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.delegate.purchaseImpl(runnable.activity, runnable.details, runnable.object);
    }
}
