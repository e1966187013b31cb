/*
 * Continues startPurchase after the first details query. It checks ProductCache for the sku and
 * either runs the payment check toward PurchaseDetailsRunnable, or queries once more with the
 * opposite product type and hands off to QuerySkuFallbackRunnable.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.account.ProductCache;
import com.privirix.qcsdk.account.SdkUtil;

import org.json.JSONObject;

public class StartPurchaseRunnable implements Runnable {
    final String sku;
    final Activity activity;
    final JSONObject object;
    /**
     * Chose the type of the first query, so the retry uses the other one: a consumable sku that is
     * actually a subscription is found on the second query, under SUBS.
     */
    final boolean consumable;
    final GoogleIabDelegate2 delegate;

    StartPurchaseRunnable(GoogleIabDelegate2 delegate, String sku, Activity activity, JSONObject object, boolean consumable) {
        this.delegate = delegate;
        this.sku = sku;
        this.activity = activity;
        this.object = object;
        this.consumable = consumable;
    }

    @Override
    public void run() {
        final ProductDetails details = ProductCache.instance.getProductDetails(sku);
        if (details != null) {
            SdkUtil.checkUserPayment(activity, details, new PurchaseDetailsRunnable(this, details));
        } else {
            // 换另一种商品类型再查询一次
            delegate.queryPurchaseSkuDetails(sku, consumable ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP,
                    new QuerySkuFallbackRunnable(this));
        }
    }
}
