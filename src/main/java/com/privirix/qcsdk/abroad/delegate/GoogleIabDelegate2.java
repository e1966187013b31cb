/*
 * Drives in-app billing through one shared BillingClient. Product details are queried in batches
 * and cached in ProductCache. A purchase first registers an order on the SDK server, then launches
 * the store flow. Each purchase the library reports is acknowledged, verified with the server, and
 * then consumed or, for subscriptions, reported as delivered. Every billing call goes through
 * runServiceRequest, which runs a ServiceCallback on a ready client or after connecting, and calls
 * onFailure otherwise. Outcomes reach the host through QCSdkCommonUtil.purchaseCallback with a
 * numeric state, and progress is logged through reportError.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.privirix.qcsdk.abroad.HttpCallback;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.misc.IIapAdapter;
import com.privirix.qcsdk.account.ProductCache;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton adapter for the host's IIapAdapter calls. The private constructor leaves getInstance
 * as the only way to get it, and register hands that instance to IapAdapterDelegate. The request
 * and runnable classes in this package keep a reference to it and call its package-visible
 * members.
 */
public class GoogleIabDelegate2 implements IIapAdapter {
    private static final String TAG = "GoogleIabDelegate2";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static GoogleIabDelegate2 sInstance = new GoogleIabDelegate2();
    /**
     * Shared by every request, and package-visible so that AcknowledgeRequest and ConsumeRequest
     * call it directly. initIap or runServiceRequest builds it, and they replace it when it is
     * missing, not ready at init, or CLOSED. The billing calls in this class run inside
     * ServiceCallbacks, so the client is connected when they execute.
     */
    BillingClient mBillingClient = null;
    /**
     * The product types the app sells, held as one string. isInAppSupported and isSubsSupported
     * test it with contains, and setSkuTypes only stores inapp, subs or "inapp,subs". It starts as
     * inapp, so the purchase re-queries skip subscriptions until setSkuTypes enables them.
     */
    private String skuTypes = BillingClient.ProductType.INAPP;
    /**
     * Receives purchase flow results from the library. An OK result with a non-empty list goes to
     * processPurchases, and OK with a null or empty list does nothing. A null result reports state
     * 6. Every other code is logged with the list size, then mapped below to an optional dialog, a
     * re-query of owned purchases, or an error callback.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (billingResult == null) {
                    // Reported on the UI thread with an empty JSON, since this listener has no
                    // request data; the method returns after logging.
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            String respMessage = "onPurchasesUpdated failed, billingResult null";
                            onVerifyPurchaseError(new JSONObject(), 6, respMessage);
                        }
                    });
                    String summaryErrorMessage = "GoogleIabDelegate2 PurchasesUpdatedListener query onPurchasesUpdated failed "
                            + "billingResult null";
                    QCSdkCommonUtil.reportError(summaryErrorMessage);
                    return;
                }
                // Written for every non-OK code before the switch, so each failure shows in
                // reportError even when its case sends no callback.
                String summaryErrorMessage;
                if (purchases != null && purchases.size() > 0) {
                    summaryErrorMessage = "GoogleIabDelegate2 PurchasesUpdatedListener query onPurchasesUpdated billingResult"
                            + " respCode:" + billingResult.getResponseCode() + ", purchases.size()：" + purchases.size();
                } else {
                    summaryErrorMessage = "GoogleIabDelegate2 PurchasesUpdatedListener query onPurchasesUpdated billingResult"
                            + " respCode:" + billingResult.getResponseCode() + ", purchases is null ";
                }
                QCSdkCommonUtil.reportError(summaryErrorMessage);
                // Captured as final so that the SERVICE_DISCONNECTED callback below can put it in
                // its message.
                final int responseCode = billingResult.getResponseCode();
                switch (responseCode) {
                    // Treated as transient: owned purchases of each enabled type are re-queried,
                    // so a purchase that went through is still acknowledged and verified by
                    // processPurchases. No error callback is sent, so the host gets no state for
                    // this attempt unless a purchase turns up.
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        Log.w("GoogleIabDelegate2", "onPurchaseUpdate SERVICE_TIMEOUT, retry");
                        // retry queryPurchases
                        if (isInAppSupported()) {
                            queryPurchases(BillingClient.ProductType.INAPP);
                        }
                        if (isSubsSupported()) {
                            queryPurchases(BillingClient.ProductType.SUBS);
                        }
                        break;
                    // This case, BILLING_UNAVAILABLE and ITEM_UNAVAILABLE share one pattern. The
                    // dialog joins the generic failure text with a reason-specific string, and
                    // state 6 is reported with the code and debug message, e.g. "
                    // billingResultCode: -2 , billingResultMessage: <debug>" for this case.
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                        String productName = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed,
                                "qc_sdk_android_giab_purchase_failed")
                                + " " + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_feature_not_support,
                                "qc_sdk_android_giab_feature_not_support");
                        // The host can suppress each dialog in this listener through
                        // isHidePurchaseDialogMsg; the error callback after it is sent either way.
                        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(productName);
                        }
                        JSONObject jsonObject = new JSONObject();
                        String responseMessage = " " + "billingResultCode: " + responseCode
                                + " , " + "billingResultMessage: " + billingResult.getDebugMessage();
                        onVerifyPurchaseError(jsonObject, 6, responseMessage);
                    }
                    break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                        String productName = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed,
                                "qc_sdk_android_giab_purchase_failed")
                                + " " + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_function_not_support,
                                "qc_sdk_android_giab_function_not_support");
                        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(productName);
                        }
                        JSONObject jsonObject = new JSONObject();
                        String responseMessage = " " + "billingResultCode: " + responseCode
                                + " , " + "billingResultMessage: " + billingResult.getDebugMessage();
                        onVerifyPurchaseError(jsonObject, 6, responseMessage);
                    }
                    break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                        String productName = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed,
                                "qc_sdk_android_giab_purchase_failed")
                                + " " + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_item_unavailable,
                                "qc_sdk_android_giab_item_unavailable");
                        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(productName);
                        }
                        JSONObject jsonObject = new JSONObject();
                        String responseMessage = " " + "billingResultCode: " + responseCode
                                + " , " + "billingResultMessage: " + billingResult.getDebugMessage();
                        onVerifyPurchaseError(jsonObject, 6, responseMessage);
                    }
                    break;
                    // A broken connection shows a dialog, then reconnects through
                    // runServiceRequest and re-queries purchases. Only a failed reconnection
                    // reports state 5, with the numeric code, e.g. "Purchase failed: -1".
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        Log.i("GoogleIabDelegate2", "Service broken, retry");
                        // retry queryPurchase
                        // show dialog
                        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_disconnect_to_google_play, "qc_sdk_android_giab_disconnect_to_google_play"));
                        }
                        runServiceRequest(new ServiceCallback() {
                            @Override
                            public void run() {
                                if (isInAppSupported()) {
                                    queryPurchases(BillingClient.ProductType.INAPP);
                                }
                                if (isSubsSupported()) {
                                    queryPurchases(BillingClient.ProductType.SUBS);
                                }
                            }

                            @Override
                            public void onFailure() {
                                ActivityUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onVerifyPurchaseError(new JSONObject(), 5,
                                                "Purchase failed: " + responseCode);
                                    }
                                });

                            }
                        });

                        break;
                    // The product is still owned, so owned purchases are re-queried and
                    // processPurchases can carry the outstanding purchase through verification and
                    // consume; no error callback is sent.
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        String errorMsg = "GoogleIabDelegate2 onPurchaseUpdate ITEM_ALREADY_OWNED - " + billingResult.getDebugMessage();
                        QCSdkCommonUtil.reportError(errorMsg);
                        // retry queryPurchases
                        if (isInAppSupported()) {
                            queryPurchases(BillingClient.ProductType.INAPP);
                        }
                        if (isSubsSupported()) {
                            queryPurchases(BillingClient.ProductType.SUBS);
                        }
                        break;
                    // Reported with state -1 and the debug message, without a dialog.
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:  {
                        Log.w("GoogleIabDelegate2", "onPurchaseUpdate DEVELOPER_ERROR " + billingResult.getDebugMessage());
                        onVerifyPurchaseError(new JSONObject(), -1, "onPurchaseUpdate DEVELOPER_ERROR "
                                + billingResult.getDebugMessage());
                    }
                    break;
                    // Cancellation shows the localized cancelled text and reports state 3 with the
                    // message "Cancelled".
                    case BillingClient.BillingResponseCode.USER_CANCELED: {
                        // show dialog
                        if (!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_cancelled, "qc_sdk_android_giab_purchase_cancelled"));
                        }
                        onVerifyPurchaseError(new JSONObject(), 3, "Cancelled");
                    }
                    break;
                    // Shows only the generic failure text and reports state 9 with the code and
                    // debug message.
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: {
                        String productName = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed,
                                "qc_sdk_android_giab_purchase_failed");
                        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(productName);
                        }
                        JSONObject jsonObject = new JSONObject();
                        String responseMessage = " " + "billingResultCode: " + responseCode
                                + " , " + "billingResultMessage: " + billingResult.getDebugMessage();
                        onVerifyPurchaseError(jsonObject, 9, responseMessage);
                    }
                    break;
                    // Shows the network-down text and reports state 5.
                    case BillingClient.BillingResponseCode.NETWORK_ERROR: {
                        Log.w("GoogleIabDelegate2", "onPurchasesUpdated SERVICE_UNAVAILABLE");
                        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down"));
                        }
                        onVerifyPurchaseError(new JSONObject(), 5, "onPurchasesUpdated SERVICE_UNAVAILABLE");
                    }
                    break;
                    // Any other code, such as ERROR (6), shows the generic failure text and
                    // reports state -1. The format string builds a message like
                    // "onPurchasesUpdated : 6: <debug message>".
                    default: {
                        // warning, we don't handle all the possible cases
                        String productName = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed,
                                "qc_sdk_android_giab_purchase_failed");
                        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(productName);
                        }
                        String errorMessage = String.format(Locale.getDefault(), "%s: %d: %s", "onPurchasesUpdated ", responseCode, billingResult.getDebugMessage());
                        onVerifyPurchaseError(new JSONObject(), -1, errorMessage);
                    }
                }
            } else if (purchases != null && purchases.size() > 0) {
                // Reached only on OK with at least one purchase.
                processPurchases(purchases);
            }
        }
    };

    private GoogleIabDelegate2() {
    }

    public static GoogleIabDelegate2 getInstance() {
        return sInstance;
    }

    /**
     * Consumes one verified purchase by its token. The order id is logged first, then a
     * ConsumeRequest is queued through runServiceRequest. ConsumeResponseListener2 reports state 9
     * on success; a failed reply or connection reports state 8 with object, the request JSON
     * passed in here.
     */
    private void consumeImpl(final JSONObject object, final Purchase purchase) {
        final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        String summaryErrorMessage = "GoogleIabDelegate2 consumeImpl query，调用google api 发起实际消耗：" + purchase.getOrderId();
        QCSdkCommonUtil.reportError(summaryErrorMessage);
        runServiceRequest(new ConsumeRequest(this, consumeParams, purchase, object));
    }

