/*
 * The final lookup step before verification. After the SUBS query it verifies the purchase in any
 * case, with the cached details when present and null otherwise. With null details, consume treats
 * the product as consumable and calls consumeImpl.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.account.ProductCache;

public class VerifyRetryRunnable implements Runnable {
    private final VerifyPurchaseRunnable runnable;

    VerifyRetryRunnable(VerifyPurchaseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        ProductDetails detail = ProductCache.instance.getProductDetails(runnable.sku);

        if (detail != null) {
            runnable.delegate.verifyIabPurchase(runnable.purchase, detail, runnable.object, runnable.retryCount);
        } else {
            runnable.delegate.verifyIabPurchase(runnable.purchase, null, runnable.object, runnable.retryCount);
        }
    }
}
