/*
 * Continues the fallback purchase path: after QuerySkuFallbackRunnable found details under the
 * other product type, it creates the server order and store flow with the original request's
 * activity and JSON.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;

public class PurchaseAfterSkuRunnable implements Runnable {
    private final QuerySkuFallbackRunnable runnable;
    private final ProductDetails details;

    PurchaseAfterSkuRunnable(QuerySkuFallbackRunnable runnable, ProductDetails details) {
        this.runnable = runnable;
        this.details = details;
    }

    @Override
    public void run() {
        runnable.runnable.delegate.queryPurchaseSkuDetailsAsync(runnable.runnable.activity, details, runnable.runnable.object);
    }
}
