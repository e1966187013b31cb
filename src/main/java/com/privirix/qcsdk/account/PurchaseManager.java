/*
 * Drives Google Play Billing for the SDK through one shared instance, INSTANCE, which owns the
 * BillingClient. Billing calls are wrapped in a TaskCallback and handed to runWithConnection,
 * which runs them at once on a ready client or first connects via connectAndRun or
 * connectWithRetry. The BillingStartListener used by connectWithRetry rewrites billingClient and
 * the error counters kept here. Purchase updates arrive in onPurchasesUpdated; orders are finished
 * by processOrder and consumePurchase. Product details are fetched in batches of 20, cached in
 * ProductCache and reported through CallbackRegistry.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class PurchaseManager implements PurchasesUpdatedListener {

    /**
     * Always true, so the null check on extra in consumePurchase never throws.
     */
    private static final boolean assertionsOff;
    /**
     * Shared instance created once in the static block. Type checks in onPurchasesUpdated and the
     * batch re-query go through it rather than through this.
     */
    public static PurchaseManager INSTANCE;
    /**
     * Time of the last isThrottled call, in epoch milliseconds. It is 0 until the first call, so
     * that call is never throttled.
     */
    public static long lastCallMillis;

    /**
     * Tested by substring in isInapp and isSubs; an empty value is reset to "inapp" when tested.
     */
    public String productType;
    /**
     * The current client. The connect methods replace it when it is null or CLOSED, and
     * BillingStartListener replaces it on retry. Tasks read it when they run, so they use
     * whichever client is current then.
     */
    public BillingClient billingClient;
    /**
     * DEVELOPER_ERROR setup results since the last OK, kept by BillingStartListener.
     */
    public int devErrorCount;
    /**
     * Consecutive repeats of lastResponseCode among other setup failures, starting at 0 on the
     * first one.
     */
    public int repeatErrorCount;
    /**
     * Last setup code other than DEVELOPER_ERROR. Its start value 0 equals BillingResponseCode.OK.
     */
    public int lastResponseCode;

    static {
        assertionsOff = true;
        INSTANCE = new PurchaseManager();
    }

    public PurchaseManager() {
        productType = "inapp";
        billingClient = null;
        devErrorCount = 0;
        repeatErrorCount = 0;
        lastResponseCode = 0;
    }

    /**
     * Requires a non-null list, which goes into the cache whole. Each purchase in state 1
     * (Purchase.PurchaseState.PURCHASED) is then either acknowledged or sorted for reporting;
     * other states are skipped.
     */
    public final void processPurchases(List<Purchase> purchases) {
        ProductCache.instance.setPurchases(purchases);
        ArrayList<Purchase> inAppList = new ArrayList<Purchase>();
        ArrayList<Purchase> subsList = new ArrayList<Purchase>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != 1) {
                continue;
            }
            // An unacknowledged purchase is only acknowledged here and left out of both reports.
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
                continue;
            }
            // the last product of the purchase decides its list
            boolean isInApp = true;
            for (String sku : purchase.getProducts()) {
                isInApp = ProductCache.instance.isInApp(sku);
            }
            // A purchase with no products keeps the flag true and counts as in-app.
            if (isInApp) {
                inAppList.add(purchase);
            } else {
                subsList.add(purchase);
            }
        }

        // Each list is reported once with its own code (7 for in-app, 1 for subscriptions), and
        // only when non-empty.
        if (inAppList.size() > 0) {
            SdkUtil.onPurchaseResult(inAppList, 7, "", "process purchases");
        }
        if (subsList.size() > 0) {
            SdkUtil.onPurchaseResult(subsList, 1, "", "process purchases");
        }
    }

    /**
     * An empty or null productType counts as in-app and is reset to "inapp". Any value containing
     * "inapp" passes, so "inapp,subs" is true both here and in isSubs.
     */
    public boolean isInapp() {
        if (TextUtils.isEmpty(productType)) {
            productType = "inapp";
            return true;
        } else if (productType.contains("inapp")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty value is reset to "inapp" and gives false.
     */
    public boolean isSubs() {
        if (TextUtils.isEmpty(productType)) {
            productType = "inapp";
            return false;
        } else if (productType.contains("subs")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ends the connection but keeps the reference. The client is then CLOSED, which makes
     * connectAndRun and connectWithRetry build a new one.
     */
    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        if (billingResult == null) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    SdkUtil.sendErrorCallback(6, "onPurchasesUpdated failed, billingResult null");
                }
            });
            HttpWrapper.reportSdkLog("PurchasesUpdatedListener query onPurchasesUpdated failed billingResult null");
            return;
        }
        String message;
        if (purchases != null && purchases.size() > 0) {
            message = ", purchases.size()：" + purchases.size();
        } else {
            message = ", purchases is null ";
        }

        HttpWrapper.reportSdkLog("PurchasesUpdatedListener query onPurchasesUpdated billingResult respCode:" + billingResult.getResponseCode() + message);

        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingResponseCode.USER_CANCELED: {
                // Cancel reports the purchases, which may be null, with code 3 and a localized
                // text.
                SdkUtil.onPurchaseResult(purchases, 3, ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_cancelled, "qc_sdk_android_giab_purchase_cancelled"), "Cancelled");
                break;
            }
            case BillingResponseCode.ITEM_ALREADY_OWNED: {
                HttpWrapper.reportSdkLog("onPurchaseUpdate ITEM_ALREADY_OWNED - " + billingResult.getDebugMessage());
                // Re-queries owned purchases after connecting through connectAndRun, since
                // withRetry is false. The in-app check runs first, so a productType holding both
                // words queries in-app only, and one holding neither does nothing.
                if (INSTANCE.isInapp()) {
                    runWithConnection(new PurchaseQueryTask(this, "inapp", true, responseCode), 3, false);
                } else if (INSTANCE.isSubs()) {
                    runWithConnection(new PurchaseQueryTask(this, "subs", true, responseCode), 3, false);
                }
                break;
            }
            case BillingResponseCode.OK: {
                if (purchases != null) {
                    // A null list on OK is ignored.
                    processPurchases(purchases);
                }
                break;
            }
            case BillingResponseCode.SERVICE_UNAVAILABLE: {
                Log.w("GIabDel", "onPurchaseUpdate SERVICE_TIMEOUT, retry");
                if (INSTANCE.isInapp()) {
                    // Same type choice as above. The fixed budget of 3 goes unused because
                    // withRetry is false, which routes through connectAndRun.
                    runWithRetry(new PurchaseQueryTask2(this, true, "inapp"), false);
                } else if (INSTANCE.isSubs()) {
                    runWithRetry(new PurchaseQueryTask2(this, true, "subs"), false);
                }
                break;
            }
            case BillingResponseCode.NETWORK_ERROR: {
                Log.w("GIabDel", "onPurchasesUpdated SERVICE_UNAVAILABLE");
                // The message box shows only when ads are off; the error callback with code 5
                // always follows.
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down"));
                }
                SdkUtil.sendErrorCallback(5, "onPurchasesUpdated SERVICE_UNAVAILABLE");
                break;
            }
            case BillingResponseCode.SERVICE_DISCONNECTED: {
                Log.i("GIabDel", "Service broken, retry");
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_disconnect_to_google_play, "qc_sdk_android_giab_disconnect_to_google_play"));
                }
                // Reconnects first. run re-queries by type once the client is ready, and onDone
                // posts error code 5 with the original responseCode.
                connectAndRun(new TaskCallback() {
                    @Override
                    public void run() {
                        if (INSTANCE.isInapp()) {
                            runWithRetry(new PurchaseQueryTask2(PurchaseManager.this, true, "inapp"), false);
                        } else if (INSTANCE.isSubs()) {
                            runWithRetry(new PurchaseQueryTask2(PurchaseManager.this, true, "subs"), false);
                        }
                    }

                    @Override
                    public void onDone() {
                        ActivityUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkUtil.sendErrorCallback(5, "Purchase failed: " + responseCode);
                            }
                        });
                    }
                });
                break;
            }
            case BillingResponseCode.BILLING_UNAVAILABLE: {
                String errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed") + " " + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_function_not_support, "qc_sdk_android_giab_function_not_support");
                // These failure codes report code 6 with the localized failure text, plus a detail
                // string carrying the code and the debug message.
                SdkUtil.onPurchaseResult(purchases, 6, errMsg, errMsg + " " + "billingResultCode: " + responseCode + " , billingResultMessage: " + billingResult.getDebugMessage());
                break;
            }
            case BillingResponseCode.ITEM_UNAVAILABLE: {
                String errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed") + " " + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_item_unavailable, "qc_sdk_android_giab_item_unavailable");
                SdkUtil.onPurchaseResult(purchases, 6, errMsg, errMsg + " " + "billingResultCode: " + responseCode + " , billingResultMessage: " + billingResult.getDebugMessage());
                break;
            }
            case BillingResponseCode.DEVELOPER_ERROR: {
                Log.w("GIabDel", "onPurchaseUpdate DEVELOPER_ERROR " + billingResult.getDebugMessage());
                // Code -1 with a null user text; the debug message appears only in the detail.
                SdkUtil.onPurchaseResult(purchases, -1, null, "onPurchaseUpdate DEVELOPER_ERROR " + billingResult.getDebugMessage());
                break;
            }
            case BillingResponseCode.ITEM_NOT_OWNED: {
                String errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed");
                // Code 9 with the plain failure text.
                SdkUtil.onPurchaseResult(purchases, 9, errMsg, errMsg + "  billingResultCode: " + responseCode + " , billingResultMessage: " + billingResult.getDebugMessage());
                break;
            }
            case BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                String errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed") + " " + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_feature_not_support, "qc_sdk_android_giab_feature_not_support");
                SdkUtil.onPurchaseResult(purchases, 6, errMsg, errMsg + " " + "billingResultCode: " + responseCode + " , billingResultMessage: " + billingResult.getDebugMessage());
                break;
            }
            default: {
                String errMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed");
                // Any other code: -1, with a detail string formatted in the device locale.
                SdkUtil.onPurchaseResult(purchases, -1, errMsg, errMsg + " " + String.format(Locale.getDefault(), "%s: %d: %s", "onPurchasesUpdated ", responseCode, billingResult.getDebugMessage()));
            }
        }
    }


    /**
     * Calls the current client directly, so billingClient must be non-null. On
     * SERVICE_DISCONNECTED it starts one connection attempt with no task and no retries (budget 0
     * leaves -1) and still returns false, so callers get false until they ask again after
     * reconnecting.
     */
    public static boolean isSubscriptionSupported(PurchaseManager self) {
        int result = self.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (result == BillingResponseCode.OK) {
            return true;
        } else if (result == BillingResponseCode.SERVICE_DISCONNECTED) {
            self.connectWithRetry(null, 0);
            return false;
        }
        return false;
    }

    /**
     * Finishes an order for productId. A cached purchase is consumed if in-app, or reported
     * directly as a subscription. With none cached, ConsumeTask queries Google and
     * ConsumeQueryListener takes over.
     */
    public void processOrder(final JSONObject callbackJson, String productId, final String extra, final String extraInfo) {
        final Purchase purchase = ProductCache.instance.getPurchase(productId);

        boolean isInapp = ProductCache.instance.isInApp(productId);

        if (purchase != null) {
            if (isInapp) {
                // A null extra becomes "" here because consumePurchase expects a non-null extra.
                consumePurchase(callbackJson, purchase, extra == null ? "" : extra);
            } else {
                // Subscription path builds the same JSON as ConsumeQueryListener: state 0, channel
                // google, the auto-renew flag and only the last sku.
                Log.i("GIabDel", "subs order not need google consume");
                try {
                    JSONObject json = new JSONObject();
                    json.put("order_id", purchase.getOrderId());
                    for (String sku : purchase.getProducts()) {
                        json.put("sku", sku);
                    }
                    json.put("state", 0);
                    json.put("channel", "google");
                    json.put("purchase_is_auto_renewing", purchase.isAutoRenewing());
                    CallbackRegistry.getCallback().purchaseCallback(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            final boolean finalIsInapp = isInapp;
            ConsumeTask consumeTrack = new ConsumeTask(PurchaseManager.this, finalIsInapp, callbackJson, productId, extra, extraInfo);
            // Runs at once on a ready client, otherwise after connecting through connectAndRun
            // with no retry budget.
            runWithConnection(consumeTrack, 3, false);
        }
    }

    /**
     * Consumes one purchase by its token and reports the outcome through CallbackRegistry: state 9
     * when done, 8 otherwise. Failures before Google answers use SdkUtil with code 8 instead.
     */
    public final void consumePurchase(final JSONObject callbackJson, final Purchase purchase, final String extra) {
        if (!assertionsOff && extra == null) {
            throw new AssertionError();
        }

        // Built before connecting, so the token is fixed even if the client is replaced before
        // run.
        final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        HttpWrapper.reportSdkLog("consumeImpl query，调用google api 发起实际消耗：" + purchase.getOrderId());
        runWithConnection(new TaskCallback() {
            @Override
            public void onDone() {
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Connection-failure path: posts code 8 on the UI thread.
                        SdkUtil.sendPurchaseCallback(callbackJson, 8, "consumeImpl Consume error ");
                    }
                });
            }

            @Override
            public void run() {
                // Uses whichever client is current when run executes.
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String token) {
                        // A null result gives code 8 via SdkUtil, not the state JSON.
                        if (result == null) {
                            ActivityUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    SdkUtil.sendPurchaseCallback(callbackJson, 8, "google api consumeImpl query consumeAsync failed billingResult null");
                                }
                            });
                            HttpWrapper.reportSdkLog("实际消耗结果：google api consumeImpl query consumeAsync failed billingResult null");
                            return;
                        }

                        HttpWrapper.reportSdkLog("实际消耗结果：consumeImpl query consumeAsync billingResult respCode:" + result.getResponseCode());

                        int responseCode = result.getResponseCode();

                        // ITEM_NOT_OWNED is reported the same as OK, with state 9.
                        if (responseCode == BillingResponseCode.OK || responseCode == BillingResponseCode.ITEM_NOT_OWNED) {
                            purchase.getOrderId();
                            try {
                                JSONObject json = new JSONObject();
                                json.put("order_id", purchase.getOrderId());
                                // Example: a purchase with products [a, b] yields sku b, since
                                // each put overwrites the key.
                                for (String sku : purchase.getProducts()) {
                                    json.put("sku", sku);
                                }
                                json.put("state", 9);
                                json.put("channel", "google");
                                CallbackRegistry.getCallback().purchaseCallback(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HttpWrapper.reportSdkLog("consumeImpl " + responseCode + " Consume pass " + purchase.getOriginalJson());
                        } else {
                            // Every other code gives state 8, with the debug message going only to
                            // the log.
                            try {
                                JSONObject json = new JSONObject();
                                json.put("order_id", purchase.getOrderId());
                                for (String sku : purchase.getProducts()) {
                                    json.put("sku", sku);
                                }
                                json.put("state", 8);
                                json.put("channel", "google");
                                CallbackRegistry.getCallback().purchaseCallback(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HttpWrapper.reportSdkLog("consumeImpl Consume failed " + responseCode + " " + result.getDebugMessage() + " " + purchase.getOriginalJson());
                        }
                    }
                });
            }
        }, 3, false);
    }


    /**
     * Acknowledges by purchase token. AcknowledgePurchaseTask makes the call once connected,
     * through connectAndRun without retries.
     */
    public void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        HttpWrapper.reportSdkLog("acknowledgeImpl query，调用google api 确认购买应用内商品：" + purchase.getOrderId());

        AcknowledgePurchaseTask acknowledgePurchaseTask = new AcknowledgePurchaseTask(this, acknowledgePurchaseParams, purchase);
        runWithConnection(acknowledgePurchaseTask, 3, false);
    }

    /**
     * Queries details for the first 20 skus, then calls itself from the response for the rest, so
     * batches run one after another. skus must be mutable and is emptied as batches finish.
     * productDetailsList and failedSkus collect results across batches. Example: 45 skus go out as
     * 20, 20 and 5, and the final report follows the third response. flag true reports to the
     * callback; flag false only refreshes the cache.
     */
    public final void querySkuDetailsBatch(final List<String> skus, final String skuType,
                                      final List<ProductDetails> productDetailsList, final List<String> failedSkus, final boolean flag) {
        // query at most 20 skus per request
        final List<String> batch = new ArrayList<String>(20);
        for (int i = 0; i < skus.size() && i < 20; ++i) {
            batch.add(skus.get(i));
        }

        queryProductDetails(batch, skuType, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsListResp) {
                // billingResult is used without a null check.
                int responseCode = billingResult.getResponseCode();
                // removeAll drops every copy of each batched sku, so duplicates later in the list
                // are not queried again.
                skus.removeAll(batch);
                if (responseCode != BillingResponseCode.OK) {
                    StringBuilder sb = new StringBuilder();
                    for (String sku : batch) {
                        sb.append(sku);
                        sb.append(",");
                    }
                    HttpWrapper.reportSdkLog("Query SkuDetails failed - billingResultCode：" + responseCode + ", billingResultMessage：" + billingResult.getDebugMessage() + ", skus- " + sb);
                    // A failed request marks its whole batch as failed.
                    failedSkus.addAll(batch);
                } else if (productDetailsListResp == null || productDetailsListResp.size() == 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String sku : batch) {
                        sb.append(sku);
                        sb.append(",");
                    }
                    String str = "querySkuDetailsByGroup no SKUDetails gotten , skus- " + sb + " , skuType: " + skuType;
                    Log.e("GIabDel", str);
                    HttpWrapper.reportSdkLog(str);
                    // With flag true an empty answer counts as failure. With flag false, each sku
                    // flagged consumed in the cache is queried once more on its own.
                    if (flag) {
                        failedSkus.addAll(batch);
                    } else {
                        Iterator<String> iterator = batch.iterator();
                        while (iterator.hasNext()) {
                            String skuToDelete = iterator.next();
                            ProductCache cache = ProductCache.instance;
                            boolean consumed = false;
                            // The consumed flag is read while holding the cache's lock; a sku
                            // missing from the cache counts as not consumed.
                            synchronized (cache) {
                                if (skuToDelete != null) {
                                    ProductCache.ProductInfo info = cache.productMap.get(skuToDelete);
                                    if (info != null) {
                                        consumed = info.consumed;
                                    }
                                }
                            }
                            if (consumed) {
                                try {
                                    JSONObject j = new JSONObject();
                                    JSONArray skulist = new JSONArray();
                                    JSONObject jsku = new JSONObject();
                                    jsku.put("sku", skuToDelete);
                                    jsku.put("consumable", ProductCache.instance.isInApp(skuToDelete));
                                    skulist.put(jsku);
                                    j.put("sku_list", skulist);
                                    // The flag is cleared before the re-query, so a sku that still
                                    // gets no details is not retried again.
                                    ProductCache.instance.setConsumed(skuToDelete, false);
                                    JSONArray skuList = j.getJSONArray("sku_list");
                                    if (skuList == null) {
                                        continue;
                                    }
                                    // Re-queries the single sku with flag false, typed by the
                                    // cache's in-app flag, so its result only refreshes the cache.
                                    PurchaseManager.INSTANCE.querySkuDetailsFromJson(skuList, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    // Each returned detail is cached and added to the shared accumulator.
                    for (ProductDetails details : productDetailsListResp) {
                        ProductCache.instance.setProductDetails(details.getProductId(), details);
                        productDetailsList.add(details);
                        HttpWrapper.reportSdkLog("Query SkuDetails success , sku- " + details.getProductId() + " OriginalJson：" + details.toString());
                    }
                }

                // all batches queried
                if (skus.isEmpty()) {
                    // With flag false nothing is reported once all batches finish; the cache
                    // already holds the results.
                    if (flag) {
                        // report the skus that could not be queried
                        if (!failedSkus.isEmpty()) {
                            CallbackRegistry.getCallback().querySkuDetailsUnavailable(failedSkus);
                            StringBuilder sb = new StringBuilder();
                            for (String sku : failedSkus) {
                                sb.append(sku);
                                sb.append(",");
                            }
                            HttpWrapper.reportSdkLog("Query SkuDetails onIabQuerySkuDetailsFail , skus- " + sb);
                        }

                        // The success callback fires even when no details came back, with an empty
                        // list.
                        ArrayList<String> resultList = new ArrayList<String>();
                        StringBuilder sb = new StringBuilder();
                        for (ProductDetails details : productDetailsList) {
                            // Hand-built JSON from the ProductDetails getters, kept when neither
                            // pattern below yields JSON.
                            JSONObject jsonData = new JSONObject();
                            try {
                                jsonData.put("productId", details.getProductId());
                                jsonData.put("type", details.getProductType());
                                jsonData.put("title", details.getTitle());
                                jsonData.put("name", details.getName());
                                jsonData.put("description", details.getDescription());
                                if (details.getSubscriptionOfferDetails() != null) {
                                    JSONArray subscriptionOfferDetailsArray = new JSONArray();
                                    for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : details.getSubscriptionOfferDetails()) {
                                        JSONObject subscriptionOfferDetailsObject = new JSONObject();
                                        subscriptionOfferDetailsObject.put("basePlanId", subscriptionOfferDetails.getBasePlanId());
                                        subscriptionOfferDetailsObject.put("offerId", subscriptionOfferDetails.getOfferId());
                                        subscriptionOfferDetailsObject.put("offerIdToken", subscriptionOfferDetails.getOfferToken());
                                        if (subscriptionOfferDetails.getOfferTags() != null) {
                                            subscriptionOfferDetailsObject.put("offerTags", new JSONArray(subscriptionOfferDetails.getOfferTags()));
                                        }
                                        if (subscriptionOfferDetails.getPricingPhases() != null) {
                                            if (subscriptionOfferDetails.getPricingPhases().getPricingPhaseList() != null) {
                                                JSONArray pricingPhaseArray = new JSONArray();
                                                for (ProductDetails.PricingPhase pricingPhase : subscriptionOfferDetails.getPricingPhases().getPricingPhaseList()) {
                                                    JSONObject pricingPhaseObject = new JSONObject();
                                                    pricingPhaseObject.put("billingPeriod", pricingPhase.getBillingPeriod());
                                                    pricingPhaseObject.put("priceCurrencyCode", pricingPhase.getPriceCurrencyCode());
                                                    pricingPhaseObject.put("formattedPrice", pricingPhase.getFormattedPrice());
                                                    pricingPhaseObject.put("priceAmountMicros", pricingPhase.getPriceAmountMicros());
                                                    pricingPhaseObject.put("recurrenceMode", pricingPhase.getRecurrenceMode());
                                                    pricingPhaseObject.put("billingCycleCount", pricingPhase.getBillingCycleCount());
                                                    pricingPhaseArray.put(pricingPhaseObject);
                                                }
                                                subscriptionOfferDetailsObject.put("pricingPhases", pricingPhaseArray);
                                            }
                                        }
                                        subscriptionOfferDetailsArray.put(subscriptionOfferDetailsObject);
                                    }
                                    jsonData.put("subscriptionOfferDetails", subscriptionOfferDetailsArray);
                                }

                                if (details.getOneTimePurchaseOfferDetails() != null) {
                                    JSONObject oneTimePurchaseOfferDetailsJson = new JSONObject();
                                    oneTimePurchaseOfferDetailsJson.put("formattedPrice", details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    oneTimePurchaseOfferDetailsJson.put("priceAmountMicros", details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                    oneTimePurchaseOfferDetailsJson.put("priceCurrencyCode", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                    jsonData.put("oneTimePurchaseOfferDetails", oneTimePurchaseOfferDetailsJson);
                                }
                                Log.i("GIabDel", "ProductDetails make jsonData=: " + jsonData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                            // prefer the JSON embedded in ProductDetails.toString() when it can be extracted
                            if (!TextUtils.isEmpty(details.toString())) {
                                Pattern pattern = null;
                                Matcher matcher = null;
                                try {
                                    // Depends on the text layout of ProductDetails.toString. If
                                    // the pattern does not match or parsing throws, jsonData keeps
                                    // its previous value.
                                    pattern = Pattern.compile("jsonString='(.*?)', parsedJson=");
                                    matcher = pattern.matcher(details.toString());
                                    if (matcher.find()) {
                                        String jsonString = matcher.group(1);
                                        Log.i("GIabDel", "ProductDetails jsonString=: " + jsonString);
                                        if (!TextUtils.isEmpty(jsonString)) {
                                            jsonData = new JSONObject(jsonString);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // A match here replaces the first pattern's result, so
                                    // parsedJson wins when both match.
                                    pattern = Pattern.compile("', parsedJson=(.*?), productId=");
                                    matcher = pattern.matcher(details.toString());
                                    if (matcher.find()) {
                                        String parsedJson = matcher.group(1);
                                        Log.i("GIabDel", "ProductDetails parsedJson=: " + parsedJson);
                                        if (!TextUtils.isEmpty(parsedJson)) {
                                            jsonData = new JSONObject(parsedJson);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            String json = jsonData.toString();
                            // One JSON string per product, in the order the details were gathered
                            // across batches.
                            resultList.add(json);

                            sb.append(details.getProductId());
                            sb.append(",");
                        }
                        // Unavailable skus are reported just before this, so one query can produce
                        // both callbacks.
                        CallbackRegistry.getCallback().querySkuDetailsSuccess(resultList);
                        HttpWrapper.reportSdkLog("Query SkuDetails onIabQuerySkuDetailsSuccess , skus- " + sb);
                    }
                } else {
                    Log.d("GIabDel", skus.size() + " detail(s) remain to query");
                    // The next batch reuses the same accumulators and flag.
                    querySkuDetailsBatch(skus, skuType, productDetailsList, failedSkus, flag);
                }
            }
        }, null);
    }

    /**
     * Splits the entries by their consumable flag and starts one batch chain per type, each with
     * its own accumulators. With flag true, in-app and subscription results therefore arrive in
     * separate callbacks. Example: [{"sku":"a"},{"sku":"b","consumable":false}] queries a as INAPP
     * and b as SUBS.
     */
    public void querySkuDetailsFromJson(JSONArray skuList, boolean flag) {
        int length = skuList.length();
        List<String> inappList = new ArrayList<String>();
        List<String> subsList = new ArrayList<String>();
        for (int i = 0; i < length; ++i) {
            try {
                JSONObject j = skuList.getJSONObject(i);
                String sku = j.getString("sku");
                // A missing consumable key defaults to true, which makes the sku in-app.
                boolean consumable = j.has("consumable") ? j.getBoolean("consumable") : j.optBoolean("consumable", true);
                if (consumable) {
                    inappList.add(sku);
                } else {
                    subsList.add(sku);
                }

                // With flag true the type is recorded in the cache, which later decides consume
                // versus direct report for the sku.
                if (flag) {
                    ProductCache.instance.setInApp(sku, consumable);
                }
            } catch (JSONException e) {
                // One bad entry aborts the whole call and no query is sent. Types already recorded
                // for earlier entries stay in the cache.
                e.printStackTrace();
                return;
            }
        }

        if (inappList.size() > 0) {
            querySkuDetailsBatch(inappList, BillingClient.ProductType.INAPP, new ArrayList<ProductDetails>(inappList.size()), new ArrayList<String>(), flag);
        }

        if (subsList.size() > 0) {
            Log.i("GIabDel", "querySkuDetails ProductType.SUBS");
            querySkuDetailsBatch(subsList, BillingClient.ProductType.SUBS, new ArrayList<ProductDetails>(subsList.size()), new ArrayList<String>(), flag);
        }
    }

    /**
     * All skus share skuType. With no callback it connects through connectWithRetry with 3
     * retries; with a callback, through connectAndRun. The response goes to listener, and onDone
     * is forwarded to callback when one is given.
     */
    public void queryProductDetails(List<String> skuList, String skuType, final ProductDetailsResponseListener listener, final TaskCallback callback) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : skuList) {
            QueryProductDetailsParams.Product product =
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(skuType)
                            .build();
            productList.add(product);
        }

        final QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        runWithConnection(new TaskCallback() {
            @Override
            public void run() {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);

            }

            @Override
            public void onDone() {
                if (callback != null) {
                    callback.onDone();
                }
            }
        }, 3, callback == null);
    }

    /**
     * Same pattern as isSubscriptionSupported for another feature type: false unless OK, with a
     * no-retry reconnect on SERVICE_DISCONNECTED.
     */
    public static boolean isFeatureSupported(PurchaseManager iab) {
        int result = iab.billingClient.isFeatureSupported("fff").getResponseCode();
        if (result == BillingClient.BillingResponseCode.OK) {
            return true;
        } else if (result == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            iab.connectWithRetry(null, 0);
            return false;
        }
        return false;
    }

    /**
     * On a ready client the task runs synchronously on the calling thread; otherwise it runs after
     * connecting. retryCount is used only when withRetry is true.
     */
    public final void runWithConnection(TaskCallback task, int retryCount, boolean withRetry) {
        if (billingClient != null && billingClient.isReady()) {
            task.run();
        } else {
            if (withRetry) {
                connectWithRetry(task, retryCount);
            } else {
                connectAndRun(task);
            }
        }
    }

    /**
     * Fixes the retry budget at 3. The calls shown pass false, so they reconnect through
     * connectAndRun.
     */
    public final void runWithRetry(TaskCallback newTask, boolean withRetry) {
        runWithConnection(newTask, 3, withRetry);
    }

    // true when called again within 10 seconds of the previous call
    public static boolean isThrottled() {
        long now = System.currentTimeMillis();
        boolean throttled = now - lastCallMillis < 10000L;
        // The stamp is updated on every call, throttled or not. Example: calls at 0 s, 4 s and 15
        // s give false, true, false, since 15 − 4 is 11 seconds.
        lastCallMillis = now;
        return throttled;
    }

    /**
     * Runs task at once on a ready client, else connects with a BillingStateListener that receives
     * the task. task may be null.
     */
    public final void connectAndRun(TaskCallback task) {
        if (this.billingClient != null && this.billingClient.isReady()) {
            if (task != null) {
                task.run();
            }

        } else {
            // A new client is built only when none exists or the last was ended by disconnect; any
            // other state reuses the existing client.
            if (this.billingClient == null || this.billingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED) {
                // The billing library requires enablePendingPurchases before build. setListener
                // routes all purchase updates to onPurchasesUpdated.
                this.billingClient = BillingClient.newBuilder(ActivityUtil.getAppContext()).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this).build();
            }
            Log.i("GIabDel", "mBillingClient startServiceConnection2");
            this.billingClient.startConnection(new BillingStateListener(this, task));
        }
    }

    /**
     * Like connectAndRun, but attaches a BillingStartListener carrying retryCount. That listener
     * retries setup failures and dropped connections while retryCount - 1 stays at least 0.
     */
    public final void connectWithRetry(TaskCallback task, int retryCount) {
        if (billingClient != null && billingClient.isReady()) {
            if (task != null) {
                task.run();
            }

        } else {
            if (billingClient == null || billingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED) {
                billingClient = BillingClient.newBuilder(ActivityUtil.getAppContext()).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this).build();
            }

            Log.i("GIabDel", "mBillingClient startConnection");
            billingClient.startConnection(new BillingStartListener(this, retryCount, task));

        }
    }
}
