/*
 * Continues a purchase once StartPurchaseRunnable has found details for the requested type,
 * handing the activity, details and order JSON to queryPurchaseSkuDetailsAsync, which creates the
 * server order and then launches the flow.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;

public class PurchaseDetailsRunnable implements Runnable {
    private final StartPurchaseRunnable runnable;
    private final ProductDetails details;

    PurchaseDetailsRunnable(StartPurchaseRunnable runnable, ProductDetails details) {
        this.runnable = runnable;
        this.details = details;
    }

    @Override
    public void run() {
        runnable.delegate.queryPurchaseSkuDetailsAsync(runnable.activity, details, runnable.object);
    }
}
