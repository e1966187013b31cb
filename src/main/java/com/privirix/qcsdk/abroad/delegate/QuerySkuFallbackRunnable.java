/*
 * The last lookup step for a purchase. After the second details query, with the other product
 * type, it re-reads ProductCache. Found details go through the payment check to
 * PurchaseAfterSkuRunnable; a miss posts SkuDetailFailRunnable, ending the purchase with state 13.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.account.ProductCache;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.util.ActivityUtil;

public class QuerySkuFallbackRunnable implements Runnable {
    /**
     * Package-visible so the follow-up runnables can reach the original request.
     */
    final StartPurchaseRunnable runnable;

    QuerySkuFallbackRunnable(StartPurchaseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        final ProductDetails details = ProductCache.instance.getProductDetails(runnable.sku);
        if (details != null) {
            SdkUtil.checkUserPayment(runnable.activity, details, new PurchaseAfterSkuRunnable(this, details));
        } else {
            ActivityUtil.runOnUIThread(new SkuDetailFailRunnable(this));
        }
    }
}
