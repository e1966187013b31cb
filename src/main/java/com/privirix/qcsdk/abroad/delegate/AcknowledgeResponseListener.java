/*
 * Handles the billing library's reply to an acknowledgement. Every reply is logged through
 * reportError, and only an OK code continues. On OK the order JSON is rebuilt from the purchase
 * and verification starts through queryVerifyPurchaseSkuDetails with three retries. This is the
 * same step processPurchases takes for purchases that are already acknowledged.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AcknowledgeResponseListener implements AcknowledgePurchaseResponseListener {
    /**
     * The request supplies the purchase and the delegate that this listener continues with.
     */
    private final AcknowledgeRequest runnable;

    AcknowledgeResponseListener(AcknowledgeRequest runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult == null) {
            String summaryErrorMessage = "GoogleIabDelegate2 acknowledgeImpl query onAcknowledgePurchaseResponse failed "
                    + "billingResult null";
            QCSdkCommonUtil.reportError(summaryErrorMessage);
        } else {
            String summaryErrorMessage = "GoogleIabDelegate2 acknowledgeImpl query onAcknowledgePurchaseResponse billingResult respCode:"
                    + billingResult.getResponseCode();
            QCSdkCommonUtil.reportError(summaryErrorMessage);
            // Other codes end here after logging, with no error callback to the host.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                String sku = "";
                final JSONObject object = new JSONObject();
                try {
                    // With several products, the last id ends up in both sku and the "sku" key,
                    // since each put overwrites the one before.
                    for (String skuId : runnable.purchase.getProducts()) {
                        sku = skuId;
                        object.put("sku", skuId);
                    }
                    object.put("order_id", runnable.purchase.getOrderId());
                    object.put("cp_order_id", runnable.purchase.getDeveloperPayload());
                    if(TextUtils.isEmpty(runnable.purchase.getDeveloperPayload())) {
                        if(runnable.purchase.getAccountIdentifiers() != null) {
                            object.put("cp_order_id", runnable.purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        }
                    }
                } catch (JSONException e) {
                    // A JSON failure is only printed; verification still runs with the keys set so
                    // far.
                    e.printStackTrace();
                }
                // 3 is the retry budget that verifyIabPurchase spends on empty or failed server
                // replies.
                runnable.delegate.queryVerifyPurchaseSkuDetails(runnable.purchase, object, sku, 3);
            }
        }
    }
}