    /**
     * Fetches the billing config only to log the store's country code; success and failure are
     * both just logged, and a failed connection is ignored. initIap calls it once the client
     * connects.
     */
    private void getBillingConfigAsync() {
        runServiceRequest(new ServiceCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void run() {
                GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
                mBillingClient.getBillingConfigAsync(params, new BillingConfigResponseListener() {
                    @Override
                    public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                        // A null result, a non-OK code and a null config each count as failure.
                        if (billingResult == null || !(billingResult != null
                                && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) || billingConfig == null) {
                            QCSdkCommonUtil.reportError("GoogleIabDelegate2 getBillingConfigAsync failed");
                        } else {
                            QCSdkCommonUtil.reportError("GoogleIabDelegate2 getBillingConfigAsync countryCode: "
                                    + billingConfig.getCountryCode());
                        }

                    }
                });
            }
        });


    }

    /**
     * Synchronous check that the connected client supports product details. OK answers true.
     * SERVICE_DISCONNECTED starts a reconnection with a null callback and still answers false, so
     * queryPurchases skips this round. Any other code answers false.
     */
    private boolean isProductDetailsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            return true;
        }
        if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            runServiceRequest(null);
        }
        return false;
    }
    /**
     * Same pattern for the subscriptions feature; queryPurchases checks it only for SUBS.
     */
    private boolean isSubscriptionSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            return true;
        }
        if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            runServiceRequest(null);
        }
        return false;
    }
    /**
     * Stores the whole list in ProductCache, then handles each non-null PURCHASED entry.
     * Unacknowledged entries go to acknowledgeImpl, whose OK reply starts verification;
     * acknowledged entries start verification here. Both routes build the same order JSON and call
     * queryVerifyPurchaseSkuDetails with three retries. Entries in other states, such as pending,
     * are skipped.
     */
    private void processPurchases(List<Purchase> purchases) {
        ProductCache.instance.setPurchases(purchases);
        for (final Purchase purchase : purchases) {
            if (purchase != null) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    if (!purchase.isAcknowledged()) {
                        acknowledgeImpl(purchase);
                    } else {
                        // sku ends as the purchase's last product id and is the key for the cached
                        // details that verification needs. object gets the same id under "sku",
                        // plus order_id and cp_order_id.
                        String sku = "";
                        final JSONObject object = new JSONObject();
                        try {
                            for (String skuId : purchase.getProducts()) {
                                sku = skuId;
                                object.put("sku", skuId);
                            }
                            object.put("order_id", purchase.getOrderId());
                            object.put("cp_order_id", purchase.getDeveloperPayload());
                            if(TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                                if(purchase.getAccountIdentifiers() != null) {
                                    object.put("cp_order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON failure is only printed, and verification runs with the keys
                            // set so far.
                            e.printStackTrace();
                        }

                        queryVerifyPurchaseSkuDetails(purchase, object, sku, 3);
                    }
                }
            }
        }
    }

    final void purchaseImpl(final Activity activity, final ProductDetails details, final JSONObject object) {
        runServiceRequest(new ServiceCallback() {
            @Override
            public void onFailure() {
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("sku",details.getProductId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onVerifyPurchaseError(jsonObject, 5, "launchBillingFlow error");
                    }
                });
            }

            @Override
            public void run() {
                try {
                    // For subscriptions with several offers, the loop keeps the last offer's token
                    // unless it reaches one whose plan has more than one pricing phase, where it
                    // stops. Offers A (one phase), B (two phases) and C (one phase) give B's
                    // token; A and C alone give C's. A single offer uses its own token. One-time
                    // products have no offers, so no token is set.
                    String offerToken = null;
                    if (details.getSubscriptionOfferDetails() != null && details.getSubscriptionOfferDetails().size() > 0) {
                        if (details.getSubscriptionOfferDetails().size() > 1) {
                            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : details.getSubscriptionOfferDetails()) {
                                offerToken = subscriptionOfferDetails.getOfferToken();
                                // 基础计划可能有超过一期计价阶段（PricingPhase）
                                if (subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().size() > 1) {
                                    break;
                                }
                            }
                        } else if (details.getSubscriptionOfferDetails().get(0) != null) {
                            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = details.getSubscriptionOfferDetails().get(0);
                            offerToken = subscriptionOfferDetails.getOfferToken();
                        }
                    }
                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    paramsBuilder.setProductDetails(details);
                    // Only a non-empty token is set, which leaves one-time products without one.
                    if (!TextUtils.isEmpty(offerToken)) {
                        paramsBuilder.setOfferToken(offerToken);
                    }
                    productDetailsParamsList.add(paramsBuilder.build());

                    // getString throws when order_id is absent; control then goes to the
                    // JSONException handler below, which reports state 16 before any flow is
                    // launched.
                    final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(object.getString("order_id")) // cp订单信息
                            .build();
                    // Launch the billing flow
                    final BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                    // Only the immediate launch result is checked. A failure shows the dialog over
                    // the given activity, reports state 6 on the UI thread, and logs the code,
                    // debug message and details. OK only logs, and the outcome comes later through
                    // the listener.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        String productName = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed,
                                "qc_sdk_android_giab_purchase_failed");
                        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                            ActivityUtil.openMsgBox(productName, activity);
                        }
                        ActivityUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("sku",details.getProductId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                onVerifyPurchaseError(jsonObject, 6, "launchBillingFlow error billingResult: " + billingResult.getResponseCode());
                            }
                        });
                        String summaryErrorMessage = String.format(Locale.getDefault(),
                                "GoogleIabDelegate2 purchaseImpl launchBillingFlow failed with " + "code %d - %s - detail %s", billingResult.getResponseCode(),
                                billingResult.getDebugMessage(),
                                details.toString());
                        QCSdkCommonUtil.reportError(summaryErrorMessage);
                    } else {
                        String summaryErrorMessage = "GoogleIabDelegate2 purchaseImpl query launchBillingFlow success billingResult"
                                + " respCode:" + billingResult.getResponseCode();
                        QCSdkCommonUtil.reportError(summaryErrorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Posted to the UI thread, like the other error paths of this method.
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("sku",details.getProductId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            onVerifyPurchaseError(jsonObject, 16, "purchase failed: " + e.getLocalizedMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Registers the order with the SDK server before any store flow. It derives the price and
     * currency from the product details and posts them, with the request's server_id, order_id,
     * notify_url and extra, through crateOrder3. onDone runs only when the server answers with
     * status true. A null body, a false status or an unparsable body report state 4, a transport
     * error state 17, and any exception while building the request state 16.
     */
    private void queryCrateOrder(final ProductDetails details, final JSONObject object, final Runnable onDone) {
        try {
            long price = 0;
            String currencyCode = "";
            // One-time products read their one-time offer; missing offer details are logged and
            // leave price 0 and an empty currency.
            if (BillingClient.ProductType.INAPP.equals(details.getProductType())) {
                if(details.getOneTimePurchaseOfferDetails() == null) {
                    Log.e("GoogleIabDelegate2", " details.getOneTimePurchaseOfferDetails() null");
                    QCSdkCommonUtil.reportError("GoogleIabDelegate2 "
                            + " details.getOneTimePurchaseOfferDetails() null, sku: " + details.getProductId()
                            + " , purchase purchase_json: " + details.toString());
                } else {
                    price = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    currencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                }
            } else if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
                // Walks every pricing phase of every offer, keeping the last one seen, and stops
                // at the first FINITE_RECURRING phase. An offer with a finite intro phase before
                // an infinite base phase sends the intro price. Offers without finite phases send
                // the last phase of the last offer.
                if (details.getSubscriptionOfferDetails() != null) {
                    offerLoop:
                    for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : details.getSubscriptionOfferDetails()) {
                        for (ProductDetails.PricingPhase pricingPhase : subscriptionOfferDetails.getPricingPhases().getPricingPhaseList()) {
                            price = pricingPhase.getPriceAmountMicros();
                            currencyCode = pricingPhase.getPriceCurrencyCode();
                            if (pricingPhase.getRecurrenceMode() ==
                                    ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                               break offerLoop;
                            }
                        }
                    }
                } else {
                    Log.e("GoogleIabDelegate2", " details.getSubscriptionOfferDetails() null");
                    QCSdkCommonUtil.reportError("GoogleIabDelegate2 "
                            + " details.getSubscriptionOfferDetails() null, sku: " + details.getProductId()
                            + " , purchase purchase_json: " + details.toString());
                }
            }
            // 价格由微单位转换为分，接口写死为分
            long realPrice = 0;
            // priceAmountMicros is in millionths of the currency unit, so dividing by 10000 with
            // half-up rounding gives hundredths: 990000 becomes 99, and 12345678 becomes 1235.
            try {
                BigDecimal priceBigDecimal = new BigDecimal(price);
                BigDecimal percentage = new BigDecimal(10000);
                BigDecimal hundredTimes = priceBigDecimal.divide(percentage,0,BigDecimal.ROUND_HALF_UP);
                realPrice = hundredTimes.longValue();
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback truncates instead of rounding: 12345678 becomes 1234.
                realPrice = price / (10000);
            }

            // The session id is sent as a bearer token together with the current app language;
            // verifyIabPurchase builds the same headers.
            HashMap headerMap = new HashMap();
            headerMap.put(QCSdkCommonUtil.NetApiKeyName_Auth, QCSdkCommonUtil.NetApiKeyName_Bearer + QCSdkCommonUtil.getSessionID());
            headerMap.put(QCSdkCommonUtil.NetApiKeyName_AcptLang, AppLanguageUtils.getCurAppLanguage());
            HashMap<String, Object> params = new HashMap<>();
            params.put("channel", "google");
            // getInt and getString throw when server_id or order_id is missing, landing in the
            // outer handler with state 16. optString turns an absent notify_url or extra into an
            // empty string.
            params.put("server_id", object.getInt("server_id"));
            params.put("product_id", details.getProductId());
            params.put("product_desc", details.getTitle());
            params.put("trade_no", object.getString("order_id"));
            params.put("price", realPrice);
            params.put("currency", currencyCode);
            params.put("notify_url", object.optString("notify_url"));
            params.put("extra", object.optString("extra"));

            QCSdkCommonUtil.crateOrder3(headerMap, params, new HttpCallback() {
                @Override
                public void onSuccess(String decContent) {
                    // A null body is treated as a service error with state 4; unlike verification,
                    // there is no retry.
                    if (decContent == null) {
                        onVerifyPurchaseError(object, 4, "qcsdk precharge order: " +
                                "service error");
                    } else {
                        Log.d("GoogleIabDelegate2", "google crateOrder3 decContent = " + decContent);
                        try {
                            JSONObject ret = new JSONObject(decContent);

                            boolean status = ret.getBoolean("status");
                            // status true is the only path that continues. In the purchase flow
                            // onDone is a PurchaseRunnable, which posts purchaseImpl to the UI
                            // thread.
                            if (status) {
                                //同步下单成功，进入google 订单购买流程；
                                if (onDone != null) {
                                    onDone.run();
                                }

                            } else {
                                // The server's message becomes the callback's errorMessage and,
                                // unless dialogs are hidden, the dialog text.
                                onVerifyPurchaseError(object, 4, ret.getString("message"));
                                if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
                                    ActivityUtil.openMsgBox(ret.getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onVerifyPurchaseError(object, 4, "precharge order JSONException");
                            String errorStr = "GoogleIabDelegate2 crateOrder3 JSONException" + e.toString() + e.getLocalizedMessage();
                            QCSdkCommonUtil.reportError(errorStr);
                        }
                    }
                }

                @Override
                public void onError(int statusCode, String statusMessage, Exception exception) {
                    // The HTTP status code and message are written into the request JSON before
                    // state 17 is reported, so the host receives them along with its own keys; if
                    // writing fails, the same state is still reported.
                    try {
                        if(object != null) {
                            object.put("respMessage", statusMessage);
                            object.put("respCode", statusCode);
                        }
                        onVerifyPurchaseError(object, 17,statusMessage);

                    } catch (JSONException e) {
                        e.printStackTrace();

                        onVerifyPurchaseError(object, 17,statusMessage);

                    } catch (Exception e) {
                        e.printStackTrace();
                        onVerifyPurchaseError(object, 17,statusMessage);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while preparing the request ends here, including a missing server_id
            // or order_id.
            e.printStackTrace();
            onVerifyPurchaseError(object,16,"precharge order exception error");
            String errorStr = "GoogleIabDelegate2 precharge order, Exception :  " + e.getLocalizedMessage();
            QCSdkCommonUtil.reportError(errorStr);
        }
    }
    /**
     * Queries details for one product id of one type and caches every returned entry. The JSON of
     * the entry whose id equals sku goes to querySkuDetailsSuccess. onDone runs in every outcome
     * (an OK, empty or failed reply, or a failed connection), so the continuation runnables decide
     * what to do by reading ProductCache again.
     */
    final void queryPurchaseSkuDetails(final String sku, final String skuDetailType, final Runnable onDone) {
        ArrayList<String> queries = new ArrayList<>(1);
        queries.add(sku);
        querySkuDetailsAsync(queries, skuDetailType, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList) {
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && detailsList != null && detailsList.size() > 0) {

                    for (ProductDetails détails : detailsList) {
                        // 缓存单个详情
                        ProductCache.instance.setProductDetails(détails.getProductId(), détails);
                        String summaryErrorMessage = "GoogleIabDelegate2 Query SkuDetails success , sku- " + détails.getProductId() + " OriginalJson："
                                + détails.toString();
                        QCSdkCommonUtil.reportError(summaryErrorMessage);
                        // Only the requested id is reported to the host; other returned entries
                        // are only cached.
                        if (sku.equals(détails.getProductId())) {
                            ArrayList<String> successArray = new ArrayList<>(1);
                            // A summary is built first from the details: id, type, title, name,
                            // description, each subscription offer with its tags and pricing
                            // phases, and the one-time offer. It is replaced below when raw JSON
                            // can be extracted.
                            JSONObject jsonData = new JSONObject();
                            try {
                                jsonData.put("productId", détails.getProductId());
                                jsonData.put("type", détails.getProductType());
                                jsonData.put("title", détails.getTitle());
                                jsonData.put("name", détails.getName());
                                jsonData.put("description", détails.getDescription());
                                if (détails.getSubscriptionOfferDetails() != null) {
                                    JSONArray offerArray = new JSONArray();
                                    for (ProductDetails.SubscriptionOfferDetails offerDetails : détails.getSubscriptionOfferDetails()) {
                                        JSONObject offerJson = new JSONObject();
                                        offerJson.put("basePlanId", offerDetails.getBasePlanId());
                                        offerJson.put("offerId", offerDetails.getOfferId());
                                        offerJson.put("offerIdToken", offerDetails.getOfferToken());
                                        if (offerDetails.getOfferTags() != null) {
                                            offerJson.put("offerTags", new JSONArray(offerDetails.getOfferTags()));
                                        }

                                        if (offerDetails.getPricingPhases() != null && offerDetails.getPricingPhases().getPricingPhaseList() != null) {
                                            JSONArray pricingPhaseArray = new JSONArray();
                                            for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                                                JSONObject value = new JSONObject();
                                                value.put("billingPeriod", pricingPhase.getBillingPeriod());
                                                value.put("priceCurrencyCode", pricingPhase.getPriceCurrencyCode());
                                                value.put("formattedPrice", pricingPhase.getFormattedPrice());
                                                value.put("priceAmountMicros", pricingPhase.getPriceAmountMicros());
                                                value.put("recurrenceMode", pricingPhase.getRecurrenceMode());
                                                value.put("billingCycleCount", pricingPhase.getBillingCycleCount());
                                                pricingPhaseArray.put(value);
                                            }
                                            offerJson.put("pricingPhases", pricingPhaseArray);
                                        }
                                        offerArray.put(offerJson);
                                    }
                                    jsonData.put("subscriptionOfferDetails", offerArray);
                                }
                                if (détails.getOneTimePurchaseOfferDetails() != null) {
                                    JSONObject oneTimeJson = new JSONObject();
                                    oneTimeJson.put("formattedPrice", détails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    oneTimeJson.put("priceAmountMicros", détails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                    oneTimeJson.put("priceCurrencyCode", détails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                    jsonData.put("oneTimePurchaseOfferDetails", oneTimeJson);
                                }
                                Log.i("GoogleIabDelegate2", "ProductDetails make jsonData=: " + jsonData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The first regex takes the text between jsonString=' and ',
                            // parsedJson= in toString(); the second takes the text between ',
                            // parsedJson= and , productId=. Both match non-greedily. Each match
                            // that parses as JSON replaces jsonData, so the second wins over the
                            // first and both win over the summary. A failed parse keeps the
                            // previous value.
                            if (!TextUtils.isEmpty(détails.toString())) {
                                try {
                                    Pattern p1 = Pattern.compile("jsonString='(.*?)', parsedJson=");
                                    Matcher m1 = p1.matcher(détails.toString());
                                    if (m1.find()) {
                                        final String jsonString = m1.group(1);
                                        Log.i("GoogleIabDelegate2", "ProductDetails jsonString=: " + jsonString);
                                        if (!TextUtils.isEmpty(jsonString)) {
                                            jsonData = new JSONObject(jsonString);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    Pattern p2 = Pattern.compile("', parsedJson=(.*?), productId=");
                                    Matcher m2 = p2.matcher(détails.toString());
                                    if (m2.find()) {
                                        final String parsedJsonString = m2.group(1);
                                        Log.i("GoogleIabDelegate2", "ProductDetails parsedJson=: " + parsedJsonString);
                                        if (!TextUtils.isEmpty(parsedJsonString)) {
                                            jsonData = new JSONObject(parsedJsonString);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Each matching entry is sent as its own one-element list.
                            successArray.add(jsonData.toString());

                            // 同步单条数据
                            QCSdkCommonUtil.querySkuDetailsSuccess(successArray);
                        }
                    }

                    if (onDone != null) {
                        onDone.run();
                    }
                } else {
                    // onDone runs before the failure is logged, so the caller's chain continues
                    // even without details.
                    if (onDone != null) {
                        onDone.run();
                    }
                    if (billingResult == null) {
                        String summaryErrorMessage = "GoogleIabDelegate2 purchase query onSkuDetailsResponse failed billingResult null";
                        QCSdkCommonUtil.reportError(summaryErrorMessage);
                    } else {
                        String summaryErrorMessage = "GoogleIabDelegate2 purchase query onSkuDetailsResponse billingResult respCode:"
                                + billingResult.getResponseCode();
                        QCSdkCommonUtil.reportError(summaryErrorMessage);
                    }
                }
            }
        }, new ServiceCallback() {
            @Override
            public void onFailure() {
                if (onDone != null) {
                    onDone.run();
                }
            }

            @Override
            public void run() {

            }
        });
    }

    /**
     * The purchase step after the details are known: create the server order, and on success open
     * the store flow through PurchaseRunnable.
     */
    final void queryPurchaseSkuDetailsAsync(final Activity activity, final ProductDetails details, final JSONObject object) {
        queryCrateOrder(details, object,new PurchaseRunnable(this, activity, details, object));
    }

    /**
     * Queries at most 20 ids per call and recurses on the rest, collecting found details in
     * details and failed ids in unavailableSkus. When queries runs empty, it reports the
     * unavailable ids once and all found details in one querySkuDetailsSuccess call. queries
     * shrinks as batches finish, so callers pass a list they own; e.g. 45 ids run as batches of
     * 20, 20 and 5, one after another.
     */
    private void querySkuDetailsByGroup(final List<String> queries, final String skuDetailType, final List<ProductDetails> details,
                                        final List<String> unavailableSkus) {
        ArrayList<String> subList = new ArrayList<>(20);
        for (int i = 0; i < queries.size() && i < 20; )
            subList.add(queries.get(i++));
        querySkuDetailsAsync(subList, skuDetailType, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList) {
                int responseCode = billingResult.getResponseCode();
                // Removing the batch before checking the result makes every reply shrink queries,
                // so the recursion always ends.
                queries.removeAll(subList);
                // A non-OK code marks the whole batch unavailable.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    StringBuilder skuBuilder = new StringBuilder();
                    for (String skuId : subList) {
                        skuBuilder.append(skuId);
                        skuBuilder.append(",");
                    }
                    String summaryErrorMessage = "GoogleIabDelegate2 Query SkuDetails failed - billingResultCode："+ responseCode + ", billingResultMessage："
                            + billingResult.getDebugMessage() + ", skus- " + skuBuilder;
                    QCSdkCommonUtil.reportError(summaryErrorMessage);
                    unavailableSkus.addAll(subList);
                } else if (detailsList == null || detailsList.size() == 0) {
                    StringBuilder skuBuilder = new StringBuilder();
                    for (String skuId : subList) {
                        skuBuilder.append(skuId);
                        skuBuilder.append(",");
                    }
                    String summaryErrorMessage = "GoogleIabDelegate2 querySkuDetailsByGroup no SKUDetails gotten , skus- " + skuBuilder
                            + " , skuType: " + skuDetailType;
                    Log.e("GoogleIabDelegate2", summaryErrorMessage);
                    QCSdkCommonUtil.reportError(summaryErrorMessage);
                    unavailableSkus.addAll(subList);
                } else {
                    // Found details are cached and kept for the final report.
                    for (ProductDetails détails : detailsList) {
                        // 缓存所有详情
                        ProductCache.instance.setProductDetails(détails.getProductId(), détails);
                        details.add(détails);
                        String summaryErrorMessage = "GoogleIabDelegate2 Query SkuDetails success , sku- " + détails.getProductId() + " OriginalJson："
                                + détails.toString();
                        QCSdkCommonUtil.reportError(summaryErrorMessage);
                    }
                }
                // The last batch is done: unavailable ids are reported if there are any, then the
                // full success list, which may be empty.
                if (queries.isEmpty()) {
                    // done
                    if (!unavailableSkus.isEmpty()) {
                        QCSdkCommonUtil.querySkuDetailsUnavailable(unavailableSkus);
                        StringBuilder skuBuilder = new StringBuilder();
                        for (String skuId : unavailableSkus) {
                            skuBuilder.append(skuId);
                            skuBuilder.append(",");
                        } String summaryErrorMessage = "GoogleIabDelegate2 Query SkuDetails onIabQuerySkuDetailsFail , skus- " + skuBuilder;
                        QCSdkCommonUtil.reportError(summaryErrorMessage);
                    }
                    ArrayList<String> successArray = new ArrayList<>();
                    StringBuilder skuBuilder = new StringBuilder();
                    // Same summary and raw-JSON extraction as queryPurchaseSkuDetails, done once
                    // per found product.
                    for (ProductDetails détails : details) {
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("productId", détails.getProductId());
                            jsonData.put("type", détails.getProductType());
                            jsonData.put("title", détails.getTitle());
                            jsonData.put("name", détails.getName());
                            jsonData.put("description", détails.getDescription());
                            if (détails.getSubscriptionOfferDetails() != null) {
                                JSONArray offerArray = new JSONArray();
                                for (ProductDetails.SubscriptionOfferDetails offerDetails : détails.getSubscriptionOfferDetails()) {
                                    JSONObject offerJson = new JSONObject();
                                    offerJson.put("basePlanId", offerDetails.getBasePlanId());
                                    offerJson.put("offerId", offerDetails.getOfferId());
                                    offerJson.put("offerIdToken", offerDetails.getOfferToken());
                                    if (offerDetails.getOfferTags() != null) {
                                        offerJson.put("offerTags", new JSONArray(offerDetails.getOfferTags()));
                                    }

                                    if (offerDetails.getPricingPhases() != null && offerDetails.getPricingPhases().getPricingPhaseList() != null) {
                                        JSONArray pricingPhaseArray = new JSONArray();
                                        for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                                            JSONObject value = new JSONObject();
                                            value.put("billingPeriod", pricingPhase.getBillingPeriod());
                                            value.put("priceCurrencyCode", pricingPhase.getPriceCurrencyCode());
                                            value.put("formattedPrice", pricingPhase.getFormattedPrice());
                                            value.put("priceAmountMicros", pricingPhase.getPriceAmountMicros());
                                            value.put("recurrenceMode", pricingPhase.getRecurrenceMode());
                                            value.put("billingCycleCount", pricingPhase.getBillingCycleCount());
                                            pricingPhaseArray.put(value);
                                        }
                                        offerJson.put("pricingPhases", pricingPhaseArray);
                                    }
                                    offerArray.put(offerJson);
                                }
                                jsonData.put("subscriptionOfferDetails", offerArray);
                            }
                            if (détails.getOneTimePurchaseOfferDetails() != null) {
                                JSONObject oneTimeJson = new JSONObject();
                                oneTimeJson.put("formattedPrice", détails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                oneTimeJson.put("priceAmountMicros", détails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                oneTimeJson.put("priceCurrencyCode", détails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                jsonData.put("oneTimePurchaseOfferDetails", oneTimeJson);
                            }
                            Log.i("GoogleIabDelegate2", "ProductDetails make jsonData=: " + jsonData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(détails.toString())) {
                            try {
                                Pattern p1 = Pattern.compile("jsonString='(.*?)', parsedJson=");
                                Matcher m1 = p1.matcher(détails.toString());
                                if (m1.find()) {
                                    final String jsonString = m1.group(1);
                                    Log.i("GoogleIabDelegate2", "ProductDetails jsonString=: " + jsonString);
                                    if (!TextUtils.isEmpty(jsonString)) {
                                        jsonData = new JSONObject(jsonString);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Pattern p2 = Pattern.compile("', parsedJson=(.*?), productId=");
                                Matcher m2 = p2.matcher(détails.toString());
                                if (m2.find()) {
                                    final String parsedJsonString = m2.group(1);
                                    Log.i("GoogleIabDelegate2", "ProductDetails parsedJson=: " + parsedJsonString);
                                    if (!TextUtils.isEmpty(parsedJsonString)) {
                                        jsonData = new JSONObject(parsedJsonString);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        successArray.add(jsonData.toString());
                        skuBuilder.append(détails.getProductId());
                        skuBuilder.append(",");
                    }
                    QCSdkCommonUtil.querySkuDetailsSuccess(successArray);
                    String summaryErrorMessage = "GoogleIabDelegate2 Query SkuDetails onIabQuerySkuDetailsSuccess , skus- " + skuBuilder;
                    QCSdkCommonUtil.reportError(summaryErrorMessage);
                } else {
                    Log.d("GoogleIabDelegate2", queries.size() + " detail(s) remain to query");
                    // Next batch of up to 20; the same lists carry results across calls.
                    querySkuDetailsByGroup(queries, skuDetailType, details, unavailableSkus);
                }
            }
        }, new ServiceCallback() {
            @Override
            public void onFailure() {
                // A failed connection marks this batch unavailable and continues with the
                // remaining ids, so later batches get their own connection attempt. The final
                // report matches the success branch.
                try {
                    queries.removeAll(subList);
                    unavailableSkus.addAll(subList);
                    if (!queries.isEmpty()) {
                        Log.d("GoogleIabDelegate2", queries.size() + " detail(s) remain to query");
                        querySkuDetailsByGroup(queries, skuDetailType, details, unavailableSkus);
                    } else {
                        // done
                        if (!unavailableSkus.isEmpty()) {
                            QCSdkCommonUtil.querySkuDetailsUnavailable(unavailableSkus);
                            StringBuilder skuBuilder = new StringBuilder();
                            for (String skuId : unavailableSkus) {
                                skuBuilder.append(skuId);
                                skuBuilder.append(",");
                            }
                            String summaryErrorMessage = "GoogleIabDelegate2 Query SkuDetails onIabQuerySkuDetailsFail , skus- " + skuBuilder;
                            QCSdkCommonUtil.reportError(summaryErrorMessage);
                        }
                        ArrayList<String> successArray = new ArrayList<>();
                        StringBuilder skuBuilder = new StringBuilder();
                        for (ProductDetails détails : details) {
                            JSONObject jsonData = new JSONObject();
                            try {
                                jsonData.put("productId", détails.getProductId());
                                jsonData.put("type", détails.getProductType());
                                jsonData.put("title", détails.getTitle());
                                jsonData.put("name", détails.getName());
                                jsonData.put("description", détails.getDescription());
                                if (détails.getSubscriptionOfferDetails() != null) {
                                    JSONArray offerArray = new JSONArray();
                                    for (ProductDetails.SubscriptionOfferDetails offerDetails : détails.getSubscriptionOfferDetails()) {
                                        JSONObject offerJson = new JSONObject();
                                        offerJson.put("basePlanId", offerDetails.getBasePlanId());
                                        offerJson.put("offerId", offerDetails.getOfferId());
                                        offerJson.put("offerIdToken", offerDetails.getOfferToken());
                                        if (offerDetails.getOfferTags() != null) {
                                            offerJson.put("offerTags", new JSONArray(offerDetails.getOfferTags()));
                                        }

                                        if (offerDetails.getPricingPhases() != null && offerDetails.getPricingPhases().getPricingPhaseList() != null) {
                                            JSONArray pricingPhaseArray = new JSONArray();
                                            for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                                                JSONObject value = new JSONObject();
                                                value.put("billingPeriod", pricingPhase.getBillingPeriod());
                                                value.put("priceCurrencyCode", pricingPhase.getPriceCurrencyCode());
                                                value.put("formattedPrice", pricingPhase.getFormattedPrice());
                                                value.put("priceAmountMicros", pricingPhase.getPriceAmountMicros());
                                                value.put("recurrenceMode", pricingPhase.getRecurrenceMode());
                                                value.put("billingCycleCount", pricingPhase.getBillingCycleCount());
                                                pricingPhaseArray.put(value);
                                            }
                                            offerJson.put("pricingPhases", pricingPhaseArray);
                                        }
                                        offerArray.put(offerJson);
                                    }
                                    jsonData.put("subscriptionOfferDetails", offerArray);
                                }
                                if (détails.getOneTimePurchaseOfferDetails() != null) {
                                    JSONObject oneTimeJson = new JSONObject();
                                    oneTimeJson.put("formattedPrice", détails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    oneTimeJson.put("priceAmountMicros", détails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                    oneTimeJson.put("priceCurrencyCode", détails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                    jsonData.put("oneTimePurchaseOfferDetails", oneTimeJson);
                                }
                                Log.i("GoogleIabDelegate2", "ProductDetails make jsonData=: " + jsonData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(détails.toString())) {
                                try {
                                    Pattern p1 = Pattern.compile("jsonString='(.*?)', parsedJson=");
                                    Matcher m1 = p1.matcher(détails.toString());
                                    if (m1.find()) {
                                        final String jsonString = m1.group(1);
                                        Log.i("GoogleIabDelegate2", "ProductDetails jsonString=: " + jsonString);
                                        if (!TextUtils.isEmpty(jsonString)) {
                                            jsonData = new JSONObject(jsonString);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    Pattern p2 = Pattern.compile("', parsedJson=(.*?), productId=");
                                    Matcher m2 = p2.matcher(détails.toString());
                                    if (m2.find()) {
                                        final String parsedJsonString = m2.group(1);
                                        Log.i("GoogleIabDelegate2", "ProductDetails parsedJson=: " + parsedJsonString);
                                        if (!TextUtils.isEmpty(parsedJsonString)) {
                                            jsonData = new JSONObject(parsedJsonString);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            successArray.add(jsonData.toString());
                            skuBuilder.append(détails.getProductId());
                            skuBuilder.append(",");
                        }
                        QCSdkCommonUtil.querySkuDetailsSuccess(successArray);
                        String summaryErrorMessage = "GoogleIabDelegate2 Query SkuDetails onIabQuerySkuDetailsSuccess , skus- " + skuBuilder;
                        QCSdkCommonUtil.reportError(summaryErrorMessage);
                    }
                } catch (Exception e) {
                    // Any exception is only printed, which ends the chain without a final report.
                    e.printStackTrace();
                }

            }

            @Override
            public void run() {

            }
        });
    }

    /**
     * Verification needs the product details so that consume can tell subscriptions apart. Cached
     * details go straight to verifyIabPurchase. Otherwise an INAPP lookup runs, and
     * VerifyPurchaseRunnable re-reads the cache, then tries SUBS, and finally verifies without
     * details.
     */
    final void queryVerifyPurchaseSkuDetails(final Purchase purchase, final JSONObject object, final String sku, final int retryCount) {

        final ProductDetails details = ProductCache.instance.getProductDetails(sku);
        if (details != null) {
            verifyIabPurchase(purchase, details, object, retryCount);
        } else {
            queryPurchaseSkuDetails(sku, BillingClient.ProductType.INAPP,
                    new VerifyPurchaseRunnable(this, sku, purchase, object, retryCount));
        }
    }

    /**
     * Connection gate for every billing call. A ready client runs callback at once. Otherwise a
     * missing or CLOSED client is rebuilt with purchasesUpdatedListener and pending one-time
     * purchases enabled. startConnection then runs callback on an OK setup, or onFailure on any
     * other setup result or a disconnect. A null callback only reconnects, which is how the
     * feature checks use it.
     */
    private void runServiceRequest(final ServiceCallback callback) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // Only a missing or CLOSED client is replaced, such as after onDestroy ended the
        // connection; any other state reuses the existing instance.
        if (mBillingClient == null || mBillingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED) {
            mBillingClient = BillingClient.newBuilder(ActivityUtil.getAppContext()).enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .setListener(purchasesUpdatedListener).build();
        }

        Log.i("GoogleIabDelegate2", "mBillingClient startConnection");
        // Each call starts a connection attempt with its own listener, so this request's callback
        // is the one that runs or fails.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (callback != null) {
                        callback.run();
                    }
                } else {
                    if (callback != null)
                        callback.onFailure();
                }
            }

            // onBillingServiceDisconnected also calls onFailure, whether or not run has executed
            // for this request.
            @Override
            public void onBillingServiceDisconnected() {
                if (callback != null)
                    callback.onFailure();
            }
        });
    }

    /**
     * Sends the purchase to the SDK server through payNotify3, and a status true reply hands it to
     * consume. A null body or a transport error retries with retryCount minus one until it reaches
     * zero. The usual 3 therefore gives four attempts (3, 2, 1, 0), then state 15 for a null body
     * or 17 for a transport error. A false status or an unparsable body fails at once with state
     * 15.
     */
    final void verifyIabPurchase(final Purchase purchase, final ProductDetails productId, final JSONObject object, final int retryCount) {
        Log.i("GoogleIabDelegate2", "verifyIabPurchase");
        try {
            QCSdkCommonUtil.reportError("GoogleIabDelegate2 verifyIabPurchase, retryCnt: " + retryCount + ", params: " + object + ", purchase: " + purchase.getOriginalJson());
            HashMap headerMap = new HashMap();
            headerMap.put(QCSdkCommonUtil.NetApiKeyName_Auth, QCSdkCommonUtil.NetApiKeyName_Bearer + QCSdkCommonUtil.getSessionID());
            headerMap.put(QCSdkCommonUtil.NetApiKeyName_AcptLang, AppLanguageUtils.getCurAppLanguage());
            HashMap<String, Object> params = new HashMap<>();
            params.put("channel", "google");
            // With several products, the last id is sent as product_id.
            for (String str : purchase.getProducts()) {
                params.put("product_id", str);
            }

            params.put("trade_no", purchase.getDeveloperPayload());
            if(TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                if(purchase.getAccountIdentifiers() != null) {
                    params.put("trade_no", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                }
            }
            // purchases_token is filled with the order id, not getPurchaseToken; the signature and
            // original JSON are sent along with it.
            params.put("purchases_token", purchase.getOrderId());
            params.put("purchase_sign", purchase.getSignature());
            params.put("purchase_json", purchase.getOriginalJson());

            QCSdkCommonUtil.payNotify3(headerMap, params, new HttpCallback() {
                @Override
                public void onSuccess(String decContent) {
                    if (decContent == null) {
                        if (retryCount <= 0) {
                            onVerifyPurchaseError(object, 15, "qcsdk verify service error");
                        } else {
                            verifyIabPurchase(purchase, productId, object, retryCount - 1);
                        }
                    } else {
                        Log.d("GoogleIabDelegate2", "google verify decContent = " + decContent);

                        try {
                            JSONObject ret = new JSONObject(decContent);

                            boolean status = ret.getBoolean("status");
                            if (status) {
                                // Verified purchases go on to consume with the details found
                                // earlier, which may be null.
                                consume(purchase, productId, object);
                            } else {
                                onVerifyPurchaseError(object, 15, ret.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onVerifyPurchaseError(object, 15, "notifyPurchase JSONException");
                            String errorStr = "GoogleIabDelegate2 notifyPurchase JSONException" + e.toString() + e.getLocalizedMessage();
                            QCSdkCommonUtil.reportError(errorStr);
                        }
                    }
                }

                @Override
                public void onError(int statusCode, String statusMessage, Exception exception) {
                    if (retryCount > 0) {
                        verifyIabPurchase(purchase, productId, object, retryCount - 1);
                    } else {
                        onVerifyPurchaseError(object, 17,statusMessage);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building the request reports state 15 without retrying.
            e.printStackTrace();
            onVerifyPurchaseError(object, 15, "iabVerify notifyPurchase exception error");
            String errorStr = "GoogleIabDelegate2 iabVerify notifyPurchase, Exception :  " + e.getLocalizedMessage();
            QCSdkCommonUtil.reportError(errorStr);
        }
    }

    /**
     * Acknowledges a purchase by its token through runServiceRequest. Verification starts only
     * from AcknowledgeResponseListener on an OK reply; a failed connection leaves the purchase
     * unacknowledged, with no callback.
     */
    public void acknowledgeImpl(final Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        String summaryErrorMessage = "GoogleIabDelegate2 acknowledgeImpl query，调用google api 确认购买应用内商品：" + purchase.getOrderId();
        QCSdkCommonUtil.reportError(summaryErrorMessage);
        runServiceRequest(new AcknowledgeRequest(this, params, purchase));
    }

    /**
     * 对验证通过的订单进行消耗的动作
     *
     * @param purchase Purchase
     */
    public void consume(final Purchase purchase, final ProductDetails details, final JSONObject object) {
        // 订阅商品发货时，不需要进行消耗
        if (details != null && BillingClient.ProductType.SUBS.equals(details.getProductType())) {
            // Subscriptions are not consumed. Delivery is reported right away with state 0, the
            // order ids, the last product id, the channel and the auto-renewing flag. Null
            // details, which VerifyRetryRunnable may pass, take the consume path.
            Log.i("GoogleIabDelegate2", "subs order not need google consume");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", purchase.getOrderId());
                for (String skuId : purchase.getProducts()) {
                    jsonObject.put("sku", skuId);
                }
                jsonObject.put(QCSdkCommonUtil.KeyName_State, 0);
                jsonObject.put("channel", getIapChannelName());
                jsonObject.put("cp_order_id", purchase.getDeveloperPayload());
                if(TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                    if(purchase.getAccountIdentifiers() != null) {
                        jsonObject.put("cp_order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                    }
                }
                jsonObject.put("purchase_is_auto_renewing", purchase.isAutoRenewing());
                QCSdkCommonUtil.purchaseCallback(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Consumable products are consumed; ConsumeResponseListener2 then reports state 9 or
            // 8.
            consumeImpl(object, purchase);
        }
    }

    @Override
    public void init(Activity activity, JSONObject object) {
    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void silentSignIn(Activity activity, boolean relogin, boolean isGuestAccount) {

    }

    /**
     * Builds a new client unless one is already ready, connects it, and on success logs the
     * billing config; a failed connection is ignored. Purchases and queries reconnect on their own
     * through runServiceRequest.
     */
    @Override
    public void initIap(final Activity activity, JSONObject jsonObject) {
        // 避免重复连接
        if (mBillingClient != null && mBillingClient.isReady()) {
            return;
        }
        // A client that exists but is not ready is replaced here, so the connection below uses the
        // new instance.
        mBillingClient = BillingClient.newBuilder(ActivityUtil.getAppContext()).enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                        )
                .setListener(purchasesUpdatedListener).build();
        runServiceRequest(new ServiceCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void run() {
                getBillingConfigAsync();
            }
        });
    }

    /**
     * An empty skuTypes is reset to inapp and answers true. Otherwise this is a substring test, so
     * "inapp,subs" enables both types.
     */
    public boolean isInAppSupported() {
        if (TextUtils.isEmpty(skuTypes)) {
            skuTypes = BillingClient.ProductType.INAPP;
            return true;
        }
        if (skuTypes.contains(BillingClient.ProductType.INAPP)) {
            return true;
        }
        return false;
    }

    /**
     * An empty skuTypes is also reset to inapp, but answers false.
     */
    public boolean isSubsSupported() {
        if (TextUtils.isEmpty(skuTypes)) {
            skuTypes = BillingClient.ProductType.INAPP;
            return false;
        }
        if (skuTypes.contains(BillingClient.ProductType.SUBS)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Ends the connection; the next runServiceRequest sees the CLOSED state and builds a new
     * client.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    /**
     * The single sink for errors. It writes the state, channel and message into the given JSON,
     * creating one when null, and sends it through purchaseCallback. The caller's object is
     * modified in place, so request keys such as order_id come back with the error added.
     */
    @Override
    public void onVerifyPurchaseError(JSONObject object, int errorCode, String msg) {
        try {
            if(object == null) {
                object = new JSONObject();
            }
            object.put(QCSdkCommonUtil.KeyName_State, errorCode);
            object.put("channel", getIapChannelName());
            object.put("errorMessage", msg);

            QCSdkCommonUtil.purchaseCallback(object);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void purchase(Activity activity, JSONObject jsonObject) {
        startPurchase(activity, jsonObject);
    }

    /**
     * Fetches owned purchases of one type once connected and passes any non-empty list to
     * processPurchases. Product details support is required, and SUBS also needs subscription
     * support. Every outcome, including a failed connection, is only logged.
     */
    public void queryPurchases(final String skuType) {
        ServiceCallback callback = new ServiceCallback() {
            @Override
            public void onFailure() {

                QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + skuType + " queryPurchases queryPurchasesAsync failed");
            }

            @Override
            public void run() {
                {
                    if(!isProductDetailsSupported()) {
                        // 不支持商品详情
                        QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + skuType + " queryPurchases not Supported ProductDetails");
                        return;
                    }
                }

                // 需要单独判定
                if(skuType.equals(BillingClient.ProductType.SUBS)) {
                    if(!isSubscriptionSupported()) {
                        QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + skuType + " queryPurchases not Supported Subscription");
                        return;
                    }
                }

                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(skuType)
                        .build();
                mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // A non-empty list is processed before the result code is checked.
                        if (purchases != null && purchases.size() > 0) {
                            processPurchases(purchases);
                            QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + skuType + " queryPurchases onQueryPurchasesResponse success , List<Purchase> size ：" + purchases.size());
                        } else if (billingResult != null) {
                            int respCode = billingResult.getResponseCode();
                            if (respCode == BillingClient.BillingResponseCode.OK) {
                                QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + skuType + " queryPurchases onQueryPurchasesResponse success , List<Purchase> is null ，即暂不存在未消耗的订单");
                            } else {
                                QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + skuType + " queryPurchases onQueryPurchasesResponse failed"
                                        + " , billingResult.getResponseCode() -" + respCode);
                            }
                        } else {
                            QCSdkCommonUtil.reportError("GoogleIabDelegate2 " + skuType + " queryPurchases "
                                    + "onQueryPurchasesResponse billingResult is null，即查询已购买商品失败");
                        }
                    }
                });
            }
        };

        runServiceRequest(callback);
    }

    /**
     * Host-triggered re-query of owned purchases for each enabled type; the listener runs the same
     * step after some failures.
     */
    @Override
    public void queryPurchasesUpdate(Activity activity, JSONObject jsonObject) {
        if (isInAppSupported()) {
            queryPurchases(BillingClient.ProductType.INAPP);
        }
        if (isSubsSupported()) {
            queryPurchases(BillingClient.ProductType.SUBS);
        }
    }

    @Override
    public void queryPurchaseRecord(Activity activity, JSONObject jsonObject) {
    }

    @Override
    public void cancelAuthorization(Activity activity) {

    }

    @Override
    public void consume(Activity activity, JSONObject jsonObject) {

    }

    @Override
    public void signOut(Activity activity, boolean showAccountSettings, boolean clearTokenProfile) {

    }

    @Override
    public void onApplicationCreate(Context context, JSONObject jsonObject) {
        
    }

    /**
     * Splits the request array by the consumable flag into inapp and subs id lists, treating a
     * missing flag as consumable, then queries each list in batches. For example, [{sku:a},
     * {sku:b, consumable:false}] queries a as INAPP and b as SUBS. A malformed entry or a missing
     * sku aborts the whole call before any query.
     */
    @Override
    public void querySkuDetails(Activity activity, JSONArray jsonArray) {
        int length = jsonArray.length();
        List<String> inapp = new ArrayList<String>();
        List<String> subs = new ArrayList<String>();
        try {
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String skuId = item.getString("sku");
                boolean consumable = true;
                if (item.has("consumable")) {
                    consumable = item.getBoolean("consumable");
                } else
                    consumable = item.optBoolean("consumable", true);

                if (consumable)
                    inapp.add(skuId);
                else
                    subs.add(skuId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Each group gets its own result lists, so the two are reported separately.
        if (inapp.size() > 0) {
            querySkuDetailsByGroup(inapp, BillingClient.ProductType.INAPP, new ArrayList<ProductDetails>(inapp.size()),
                    new ArrayList<String>());
        }

        if (subs.size() > 0) {
            Log.i("GoogleIabDelegate2", "querySkuDetails ProductType.SUBS");
            querySkuDetailsByGroup(subs, BillingClient.ProductType.SUBS, new ArrayList<ProductDetails>(subs.size()),
                    new ArrayList<String>());
        }
    }

    /**
     * Builds one product query for every id with the given type and runs it once connected. The
     * reply goes to listener; only a failed connection reaches callback.onFailure, and callback
     * may be null.
     */
    public void querySkuDetailsAsync(List<String> queries, String skuType, ProductDetailsResponseListener listener, ServiceCallback callback) {
        List<QueryProductDetailsParams.Product> subList = new ArrayList<>();
        for (String skuId : queries) {
            subList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(skuType).build());
        }
        QueryProductDetailsParams detailsParams = QueryProductDetailsParams.newBuilder().setProductList(subList).build();

        runServiceRequest(new ServiceCallback() {
            @Override
            public void run() {
                mBillingClient.queryProductDetailsAsync(detailsParams, listener);
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Hands the singleton to IapAdapterDelegate.
     */
    public void register() {
        IapAdapterDelegate.getInstance().register(this);
    }

    /**
     * Accepts exactly inapp, subs or "inapp,subs"; anything else, such as "subs,inapp", or an
     * empty value becomes inapp.
     */
    @Override
    public void setSkuTypes(String skuTypes) {
        if (TextUtils.isEmpty(skuTypes)) {
            this.skuTypes = BillingClient.ProductType.INAPP;
            return;
        }
        if (BillingClient.ProductType.INAPP.equals(skuTypes)
                || BillingClient.ProductType.SUBS.equals(skuTypes)
                || (BillingClient.ProductType.INAPP + "," + BillingClient.ProductType.SUBS).equals(skuTypes)) {
            this.skuTypes = skuTypes;
        } else {
            this.skuTypes = BillingClient.ProductType.INAPP;
        }
    }

    /**
     * Entry point for a purchase request holding sku, order_id and server_id, with optional
     * consumable, notify_url and extra. Cached details go to SdkUtil.checkUserPayment with a
     * continuation that creates the server order. Otherwise the type implied by consumable is
     * queried and StartPurchaseRunnable continues, retrying with the other type before failing
     * with state 13. A missing sku reports state 16 on the UI thread.
     */
    public void startPurchase(final Activity activity, final JSONObject object) {
        try {
            final String sku = object.getString("sku");

            boolean consumable = true;
            if (object.has("consumable")) {
                consumable = object.getBoolean("consumable");
            } else
                consumable = object.optBoolean("consumable", true);
            final ProductDetails details = ProductCache.instance.getProductDetails(sku);
            if (details != null) {
                String summaryErrorMessage = "GoogleIabDelegate2 purchase to BillingMgr userPayCheck ";
                QCSdkCommonUtil.reportError(summaryErrorMessage);
                SdkUtil.checkUserPayment(activity, details, new Runnable() {
                    @Override
                    public void run() {
                        queryPurchaseSkuDetailsAsync(activity, details, object);
                    }
                });
            } else {
                // consumable true queries INAPP first; false queries SUBS first.
                queryPurchaseSkuDetails(sku, consumable ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS,
                        new StartPurchaseRunnable(this, sku, activity, object, consumable));
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onVerifyPurchaseError(object, 16, "purchase failed: " + e.getLocalizedMessage());
                }
            });
        }
    }

    @Override
    public String getIapChannelName() {
        return "google";
    }

    /**
     * Unit of work for runServiceRequest: run executes on a connected client, and onFailure when
     * setup fails or the service disconnects. Some callers use it only for onFailure and leave run
     * empty.
     */
    public interface ServiceCallback {
        void run();

        void onFailure();
    }
}
