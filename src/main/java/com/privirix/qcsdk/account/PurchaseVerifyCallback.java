/*
 * Handles the server's answer to a purchase verification request and decides what happens next.
 * Network errors, a null body and a missing data object each retry through SdkUtil.verifyPurchase
 * with retryCount reduced by one; at zero they report failure through
 * SdkUtil.sendPurchaseCallback. A data status of "finish" consumes the purchase and "retry"
 * re-verifies after a pause. "pending" polls the order through queryOrder, and any other status
 * reports code 15. When ads are disabled, failure messages from the server are also shown in a
 * message box.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifyCallback implements HttpClient.HttpCallback2 {
    /**
     * Retries still allowed for this order. A positive value hands verifyPurchase one less; at
     * zero the failure is reported. Starting from 2, an error passes 1, the next error passes 0,
     * and a further error reports code 17.
     */
    public final int retryCount;
    public final JSONObject orderJson;
    public final String productId;
    public final Purchase purchase;

    public PurchaseVerifyCallback(int retryCount, JSONObject orderJson, String productId, Purchase purchase) {
        this.retryCount = retryCount;
        this.orderJson = orderJson;
        this.productId = productId;
        this.purchase = purchase;
    }

    @Override
    public void onError(int errCode, String errMsg, Exception e) {
        // A positive count re-verifies at once without reporting anything, so the caller only
        // hears about the final attempt.
        if (retryCount > 0) {
            SdkUtil.verifyPurchase(orderJson, retryCount - 1);
        } else {
            try {
                // The raw code and message are added to orderJson before the callback, so the
                // callback receives them in both the order JSON and the message argument.
                if (orderJson != null) {
                    orderJson.put("respMessage", errMsg);
                    orderJson.put("respCode", errCode);
                }
                SdkUtil.sendPurchaseCallback(orderJson,
                        17,
                        errMsg);
            } catch (JSONException e2) {
                e2.printStackTrace();
                SdkUtil.sendPurchaseCallback(orderJson,
                        17,
                        errMsg);
            } catch (Exception e2) {
                e2.printStackTrace();
                SdkUtil.sendPurchaseCallback(orderJson,
                        17,
                        errMsg);
            }
        }
    }

    @Override
    public void onSuccess(String response) {
        if (response == null) {
            // A null body uses code 15 rather than the 17 used for transport errors, and it
            // consumes a retry the same way.
            if (retryCount <= 0) {
                SdkUtil.sendPurchaseCallback(orderJson,
                        15,
                        "qcsdk verify service error");
            } else {
                SdkUtil.verifyPurchase(orderJson, retryCount - 1);
            }
            return;
        }

        Log.d("BillMgr", "verify decContent = " + response);
        try {
            JSONObject ret = new JSONObject(response);
            if (!ret.getBoolean("status")) {
                // If "message" is absent, getString throws before this callback runs, and the
                // catch below reports code 15 with the JSONException text instead.
                SdkUtil.sendPurchaseCallback(orderJson,
                        15,
                        ret.getString("message"));
                // The message box is skipped while ads are enabled; the purchase callback is sent
                // either way.
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(ret.getString("message"));
                }
            } else {
                JSONObject ext = ret.getJSONObject("data");
                if (ext == null) {
                    if (retryCount <= 0) {
                        SdkUtil.sendPurchaseCallback(orderJson,
                                15,
                                "qcsdk verify  data null");
                    } else {
                        SdkUtil.verifyPurchase(orderJson, retryCount - 1);
                    }
                } else {
                    if (!ret.getBoolean("status")) {
                        String msg = ret.optString("message");
                        SdkUtil.sendPurchaseCallback(orderJson,
                                15,
                                msg);
                        if (!TextUtils.isEmpty(msg)) {
                            if (!AppConfig.isAdsEnabled) {
                                ActivityUtil.openMsgBox(msg);
                            }
                        }
                    } else {
                        ext = ret.getJSONObject("data");
                        String status = ext.getString("status");
                        if ("finish".equals(status)) {
                            // The "extra" field is read with optString, so a missing value is
                            // passed as an empty string.
                            SdkUtil.consumePurchase(orderJson, productId, orderJson.optString("extra"));
                        } else if ("retry".equals(status)) {
                            try {
                                // The sleep blocks the current thread for two seconds. The retry
                                // count is passed unchanged, so "retry" answers do not use up
                                // retries. An interrupt skips the re-verify without sending a
                                // callback.
                                Thread.sleep(2000);
                                SdkUtil.verifyPurchase(orderJson, retryCount);
                            } catch (InterruptedException e2) {
                            }
                        } else if ("pending".equals(status)) {
                            // Hands the order to queryOrder with the Play order ID and a count of
                            // 3; no result is reported from this callback.
                            SdkUtil.queryOrder(purchase.getOrderId(), productId, orderJson, null, 3);
                        } else {
                            String msg = ret.optString("message");
                            SdkUtil.sendPurchaseCallback(orderJson,
                                    15,
                                    msg);
                            if (!TextUtils.isEmpty(msg)) {
                                if (!AppConfig.isAdsEnabled) {
                                    ActivityUtil.openMsgBox(msg);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures always report code 15 and also send the exception text to the SDK
            // log.
            SdkUtil.sendPurchaseCallback(orderJson,
                    15,
                    "verifyIabPurchase JSONException");
            HttpWrapper.reportSdkLog("verifyIabPurchase JSONException" + e.toString() + e.getLocalizedMessage());
        }
    }
}
