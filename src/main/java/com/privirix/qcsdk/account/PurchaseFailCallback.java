/*
 * A task callback whose run does nothing and whose onDone posts the outcome to the UI thread. When
 * isFailed is false, the purchase-details check is retried through SdkUtil.retryPurchaseCheck.
 * Otherwise the purchase ends with callback code 14 and a log report.
 */
package com.privirix.qcsdk.account;

import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class PurchaseFailCallback implements TaskCallback {
    /**
     * Chooses between retrying the check and ending the purchase as failed.
     */
    public final boolean isFailed;
    public final JSONObject purchaseJson;
    public final int requestCode;
    public final Purchase purchase;
    public final String sku;
    public final String skuType;

    public PurchaseFailCallback(boolean isFailed, JSONObject purchaseJson, int requestCode, Purchase purchase,
                                String sku, String skuType) {
        this.isFailed = isFailed;
        this.purchaseJson = purchaseJson;
        this.requestCode = requestCode;
        this.purchase = purchase;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public void run() {
    }

    @Override
    public void onDone() {
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!isFailed) {
                    SdkUtil.retryPurchaseCheck(purchaseJson, requestCode, purchase, sku, skuType, true);
                } else {
                    SdkUtil.sendPurchaseCallback(purchaseJson, 14, "verifyIabPurchaseDetails onFailed: details null");
                    // purchase.getOriginalJson is read here, so purchase must be non-null on the
                    // failure path.
                    HttpWrapper.reportSdkLog("verifyIabPurchaseDetails onFailed: details null, sku: " + sku + " , purchase purchase_json: " + purchase.getOriginalJson());
                }
            }
        });
    }
}
