/*
 * Queries the user's Play purchases of one product type and feeds them to the owning
 * PurchaseManager. run issues queryPurchasesAsync; a non-null list goes to processPurchases. When
 * this is an INAPP query and PurchaseManager.INSTANCE.isSubs() holds, a follow-up SUBS query is
 * scheduled through runWithConnection. Because follow-ups are always SUBS, the chain stops after
 * one step. Error callbacks are posted to the UI thread, and onDone applies the same
 * follow-up-or-report choice.
 */
package com.privirix.qcsdk.account;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.List;

public class PurchaseQueryTask implements TaskCallback {
    @Override
    public void onDone() {
        // Acts only when allowRetry is set: an INAPP query with subscriptions enabled hands off to
        // a SUBS query; otherwise error 5 carrying requestId is sent on the UI thread.
        if (allowRetry) {
            if (this.productType.equals(BillingClient.SkuType.INAPP) && PurchaseManager.INSTANCE.isSubs()) {
                billing.runWithConnection(new PurchaseQueryTask(billing, BillingClient.SkuType.SUBS, true, requestId), 3, false);
            } else {
                //把远程订阅错误上报
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkUtil.sendErrorCallback(5, "Purchase failed: " + requestId);
                    }
                });
            }
        }
    }

    /**
     * requestId only labels error messages and is copied into any follow-up query; allowRetry
     * gates both the follow-up and every user-facing error.
     */
    public PurchaseQueryTask(PurchaseManager billing, String productType, boolean allowRetry, int requestId) {
        this.billing = billing;
        this.productType = productType;
        this.allowRetry = allowRetry;
        this.requestId = requestId;
    }

    public final PurchaseManager billing;
    public final String productType;
    public final boolean allowRetry;
    public final int requestId;

    @Override
    public void run()
    {
        billing.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build(),
                new PurchasesResponseListener() {
                    // A non-null list is processed whatever the response code says; only a null
                    // list counts as failure, and that case splits on whether billingResult itself
                    // is null.
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {


                        // 订单查询
                        if (list != null) {
                            // 提交订单
                              billing.processPurchases(list);

                            // 再查询订阅订单
                            if (allowRetry && productType.equals(BillingClient.SkuType.INAPP) && PurchaseManager.INSTANCE.isSubs()) {
                                // The follow-up is scheduled only after processPurchases has been
                                // handed the INAPP list.
                                billing.runWithConnection(new PurchaseQueryTask(billing, BillingClient.SkuType.SUBS, true, requestId), 3, false);
                            }

                        }
                        else if (billingResult != null) {
                            // The response code and debug message are logged before any retry
                            // decision, even when allowRetry is false.
                            HttpWrapper.reportSdkLog("onPurchaseUpdate queryPurchases " + billingResult.getResponseCode() + (' ' + billingResult.getDebugMessage()));
                            if (allowRetry) {

                                if (productType.equals(BillingClient.SkuType.INAPP) && PurchaseManager.INSTANCE.isSubs()) {
                                    billing.runWithConnection(new PurchaseQueryTask(billing, BillingClient.SkuType.SUBS, true, requestId), 3, false);
                                }
                                else {

                                    // An OK code with a null list reports error 9 without a
                                    // message box; any other code shows the localized
                                    // purchase-failed box unless AppConfig.isAdsEnabled, then
                                    // reports error 6 with the response code.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        ActivityUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SdkUtil.sendErrorCallback(9, "Purchase list null: " + requestId);
                                            }
                                        });
                                    }
                                    else {
                                        final int responseCode = billingResult.getResponseCode();
                                        String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed");
                                        if (!AppConfig.isAdsEnabled) {
                                            ActivityUtil.openMsgBox(message);
                                        }

                                        ActivityUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SdkUtil.sendErrorCallback(6, "Purchase failed: " + responseCode);
                                            }
                                        });
                                    }


                                }


                            }


                        }
                        else {
                            // With no result at all, the user sees the same purchase-failed box
                            // unless AppConfig.isAdsEnabled, and error 6 carries requestId instead
                            // of a response code.
                            if (allowRetry) {
                                if (productType.equals(BillingClient.SkuType.INAPP) && PurchaseManager.INSTANCE.isSubs()) {
                                    billing.runWithConnection(new PurchaseQueryTask(billing, BillingClient.SkuType.SUBS, true, requestId), 3, false);
                                }
                                else {
                                    // 远程订阅错误
                                    String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed");
                                    if (!AppConfig.isAdsEnabled) {
                                        ActivityUtil.openMsgBox(message);
                                    }

                                    // 远程订阅错误上报
                                    ActivityUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SdkUtil.sendErrorCallback(6, "Purchase failed billingResult: " + requestId);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }
}
