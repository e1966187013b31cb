/*
 * Receives the purchase list queried by ConsumeTask and finishes one order. A matching one-time
 * purchase is consumed through PurchaseManager.consumePurchase, and a matching subscription is
 * reported straight to the registered callback. Transient connection codes restart the order at
 * PurchaseManager.processOrder. Other failures and a missing purchase end the order with code 8
 * callbacks, sent through runnables posted to the UI thread.
 */
package com.privirix.qcsdk.account;

import android.util.Log;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeQueryListener implements PurchasesResponseListener {

    /**
     * Order data (product id, type flag, callback JSON and extras), all read back from here.
     */
    public final ConsumeTask task;

    public ConsumeQueryListener(ConsumeTask task) {
        this.task = task;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            ActivityUtil.runOnUIThread(new ConsumeQueryFailedRunnable(this));
            HttpWrapper.reportSdkLog("Consume query queryPurchasesAsync failed billingResult null");
            return;
        }

        HttpWrapper.reportSdkLog("Consume query queryPurchasesAsync billingResult respCode:" + billingResult.getResponseCode());

        int responseCode = billingResult.getResponseCode();
        String log = "Consume query failed " + responseCode + " " + billingResult.getDebugMessage();
        // OK and ITEM_ALREADY_OWNED both go on to search the list. The next three codes start over
        // at processOrder, which checks the purchase cache before querying again. Any other code
        // ends the order with its log text.
        switch (responseCode) {
            case BillingResponseCode.OK:
            case BillingResponseCode.ITEM_ALREADY_OWNED: {
                break;
            }
            case BillingResponseCode.SERVICE_DISCONNECTED: {
                this.task.owner.processOrder(this.task.callbackJson, this.task.productId, this.task.extra, this.task.extraInfo);
                HttpWrapper.reportSdkLog(log);
                return;
            }
            case BillingResponseCode.SERVICE_UNAVAILABLE: {
                this.task.owner.processOrder(this.task.callbackJson, this.task.productId, this.task.extra, this.task.extraInfo);
                HttpWrapper.reportSdkLog(log);
                return;
            }
            case BillingResponseCode.NETWORK_ERROR: {
                this.task.owner.processOrder(this.task.callbackJson, this.task.productId, this.task.extra, this.task.extraInfo);
                HttpWrapper.reportSdkLog(log);
                return;
            }
            default: {
                ActivityUtil.runOnUIThread(new ConsumeErrorMessageRunnable(this, log));
                HttpWrapper.reportSdkLog(log);
                return;
            }
        }

        // The whole list goes into the cache before matching, so later processOrder lookups see
        // it.
        ProductCache.instance.setPurchases(purchases);
        Purchase curPurchase = null;
        if (purchases != null) {
            // When several purchases contain the product, the last one in the list wins.
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(this.task.productId)) {
                    curPurchase = purchase;
                }
            }
        }
        if (curPurchase != null) {
            if (this.task.inApp) {
                this.task.owner.consumePurchase(this.task.callbackJson, curPurchase, this.task.extra);
            } else {
                // Subscriptions are not consumed; a JSON with state 0 is reported instead.
                Log.i("GIabDel", "subs order not need google consume");
                try {
                    JSONObject json = new JSONObject();
                    json.put("order_id", curPurchase.getOrderId());
                    // The sku key is overwritten for each product, so the JSON keeps only the
                    // purchase's last product.
                    for (String sku : curPurchase.getProducts()) {
                        json.put("sku", sku);
                    }
                    json.put("state", 0);
                    json.put("channel", "google");
                    json.put("purchase_is_auto_renewing", curPurchase.isAutoRenewing());
                    CallbackRegistry.getCallback().purchaseCallback(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No matching purchase ends the order with code 8.
            ActivityUtil.runOnUIThread(new ConsumeNullRunnable(this));
            HttpWrapper.reportSdkLog(log);
        }
    }
}
