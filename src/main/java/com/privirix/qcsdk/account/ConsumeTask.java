/*
 * Carries one order's data into PurchaseManager.runWithConnection. Once connected, run queries
 * owned purchases of the order's type and hands them to ConsumeQueryListener. onDone posts a code
 * 8 consume-error callback on the UI thread.
 */
package com.privirix.qcsdk.account;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class ConsumeTask implements TaskCallback {
    public final PurchaseManager owner;
    /**
     * Chooses INAPP or SUBS for the query, and consume versus direct report in the listener.
     */
    public final boolean inApp;
    public final JSONObject callbackJson;
    public final String productId;
    public final String extra;
    public final String extraInfo;


    public ConsumeTask(PurchaseManager iab, boolean inApp, JSONObject json, String productId, String extra, String extraInfo) {
        this.owner = iab;
        this.inApp = inApp;
        this.callbackJson = json;
        this.productId = productId;
        this.extra = extra;
        this.extraInfo = extraInfo;
    }

    @Override
    public void onDone() {
        ActivityUtil.runOnUIThread(new ConsumeErrorRunnable(this));
    }

    @Override
    public void run() {
        // Needs owner.billingClient to be ready, which runWithConnection checks or arranges before
        // calling run.
        QueryPurchasesParams consumeQuery = QueryPurchasesParams.newBuilder().setProductType(this.inApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS).build();
        ConsumeQueryListener listener = new ConsumeQueryListener(this);
        this.owner.billingClient.queryPurchasesAsync(consumeQuery, listener);

    }
}
