/*
 * Turns the billing library's consume reply into a host callback. On OK it builds a fresh JSON
 * with the order ids, the product, state 9 and the channel, sends it through purchaseCallback,
 * then logs the raw purchase. On any other code, or a null result, it logs what it got and posts
 * ConsumeErrorRunnable, which reports state 8 with the original request JSON.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeResponseListener2 implements ConsumeResponseListener {
    /**
     * Package-visible so that ConsumeErrorRunnable can reach the request's delegate and JSON
     * through it.
     */
    final ConsumeRequest runnable;

    ConsumeResponseListener2(ConsumeRequest runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            try {
                // A new object is built instead of the request JSON, so keys set on the request
                // are not carried into the success callback.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", runnable.purchase.getOrderId());
                jsonObject.put("cp_order_id", runnable.purchase.getDeveloperPayload());
                if(TextUtils.isEmpty(runnable.purchase.getDeveloperPayload())) {
                    if(runnable.purchase.getAccountIdentifiers() != null) {
                        jsonObject.put("cp_order_id", runnable.purchase.getAccountIdentifiers().getObfuscatedAccountId());
                    }
                }
                // With several products, the last id is the one sent.
                for (String skuId : runnable.purchase.getProducts()) {
                    jsonObject.put("sku", skuId);
                }
                jsonObject.put(QCSdkCommonUtil.KeyName_State, 9);
                jsonObject.put("channel", runnable.delegate.getIapChannelName());
                QCSdkCommonUtil.purchaseCallback(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This log runs even when building the JSON threw and no callback was sent.
            String summaryErrorMessage = "GoogleIabDelegate2 consumeImpl "
                    + " onConsumeResponse successes: " + runnable.purchase.getOriginalJson();
            QCSdkCommonUtil.reportError(summaryErrorMessage);

        } else {
            String summaryErrorMessage = "";
            if (billingResult != null) {
                summaryErrorMessage = "GoogleIabDelegate2 实际消耗结果：consumeImpl query consumeAsync billingResult respCode:"
                        + billingResult.getResponseCode();
                QCSdkCommonUtil.reportError(summaryErrorMessage);
            } else {
                summaryErrorMessage = "GoogleIabDelegate2 实际消耗结果：google api consumeImpl query consumeAsync failed "
                        + "billingResult null";
                QCSdkCommonUtil.reportError(summaryErrorMessage);
            }
            // The error is reported on the UI thread, like the other failure paths of the consume
            // step.
            ActivityUtil.runOnUIThread(new ConsumeErrorRunnable(this));
        }
    }
}
