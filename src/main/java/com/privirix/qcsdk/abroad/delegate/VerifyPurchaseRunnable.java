/*
 * Runs after queryVerifyPurchaseSkuDetails tried the INAPP lookup for a purchase awaiting
 * verification. Cached details go to verifyIabPurchase with the same retry count; otherwise a SUBS
 * lookup follows with VerifyRetryRunnable. The details matter because consume skips consuming
 * subscriptions.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.account.ProductCache;

import org.json.JSONObject;

public class VerifyPurchaseRunnable implements Runnable {
    final String sku;
    final Purchase purchase;
    final JSONObject object;
    /**
     * Passed through unchanged; only verifyIabPurchase spends it.
     */
    final int retryCount;
    final GoogleIabDelegate2 delegate;

    VerifyPurchaseRunnable(GoogleIabDelegate2 delegate, String sku, Purchase purchase, JSONObject object, int retryCount) {
        this.delegate = delegate;
        this.sku = sku;
        this.purchase = purchase;
        this.object = object;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        ProductDetails detail = ProductCache.instance.getProductDetails(sku);

        if (detail != null) {
            delegate.verifyIabPurchase(purchase, detail, object, retryCount);
        } else {
            delegate.queryPurchaseSkuDetails(sku, BillingClient.ProductType.SUBS, new VerifyRetryRunnable(this));
        }
    }
}
