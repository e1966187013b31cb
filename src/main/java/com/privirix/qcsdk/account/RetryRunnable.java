package com.privirix.qcsdk.account;

/**
 * Delayed re-check of the purchases whose verification could not run yet (verifyPurchase).
 */
public class RetryRunnable implements Runnable {
    @Override
    public void run() {
        SdkUtil.queryPurchaseUpdates();
    }
}
