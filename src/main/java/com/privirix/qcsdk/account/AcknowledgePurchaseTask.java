/*
 * Acknowledges one Google Play purchase through PurchaseManager's billing client and turns the
 * outcome into SDK purchase results. run() sends acknowledgePurchase. Its listener either reports
 * a null result as failure code 6 on the UI thread, or maps the billing response code to an SDK
 * code and passes it to SdkUtil.onPurchaseResult. onDone, from TaskCallback, posts a failure
 * callback with code 5 on the UI thread without looking at the billing result. The purchase and
 * params are fixed at construction, so each task acknowledges exactly one purchase.
 */
package com.privirix.qcsdk.account;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcknowledgePurchaseTask implements TaskCallback {
    /**
     * Supplies the billingClient that run() uses. That client must be set up before run() is
     * called.
     */
    public final PurchaseManager billingManager;
    public final AcknowledgePurchaseParams acknowledgeParams;
    public final Purchase purchase;

    public AcknowledgePurchaseTask(PurchaseManager billingManager, AcknowledgePurchaseParams acknowledgeParams, Purchase purchase) {
        this.billingManager = billingManager;
        this.acknowledgeParams = acknowledgeParams;
        this.purchase = purchase;
    }

    @Override
    public void onDone() {
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                JSONObject item = new JSONObject();
                try {
                    item.put("order_id", purchase.getOrderId());
                    // Each put overwrites "sku", so only the last product id survives. For
                    // products [a, b], sku is "b".
                    for (String i : purchase.getProducts()) {
                        item.put("sku", i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is delivered from a Runnable posted to the UI thread, not on the
                // calling thread.
                SdkUtil.sendPurchaseCallback(item, 5, "Acknowledge api failed ");
            }
        });
    }

    @Override
    public void run() {
        billingManager.billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                // A null result cannot be mapped to a code, so it gets its own failure callback
                // plus a remote log line.
                if (billingResult == null) {
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject item = new JSONObject();
                            try {
                                item.put("order_id", purchase.getOrderId());
                                for (String i : purchase.getProducts()) {
                                    item.put("sku", i);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SdkUtil.sendPurchaseCallback(item, 6, "Acknowledge billingResult null ");
                        }
                    });
                    // Runs right after the post, so the log can be sent before the UI-thread
                    // callback runs.
                    HttpWrapper.reportSdkLog("acknowledgeImpl query onAcknowledgePurchaseResponse failed " +
                            "billingResult null");
                } else {
                    HttpWrapper.reportSdkLog("acknowledgeImpl query onAcknowledgePurchaseResponse " +
                            "billingResult respCode:" + billingResult.getResponseCode());
                    int code = billingResult.getResponseCode();
                    // onPurchaseResult takes a list, so the single purchase is wrapped in a
                    // one-element list.
                    List<Purchase> purchases = new ArrayList<Purchase>();
                    purchases.add(purchase);
                    // Stays -1 for any response code that no case below handles.
                    int prCode = -1;
                    switch (code) {
                        // Billing codes map to SDK codes as follows. Not owned gives 9. Network
                        // error, service disconnected and service unavailable all give 5. User
                        // cancelled gives 3. Item unavailable gives 6.
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            prCode = 9;
                            break;
                        case BillingClient.BillingResponseCode.NETWORK_ERROR:
                            prCode = 5;
                            break;
                        case BillingClient.BillingResponseCode.USER_CANCELED:
                            prCode = 3;
                            break;
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            prCode = 6;
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            prCode = 5;
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            prCode = 5;
                            break;
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            // The type of the last product decides the result
                            prCode = 7;
                            // For products [inapp item, subscription], the loop ends with prCode
                            // 1. With [subscription, inapp item] it ends with 7.
                            for (String i : purchase.getProducts()) {
                                if (ProductCache.instance.isInApp(i)) {
                                    prCode = 7;
                                } else {
                                    prCode = 1;
                                }
                            }
                            break;
                        case BillingClient.BillingResponseCode.OK:
                            // The result is sent once per product, each time with the same
                            // one-purchase list. A purchase with two products produces two
                            // callbacks, one with code 7 and one with code 1 if their types
                            // differ.
                            for (String i : purchase.getProducts()) {
                                if (ProductCache.instance.isInApp(i)) {
                                    prCode = 7;
                                } else {
                                    prCode = 1;
                                }
                                SdkUtil.onPurchaseResult(purchases, prCode, "",
                                        "Acknowledge pass\uff0c\u5b58\u5728\u672a\u6d88\u8017\u8ba2\u5355 ");
                            }
                            // Returning here skips the "Acknowledge failed" report below, so a
                            // successful acknowledge is never also reported as a failure.
                            return;
                        default:
                            prCode = -1;
                            break;
                    }
                    // Every case except OK and a null result ends here. The message carries the
                    // raw billing code and the debug message.
                    SdkUtil.onPurchaseResult(purchases, prCode, "",
                            "Acknowledge failed " + code + " " + billingResult.getDebugMessage());
                }
            }
        });
    }
}
