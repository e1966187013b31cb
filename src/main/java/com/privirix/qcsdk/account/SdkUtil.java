/*
 * Static helpers for a Google Play billing flow, verification-code requests, chooser-based
 * sharing, file download and reading, network checks and encrypted SharedPreferences. A purchase
 * runs startPurchase, then a server price check in checkUserPayment, then the billing call.
 * Billing results come back through onPurchaseResult, and verifyPurchase posts the purchase to the
 * server for verification, retrying on timers or re-querying product details. Purchase state is
 * shared through the ProductCache.instance and PurchaseManager.INSTANCE singletons and read from
 * AppConfig flags. Every purchase outcome, success or failure, reaches the game as a JSONObject
 * passed to CallbackRegistry.getCallback().purchaseCallback, carrying a numeric state and the
 * channel "google".
 */
package com.privirix.qcsdk.account;

import com.lanbero.gamesdk.common.network.ServerOverride;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.misc.SendSelectorReceiver;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static methods; all mutable state lives in the singletons it calls
 * (ProductCache.instance, PurchaseManager.INSTANCE, ActivityDialogHelper.INSTANCE), so call order
 * against those objects matters more than any instance here.
 */
public class SdkUtil {
    /**
     * Entry point for buying one product; productType is a BillingClient product type string, and
     * only the exact value "inapp" marks the product as in-app in ProductCache, every other value
     * is recorded as not in-app.
     */
    public static void startPurchase(final Activity activity, final String productId, final String productType) {
        // Without a login no billing call is made: the game always gets state 10, and a message
        // box is shown only when AppConfig.isAdsEnabled is false.
        if (ActivityDialogHelper.INSTANCE.getLoginType() == AccountInfo.LoginType.None) {
            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"), activity);
            }
            JSONObject totalState = new JSONObject();
            try {
                totalState.put("", productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendPurchaseCallback(totalState, 10, "not login");
            return;
        }
        Log.d("", "purchase");
        HttpWrapper.reportSdkLog("start google purchase ");
        // The in-app flag is stored before any lookup because verifyPurchase and onPurchaseResult
        // later read it back by productId to pick INAPP or SUBS handling.
        ProductCache.instance.setInApp(productId, "inapp".equals(productType));
        PurchaseManager billingManager = PurchaseManager.INSTANCE;
        ProductDetails productDetails = ProductCache.instance.getProductDetails(productId);
        // With cached details the server price check runs first, and the PurchaseRunnable carrying
        // the billing manager, activity and details is handed to it to run afterwards.
        if (productDetails != null) {
            HttpWrapper.reportSdkLog("purchase to BillingMgr userPayCheck ");
            checkUserPayment(activity, productDetails, new PurchaseRunnable(billingManager, activity, productDetails));
        } else {
            ArrayList<String> ids = new ArrayList<>(1);
            ids.add(productId);
            // Both error counters are reset before a fresh details query, so earlier failures do
            // not carry over into the handling of this query.
            billingManager.devErrorCount = 0;
            billingManager.repeatErrorCount = 0;
            billingManager.queryProductDetails(ids, productType, new SkuDetailsResponseListener(billingManager, productId, activity, ids), new QueryErrorCallback(billingManager, productId));
        }
    }

    /**
     * Closes any Closeable, ignoring null; any exception from close is printed and swallowed, so
     * callers in finally blocks never see a second exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询Google应用内商品及订阅的订单更新
     */
    public static void queryPurchaseUpdates(){
        // Each type is queried only if PurchaseManager reports that kind of product is in use;
        // both may run, one task per type, each wrapped by runWithRetry with its second argument
        // true.
        if (PurchaseManager.INSTANCE.isInapp()) {
            Log.i("", "queryUpdates InApp");
            PurchaseManager.INSTANCE.runWithRetry(new PurchaseQueryTask2(PurchaseManager.INSTANCE, false, BillingClient.ProductType.INAPP),true);
        }
        if (PurchaseManager.INSTANCE.isSubs()) {
            Log.i("", "queryUpdates Subs");
            PurchaseManager.INSTANCE.runWithRetry(new PurchaseQueryTask2(PurchaseManager.INSTANCE, false, BillingClient.ProductType.SUBS),true);
        }

    }

    /**
     * 校验google订单结果
     */
    public static void verifyPurchase(final JSONObject params, final int qryTime){
        // Called with the params the game passed for an order and a retry counter; every failure
        // path below ends in a state 14 callback or in a re-query, never in silence.
        HttpWrapper.reportSdkLog("iabVerify verifyIabPurchase, retryCnt:  " + qryTime + "params:" + params);
        try {
            // Missing keys in params throw JSONException, which the outer catch turns into a state
            // 14 callback.
            final String productId = params.getString("");
            Purchase purchase = ProductCache.instance.getPurchase(productId);
            ProductDetails productDetails = ProductCache.instance.getProductDetails(productId);
            boolean isInApp = ProductCache.instance.isInApp(productId);
            // With no cached Purchase nothing can be verified, so the game is told state 14 and a
            // fresh purchase query is started to repopulate the cache.
            if (purchase == null){
                Log.e("","verifyIabPurchase: purchase null");
                sendPurchaseCallback(params, 14, "verifyIabPurchase: purchase null");
                queryPurchaseUpdates();
                HttpWrapper.reportSdkLog("verifyIabPurchase: purchase null, sku: " + productId);
                return;
            }

            // With no cached details the product type may be wrong, so retryPurchaseCheck
            // re-queries details starting with the type implied by the stored in-app flag and
            // falling back to the other type.
            if (productDetails == null) {
                Log.e("", "verifyIabPurchase: details null");
                ProductCache.instance.setConsumed(productId, true);
                retryPurchaseCheck(params, qryTime, purchase, productId, isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS, false);
                return;
            }
            String priceCurrencyCode = "";
            long priceAmountMicros = 0;

            // canPay becomes true only when a price could be read, or when the product type is
            // neither INAPP nor SUBS, in which case price stays 0 and currency stays empty.
            boolean canPay = false;
            if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType())) {
                if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                    Log.e("", "verifyIabPurchase: details.getOneTimePurchaseOfferDetails() null");
                    HttpWrapper.reportSdkLog("verifyIabPurchase: details.getOneTimePurchaseOfferDetails() null, sku: " + productId + " , purchase purchase_json: " + purchase.getOriginalJson());
                } else {
                    canPay = true;
                    priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                }
            } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
                if (productDetails.getSubscriptionOfferDetails() == null) {
                    Log.e("", "verifyIabPurchase: details.getSubscriptionOfferDetails() null");
                    HttpWrapper.reportSdkLog("verifyIabPurchase: details.getSubscriptionOfferDetails() null, sku: " + productId + " , purchase purchase_json: " + purchase.getOriginalJson());
                } else {
                    canPay = true;
                    // 取价格，遇到有限次循环的计费阶段即停止
                    offerLoop:
                    for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                        for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                            priceAmountMicros = pricingPhase.getPriceAmountMicros();
                            priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                            if (pricingPhase.getRecurrenceMode() == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                                break offerLoop;
                            }
                        }
                    }
                }
            } else {
                canPay = true;
            }

            // Cleared here, on every path that has details, so the consumed flag only stays true
            // when details were missing and a re-query was started.
            ProductCache.instance.setConsumed(productId, false);
            // No readable price: an unacknowledged purchase is acknowledged, while an already
            // acknowledged PURCHASED purchase schedules a delayed retry; pending or other states
            // do neither, and the game always gets state 14.
            if (!canPay) {
                ArrayList<Purchase> purchaseList = new ArrayList();
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        PurchaseManager.INSTANCE.acknowledgePurchase(purchase);
                    } else {
                        purchaseList.add(purchase);
                    }
                }
                if (purchaseList.size() > 0) {
                    try {
                        ProductCache productCache = ProductCache.instance;
                        long cnt = 0;
                        // The progress count is read under the ProductCache monitor because other
                        // code may update productMap concurrently; a missing entry counts as 0.
                        synchronized (productCache) {
                            if (productId != null) {
                                ProductCache.ProductInfo info = productCache.productMap.get(productId);
                                if (info != null) {
                                    cnt = info.progress;
                                }
                            }
                        }
                        // The count is stored back before scheduling, so each retry increases the
                        // delay: cnt 1..5 gives cnt x 5 s (5, 10, 15, 20, 25 s), cnt 6 and above
                        // gives 60 s, and after cnt 20 no more retries are posted.
                        cnt += 1;
                        ProductCache.instance.setProgress(productId, cnt);

                        long delay = 10000;
                        if (cnt > 0 && cnt <= 5) {
                            delay = cnt * 5 * 1000;
                        } else if (cnt > 5) {
                            delay = 60 * 1000;
                        }
                        if (cnt <= 20) {
                            // The retry is posted on the main looper, so RetryRunnable runs on the
                            // UI thread regardless of which thread called verifyPurchase.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new RetryRunnable(), delay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendPurchaseCallback(params, 14, "verifyIabPurchase: details null");
                HttpWrapper.reportSdkLog("verifyIabPurchase: details null, sku: " + productId + " , purchase purchase_json: " + purchase.getOriginalJson());
                return;
            }

            // Google's static test product id never reaches the server; it goes straight to
            // consumePurchase with an empty callback string.
            if ("android.test.purchased".equals( productId ) ) {
                consumePurchase(params, productId, "");
                return;
            }
            // Reaching this point means a price was read, so the retry counter used by the
            // delayed-retry branch starts from zero again.
            ProductCache.instance.setProgress(productId, 0);
            try{
                // Micros are divided by 10000 with HALF_UP rounding into hundredths of the
                // currency unit: 4,990,000 becomes 499, 1,234,567 becomes 123 and 1,235,000
                // becomes 124; if BigDecimal throws, plain integer division truncates instead.
                long p = new BigDecimal(priceAmountMicros).divide(new BigDecimal(10000), 0, RoundingMode.HALF_UP).longValue();
                priceAmountMicros = p;
            }catch (Exception e) {
                e.printStackTrace();
                priceAmountMicros = priceAmountMicros/10000;
            }
            long price = priceAmountMicros;
            String currency = priceCurrencyCode;
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + ActivityDialogHelper.INSTANCE.getAccessToken());
            headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

            Map<String, Object> requestMap = new HashMap<String, Object>();
            // getQcGameID must parse as an int, and params must hold server_id and order_id; a
            // NumberFormatException or JSONException here is caught below and reported as state
            // 14.
            requestMap.put("game_id", Integer.parseInt(ActivityUtil.getQcGameID()));
            requestMap.put("server_id", params.getInt("server_id"));
            requestMap.put("product_id", productId);
            requestMap.put("product_desc", productDetails.getTitle());
            requestMap.put("channel", "google");
            requestMap.put("trade_no", params.getString("order_id"));
            requestMap.put("price", price);
            requestMap.put("cny_price",params.optLong("",100));
            // When the game omits usd_price, 600 is sent.
            requestMap.put("usd_price",params.optLong("usd_price",600));
            requestMap.put("currency", currency);
            requestMap.put("notify_url", params.optString("notify_url"));
            requestMap.put("extra", params.optString("extra"));
            // Google's own order id, signature and original JSON go with the game's trade number
            // so the server can check the signature against the purchase payload.
            requestMap.put("out_trade_no", purchase.getOrderId());
            requestMap.put("purchase_sign", purchase.getSignature());
            requestMap.put("purchase_json", purchase.getOriginalJson());

            HttpWrapper wrapper = new HttpWrapper();
            // The server's answer is handled by PurchaseVerifyCallback, which receives the retry
            // count, params, productId and Purchase so it can call back into this flow.
            wrapper.send(new String[]{buildUrl("")}, headers, requestMap, HttpClient.HttpMethod2.POST, new PurchaseVerifyCallback(qryTime, params, productId, purchase), true);

        } catch (Exception e) {
            e.printStackTrace();
            sendPurchaseCallback(params, 14, "iabVerify verifyIabPurchase exception error");
            HttpWrapper.reportSdkLog("iabVerify verifyIabPurchase, Exception :  " + e.getLocalizedMessage());
        }
    }


    /**
     * Sends a failure with no product or order data, only state, channel and message; any
     * exception, not just JSONException, is swallowed here.
     */
    public static void sendErrorCallback(int state, String errorMessage) {
        try{
            JSONObject totalState = new JSONObject();
            sendPurchaseCallback(totalState, state, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The given params object is modified in place, so state, channel and errorMessage are added
     * to the caller's JSON; null params get a fresh object. Only JSONException is caught, so
     * anything else thrown by the registered callback reaches the caller.
     */
    public static void sendPurchaseCallback(JSONObject params, int state, String errorMessage) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put("state", state);
            params.put("channel", "google");
            params.put("errorMessage", errorMessage);
            CallbackRegistry.getCallback().purchaseCallback(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a cached Purchase for productId, since getOriginalJson is called on it directly; a
     * null callback becomes an empty string and a null original JSON becomes "{}" before the order
     * goes to PurchaseManager.processOrder.
     */
    public static void consumePurchase(final JSONObject params, final String productId, final String callback) {
        Log.d("", "consume");
        String signData = ProductCache.instance.getPurchase(productId).getOriginalJson();
        PurchaseManager.INSTANCE.processOrder(params, productId, callback != null ? callback : "", signData != null ? signData : "{}");
    }

    /**
     * 支付前向服务端校验用户是否可以按此价格支付
     */
    public static void checkUserPayment(final Activity activity, final ProductDetails productDetails, final Runnable runnable) {
        // Null details end the flow with state 16 and the runnable is never handed on.
        if (productDetails == null) {
            Log.e("", "userPayCheck: details null");
            sendErrorCallback(16, "userPayCheck sku details null");
            return;
        }

        boolean canPay = false;
        String priceCurrencyCode = "";
        long priceAmountMicros = 0;
        // Any type other than INAPP is read as a subscription here, unlike verifyPurchase, which
        // has a separate branch for unknown types.
        if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType())) {
            if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                Log.e("", "userPayCheck: details.getOneTimePurchaseOfferDetails() null");
                HttpWrapper.reportSdkLog("BillMgr userPayCheck: details.getOneTimePurchaseOfferDetails() null");
            } else {
                canPay = true;
                priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            }
        } else {
            if (productDetails.getSubscriptionOfferDetails() == null) {
                Log.e("", "userPayCheck: details.getSubscriptionOfferDetails() null");
                HttpWrapper.reportSdkLog("BillMgr userPayCheck: details.getSubscriptionOfferDetails() null");
            } else {
                canPay = true;
                // 取价格，遇到有限次循环的计费阶段即停止
                offerLoop:
                for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                    for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                        priceAmountMicros = pricingPhase.getPriceAmountMicros();
                        priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                        if (pricingPhase.getRecurrenceMode() == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                            break offerLoop;
                        }
                    }
                }
            }
        }
        // No readable price: colons are stripped from the localized message, a message box is
        // shown unless ads are enabled, and the game gets state 11 with that message.
        if (!canPay) {
            String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed, "qc_sdk_msg_payment_verification_failed").replace("", "").replace(":", "");
            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(message, activity);
            }
            JSONObject totalState = new JSONObject();
            try {
                totalState.put("", productDetails.getProductId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendPurchaseCallback(totalState, 11, message);
            return;
        }
        // 微单位转成以分为单位
        long priceTotal = priceAmountMicros;
        // Same micros conversion as verifyPurchase: 4,990,000 micros becomes 499, with truncating
        // division if BigDecimal throws.
        try{
            long p = new BigDecimal(priceTotal).divide(new BigDecimal(10000), 0, RoundingMode.HALF_UP).longValue();
            priceTotal = p;
        }catch (Exception e) {
            e.printStackTrace();
            priceTotal = priceTotal/10000;
        }
        priceAmountMicros = priceTotal;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + ActivityDialogHelper.INSTANCE.getAccessToken());
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        headers.put("channel", "google");

        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("price", priceAmountMicros);
        requestMap.put("currency", priceCurrencyCode);

        // The built URL is itself used as a format string, so any percent sign already in it is
        // interpreted again. For price 499 and currency USD the query becomes
        // "?price=499&currency=USD"; %s prints the long as is, so the locale does not change the
        // digits.
        String urlStr = String.format(Locale.getDefault(), buildUrl("") +
                "?price=%s&currency=%s", priceAmountMicros, priceCurrencyCode);
        HttpWrapper wrapper = new HttpWrapper();
        // A GET with no body; PayCheckCallback receives the activity, details and runnable and
        // decides from the server reply whether to go on.
        wrapper.send(new String[]{urlStr}, headers, null, HttpClient.HttpMethod2.GET, new PayCheckCallback(activity, productDetails, runnable),true);
    }

    /**
     * Dispatches a billing result by state; errorMessage is only shown to the user, while
     * debugMessage is what the game receives and what gets logged.
     */
    public static void onPurchaseResult(List<Purchase> purchaseList, final int state, final String errorMessage, final String debugMessage) {
        // Any non-zero state is logged, once per purchase when a list is given; the message box is
        // skipped for state 1, for empty messages and when ads are enabled.
        if (state != 0) {
            if (errorMessage != null && !errorMessage.equals("")
                    && state != 1
                    && !AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(errorMessage, ActivityUtil.getCurrentActivity());
            }
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    HttpWrapper.reportSdkLog("iabPurchaseCallback order: " + purchase.getOrderId() + "" + purchase.getProducts().toString() + " state=" + state + " " + debugMessage);
                }
            } else {
                HttpWrapper.reportSdkLog("iabPurchaseCallback purchase state=" + state + " " + debugMessage);
            }
        }
        switch (state) {
            // States 0, 1 and 7 report each purchase in the list on its own; a null list is only
            // logged and the game gets nothing.
            case 0:
            case 1:
            case 7: {
                if (purchaseList == null) {
                    HttpWrapper.reportSdkLog("iabPurchaseCallback " + state + " with null purchaseList");
                } else {
                    for (Purchase purchase : purchaseList) {
                        try {
                            JSONObject totalState = new JSONObject();
                            String productId = null;
                            boolean isInApp = true;
                            // When a purchase holds several products, the last one wins for
                            // productId and isInApp, because each iteration overwrites them.
                            for (String product : purchase.getProducts()) {
                                productId = product;

                                totalState.put("", product);
                                isInApp = ProductCache.instance.isInApp(productId);
                            }

                            totalState.put("order_id", purchase.getOrderId());

                            // The auto-renewing flag is added only for subscriptions, judged by
                            // the in-app flag stored when the purchase started.
                            if (!isInApp) {
                                totalState.put("purchase_is_auto_renewing", purchase.isAutoRenewing());
                            }
                            totalState.put("channel", "google");

                            // A state 1 subscription is not reported directly: the order is first
                            // looked up on the server with try count 1, and PurchaseResultCallback
                            // receives the prepared JSON and state to finish the report.
                            if (!TextUtils.isEmpty(productId) && state == 1 && !isInApp) {
                                // 订阅商品先向服务端查询订单
                                final String tempOrderId = purchase.getOrderId();
                                queryOrder(tempOrderId, productId, new JSONObject(), new PurchaseResultCallback(totalState, state), 1);
                            } else {
                                totalState.put("state", state);
                                CallbackRegistry.getCallback().purchaseCallback(totalState);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // State 2 sends nothing to the game.
            case 2:
                break;
            case 3:
            case 4:
            case 6:
            // For these states each purchase, if any, is reported with its order id; without a
            // list a single report carries debugMessage instead.
            case 9: {
                if (purchaseList == null) {
                    try{
                        JSONObject totalState = new JSONObject();
                        totalState.put("state", state);
                        totalState.put("channel", "google");
                        totalState.put("errorMessage", debugMessage);
                        CallbackRegistry.getCallback().purchaseCallback(totalState);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                } else {
                    try{
                        for (Purchase purchase : purchaseList) {
                            JSONObject totalState = new JSONObject();
                            for (String product : purchase.getProducts()) {
                                totalState.put("", product);
                            }
                            totalState.put("state", state);
                            totalState.put("order_id", purchase.getOrderId());
                            totalState.put("channel", "google");
                            CallbackRegistry.getCallback().purchaseCallback(totalState);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Handled the same way as the default branch except for the log text: one report with
            // debugMessage and no purchase data.
            case 5: {
                Log.i("", "service broken, need retry");
                try{
                    JSONObject totalState = new JSONObject();
                    totalState.put("state", state);
                    totalState.put("channel", "google");
                    totalState.put("errorMessage", debugMessage);
                    CallbackRegistry.getCallback().purchaseCallback(totalState);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                try{
                    JSONObject totalState = new JSONObject();
                    totalState.put("state", state);
                    totalState.put("channel", "google");
                    totalState.put("errorMessage", debugMessage);
                    CallbackRegistry.getCallback().purchaseCallback(totalState);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Log.i("", "State = " + state + ", " + debugMessage);
                break;
            }
        }
    }

    /**
     * POSTs only out_trade_no; the extra JSON, skuId and tryCnt travel to OrderQueryCallback
     * instead of the request, so that callback decides how to retry and what to pass to cb.
     */
    public static void queryOrder(String outTradeNo, final String skuId, JSONObject extra, final ResultCallback cb , final int tryCnt){
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + ActivityDialogHelper.INSTANCE.getAccessToken());
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        Map<String, Object> requestMap = new HashMap<String, Object>();

        requestMap.put("out_trade_no", outTradeNo);

        HttpWrapper wrapper = new HttpWrapper();
        wrapper.send(new String[]{buildUrl("")}, headers, requestMap, HttpClient.HttpMethod2.POST,
                new OrderQueryCallback(cb, extra, skuId, tryCnt, outTradeNo),
                true);
    }

    /**
     * Queries details for passProductType and hands nextProductType, the opposite type, to both
     * listeners: any type string containing "inapp" flips to SUBS and any other flips to INAPP, so
     * a failed lookup can be tried under the other type.
     */
    public static void retryPurchaseCheck(final JSONObject params, final int qryTime, final Purchase purchase, final String productId, final String passProductType, final boolean isInAppNew){
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(productId);
        String nextProductType = passProductType.contains("inapp") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        PurchaseManager.INSTANCE.queryProductDetails(ids, passProductType, new ProductDetailsListener(productId, passProductType, isInAppNew, params, qryTime, purchase, nextProductType), new PurchaseFailCallback(isInAppNew, params, qryTime, purchase, productId, nextProductType));
    }

    /**
     * 请求验证码，按场景与验证方式组装请求参数
     */
    public static void sendCaptcha(AccountAction scene, VerifyType method, HashMap<String, String> params, String tag, RequestListener listener) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        Map<String, Object> requestMap = new HashMap<String, Object>();
        String url;
        // Only ordinals 0 and 1 pick a URL; any other verification method is logged and returns
        // before the progress bar is shown or any request is made.
        switch (method.ordinal()) {
            case 0:
                url = buildUrl("");
                break;
            case 1:
                url = buildUrl("");
                break;
            default:
                Log.e("CAPTCHA", "Unknown method");
                return;
        }
        // Scenes 0, 4 and 5 send an Authorization header built from params, and the others send
        // none. A scene ordinal not listed leaves the body empty but the request is still sent.
        switch (scene.ordinal()) {
            case 0:
                headers.put("Authorization", "Bearer " + params.get(""));
                requestMap.put("channel", "bind");
                switch (method.ordinal()) {
                    case 0:
                        requestMap.put("phone", params.get("phone"));
                        break;
                    case 1:
                        requestMap.put("email", params.get("email"));
                        break;
                }
                break;
            case 1:
                requestMap.put("account", params.get("account"));
                requestMap.put("channel", "password");
                break;
            case 2:
                requestMap.put("account", params.get("email"));
                requestMap.put("channel", "register");
                break;
            case 3:
                requestMap.put("phone", params.get("phone"));
                requestMap.put("channel", params.get("channel"));
                break;
            case 4:
            case 5:
                headers.put("Authorization", "Bearer " + params.get(""));
                requestMap.put("phone", params.get("phone"));
                requestMap.put("channel", params.get("channel"));
                break;
        }
        // The progress bar is shown just before the request; CaptchaResponseHandler receives the
        // method and tag when the reply arrives.
        ActivityUtil.showProgressBar();
        HttpWrapper wrapper = new HttpWrapper();
        wrapper.send(new String[]{url}, headers, requestMap, HttpClient.HttpMethod2.POST, new CaptchaResponseHandler(method, tag, null), true);
    }

    /**
     * 将权限内的可用应用筛选出来，用于分享文件
     */
    public static void shareFile(Activity activity, String filePath, List<String> selectedPackages){
        // An empty or null package list and a missing file each end with a toast and no chooser.
        if (null == selectedPackages || selectedPackages.size() <= 0) {
            ActivityUtil.showToast("Add apps to share");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ActivityUtil.showToast("File not exists");
            return;
        }
        // 根据后缀，获取文件类型
        String fileType = getMimeType(file);
        // 获取文件uri
        Uri mURI = getShareUri(activity, filePath, selectedPackages);

        // 打开方式
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        //如果是文件，分享文件
        intent.putExtra(Intent.EXTRA_STREAM, mURI);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Read and write grants are put on the intent so the receiving app can open the content
        // URI without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType(fileType);

        // Two queries, default flags and MATCH_ALL, are combined so that targets missing from the
        // default list are still sorted into the included or excluded list.
        List<ResolveInfo> mmList = activity.getPackageManager().queryIntentActivities(intent, 0);
        List<ResolveInfo> thirdShareInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        List<Intent> targetIntent = new ArrayList<Intent>();
        List<ComponentName> excludedComponents = new ArrayList<ComponentName>();
        if (!mmList.isEmpty()) {
            for (ResolveInfo resInfo : mmList) {
                ActivityInfo activityInfo = resInfo.activityInfo;
                Log.i("SendShareDelegate", activityInfo.packageName);
                boolean add = false;
                for (String pkg : selectedPackages) {
                    // Matching is by substring, not equality: a selected entry "a.b" matches both
                    // "a.b.c" and "x.a.b". The first match ends the scan for that activity, and
                    // activities that match nothing are collected for exclusion.
                    if (activityInfo.packageName.contains(pkg)) {
                        add = true;
                        Intent item = new Intent(Intent.ACTION_SEND);
                        item.setPackage(activityInfo.packageName);
                        ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                        item.setComponent(cn);
                        item.putExtra(Intent.EXTRA_STREAM, mURI);
                        item.setType(fileType);
                        // The label comes from the target app's own resources, loaded through its
                        // package name with its labelRes and icon, so each entry in the chooser
                        // shows that app's label and icon.
                        LabeledIntent labeledIntent = new LabeledIntent(item, (String) activityInfo.packageName, resInfo.labelRes,
                                resInfo.icon);
                        targetIntent.add(labeledIntent);
                        break;
                    }
                }
                if (!add) {
                    ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                    excludedComponents.add(cn);
                }
            }
        }

        if (!thirdShareInfos.isEmpty()) {
            for (ResolveInfo resInfo : thirdShareInfos) {
                ActivityInfo activityInfo = resInfo.activityInfo;
                Log.i("SendShareDelegate", activityInfo.packageName);
                boolean add = false;
                for (String pkg : selectedPackages) {
                    if (activityInfo.packageName.contains(pkg)) {
                        add = true;
                        Intent item = new Intent(Intent.ACTION_SEND);
                        item.setPackage(activityInfo.packageName);
                        ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                        item.setComponent(cn);
                        item.putExtra(Intent.EXTRA_STREAM, mURI);
                        item.setType(fileType);
                        LabeledIntent labeledIntent = new LabeledIntent(item, (String) activityInfo.packageName, resInfo.labelRes,
                                resInfo.icon);

                        // Only added when not already present, so an activity found by both
                        // queries is not listed twice among the initial intents.
                        if (!targetIntent.contains(labeledIntent)) {
                            targetIntent.add(labeledIntent);
                        }

                        break;
                    }
                }
                if (!add) {
                    ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                    if (!targetIntent.contains(cn)) {
                        excludedComponents.add(cn);
                    }
                }
            }
        }

        Intent chooser;
        // From Android N the chooser shows the normal share targets minus the excluded components;
        // when the exclusion list is empty, meaning every resolved activity matched, it returns
        // with a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (excludedComponents.size() <= 0) {
                ActivityUtil.showToast("No apps to share");
                return;
            }
            for (ComponentName cn : excludedComponents) {
                Log.i("SendShareDelegate", "excludedComponents:" + cn.getPackageName());
            }
            chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, intent);

            chooser.putExtra(Intent.EXTRA_TITLE, "Send...");
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                    excludedComponents.toArray(new ComponentName[excludedComponents.size()]));
        } else {
            // Before N the chooser is built from the collected targets; below M the first target
            // becomes the main intent and the rest follow as initial intents, and with no targets
            // it returns with a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                chooser = Intent.createChooser(new Intent(), "Send...");
            } else {
                if (targetIntent.size() <= 0) {
                    ActivityUtil.showToast("No apps to share");
                    return;
                }

                chooser = Intent.createChooser(targetIntent.remove(0), "Send...");
            }
            if (null == chooser) {
                return;
            }
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetIntent.toArray(new Parcelable[targetIntent.size()]));
        }
        // 添加接收者参数信息
        Intent intent1 = new Intent(activity, SendSelectorReceiver.class);
        intent1.setAction("com.privirix.qcsdk.abroad.misc.SendSelectorReceiver.SEND_SUCCESS");
        // The chooser reports the picked component through this broadcast to SendSelectorReceiver;
        // from Android S a PendingIntent must state its mutability, hence FLAG_IMMUTABLE there.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(activity, 10023, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(activity, 10023, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            chooser.putExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, pendingIntent.getIntentSender());
        }
        // Every package that can handle the chooser gets read and write access to the URI in
        // addition to the read grants from getShareUri.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, mURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The result comes back to the activity under the same request code 10023 that the
        // broadcast PendingIntent uses.
        activity.startActivityForResult(chooser, 10023);
    }

    /**
     * 将权限内的可用应用筛选出来，用于分享文件并附带文本
     * 文本同时同步到粘贴板
     */
    public static void shareFileWithText(Activity activity, String content, String filePath, List<String> selectedPackages){
        if (null == selectedPackages || selectedPackages.size() <= 0) {
            ActivityUtil.showToast("Add apps to share");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ActivityUtil.showToast("File not exists");
            return;
        }
        // 根据后缀，获取文件类型
        String fileType = getMimeType(file);
        // 获取文件uri
        Uri mURI = getShareUri(activity, filePath, selectedPackages);

        // 打开方式
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, mURI);
        // The text is copied to the clipboard trimmed, while the intent carries it untrimmed, so a
        // target that drops EXTRA_TEXT still leaves it available to paste.
        if (!TextUtils.isEmpty(content)) {
            ClipboardManager clipboard = (ClipboardManager)
                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content.trim());
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType(fileType);

        // Only targets found by this default-flags query get EXTRA_TEXT on their own labeled
        // intents.
        List<ResolveInfo> mmList = activity.getPackageManager().queryIntentActivities(intent, 0);
        List<ResolveInfo> thirdShareInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        List<Intent> targetIntent = new ArrayList<Intent>();
        List<ComponentName> excludedComponents = new ArrayList<ComponentName>();
        if (!mmList.isEmpty()) {
            for (ResolveInfo resInfo : mmList) {
                ActivityInfo activityInfo = resInfo.activityInfo;
                boolean add = false;
                for (String pkg : selectedPackages) {
                    if (activityInfo.packageName.contains(pkg)) {
                        add = true;
                        Intent item = new Intent(Intent.ACTION_SEND);
                        item.setPackage(activityInfo.packageName);
                        ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                        item.setComponent(cn);
                        item.putExtra(Intent.EXTRA_STREAM, mURI);
                        if (!TextUtils.isEmpty(content)) {
                            item.putExtra(Intent.EXTRA_TEXT, content);
                        }
                        item.setType(fileType);
                        LabeledIntent labeledIntent = new LabeledIntent(item, (String) activityInfo.packageName, resInfo.labelRes,
                                resInfo.icon);
                        targetIntent.add(labeledIntent);
                        break;
                    }
                }
                if (!add) {
                    ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                    excludedComponents.add(cn);
                }
            }
        }

        if (!thirdShareInfos.isEmpty()) {
            for (ResolveInfo resInfo : thirdShareInfos) {
                ActivityInfo activityInfo = resInfo.activityInfo;
                Log.i("SendShareDelegate", activityInfo.packageName);
                boolean add = false;
                for (String pkg : selectedPackages) {
                    if (activityInfo.packageName.contains(pkg)) {
                        add = true;
                        Intent item = new Intent(Intent.ACTION_SEND);
                        item.setPackage(activityInfo.packageName);
                        ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                        item.setComponent(cn);
                        item.putExtra(Intent.EXTRA_STREAM, mURI);
                        item.setType(fileType);
                        LabeledIntent labeledIntent = new LabeledIntent(item, (String) activityInfo.packageName, resInfo.labelRes,
                                resInfo.icon);

                        if (!targetIntent.contains(labeledIntent)) {
                            targetIntent.add(labeledIntent);
                        }

                        break;
                    }
                }
                if (!add) {
                    ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                    if (!targetIntent.contains(cn)) {
                        excludedComponents.add(cn);
                    }
                }
            }
        }

        Intent chooser;
        // The Android N and later, pre-N and broadcast steps from here on match shareFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (excludedComponents.size() <= 0) {
                ActivityUtil.showToast("No apps to share");
                return;
            }
            chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, intent);

            chooser.putExtra(Intent.EXTRA_TITLE, "Send...");
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                    excludedComponents.toArray(new ComponentName[excludedComponents.size()]));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                chooser = Intent.createChooser(new Intent(), "Send...");
            } else {
                if (targetIntent.size() <= 0) {
                    ActivityUtil.showToast("No apps to share");
                    return;
                }

                chooser = Intent.createChooser(targetIntent.remove(0), "Send...");
            }
            if (null == chooser) {
                return;
            }
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetIntent.toArray(new Parcelable[targetIntent.size()]));
        }
        // 添加接收者参数信息
        Intent intent1 = new Intent(activity, SendSelectorReceiver.class);
        intent1.setAction("com.privirix.qcsdk.abroad.misc.SendSelectorReceiver.SEND_SUCCESS");
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(activity, 10023, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(activity, 10023, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            chooser.putExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, pendingIntent.getIntentSender());
        }
        // Read and write access to the URI is granted to every package that resolves the chooser.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, mURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivityForResult(chooser, 10023);
    }

    /**
     * 获取文件分享的uri
     */
    public static Uri getShareUri(Context context, String path, List<String> selectedPackages) {
        File file = new File(path);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the app package name plus ".privirix.fileprovider" and must equal a
            // FileProvider authority declared in the manifest, or getUriForFile throws
            // IllegalArgumentException; the file must also lie under a path that provider exposes.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".privirix.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // Grants are issued by exact name, so a package string used as a substring elsewhere only
        // gets a grant if it is also a full package name.
        for (String pkg : selectedPackages) {
            context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uri;
    }

    /**
     * 获取文件的mime-type
     */
    public static String getMimeType(File file) {
        String fileNameExtension = null;
        if (file.exists() && !file.isDirectory()) {
            String fileName = file.getName();
            if (!fileName.equals("") && !fileName.endsWith(".")) {
                int index = fileName.lastIndexOf(".");
                if (index != -1) {// 先判断文件是否有后缀
                    // 获取这个文件的后缀名
                    fileNameExtension = fileName.substring(index + 1).toLowerCase(Locale.US);
                }
            }
        }
        if (fileNameExtension == null) {
            return "file/*";
        }

        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        // 根据后缀获取到文件的mimeType
        String result = singleton.getMimeTypeFromExtension(fileNameExtension);

        if (result == null || result.isEmpty()) {
            return "file/*";
        }
        return result;
    }

    /**
     * format date
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * 获取当前日期
     */
    public static String formatCurrentDate(String format) {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    /**
     * 直接分享文本
     * 将权限内的可用文本类的应用筛选出来，用于发短信类等分享
     * @param selectedPackages 例如 a.b.c
     */
    public static void shareTextWithSubject(Activity activity, String subject, String content, List<String> selectedPackages) {
        // Both checks show a toast and return; the text must be non-empty, while the subject is
        // optional and only added when non-empty.
        if (null == selectedPackages || selectedPackages.size() <= 0) {
            ActivityUtil.showToast("Add apps to share");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ActivityUtil.showToast("Text not empty");
            return;
        }
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 同步到粘贴板
        clipboard.setText(content.trim());
        // 打开方式
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("text/plain");

        // Matching, exclusion and chooser building follow shareFile, with text/plain entries that
        // carry subject and text.
        List<ResolveInfo> mmList = activity.getPackageManager().queryIntentActivities(intent, 0);
        List<ResolveInfo> thirdShareInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        List<Intent> targetIntent = new ArrayList<Intent>();
        List<ComponentName> excludedComponents = new ArrayList<ComponentName>();
        if (!mmList.isEmpty()) {
            for (ResolveInfo resInfo : mmList) {
                ActivityInfo activityInfo = resInfo.activityInfo;
                boolean add = false;
                for (String pkg : selectedPackages) {
                    if (activityInfo.packageName.contains(pkg)) {
                        add = true;

                        Intent item = new Intent(Intent.ACTION_SEND);
                        item.setPackage(activityInfo.packageName);
                        ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                        item.setComponent(cn);

                        if (!TextUtils.isEmpty(subject)) {
                            item.putExtra(Intent.EXTRA_SUBJECT, subject);
                        }
                        item.putExtra(Intent.EXTRA_TEXT, content);
                        item.setType("text/plain");
                        LabeledIntent labeledIntent = new LabeledIntent(item, (String) activityInfo.packageName, resInfo.labelRes,
                                resInfo.icon);
                        targetIntent.add(labeledIntent);

                        break;
                    }
                }
                if (!add) {
                    ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                    excludedComponents.add(cn);
                }
            }
        }

        if (!thirdShareInfos.isEmpty()) {
            for (ResolveInfo resInfo : thirdShareInfos) {
                ActivityInfo activityInfo = resInfo.activityInfo;
                Log.i("SendShareDelegate", activityInfo.packageName);
                boolean add = false;
                for (String pkg : selectedPackages) {
                    if (activityInfo.packageName.contains(pkg)) {
                        add = true;
                        Intent item = new Intent(Intent.ACTION_SEND);
                        item.setPackage(activityInfo.packageName);
                        ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                        item.setComponent(cn);
                        if (!TextUtils.isEmpty(subject)) {
                            item.putExtra(Intent.EXTRA_SUBJECT, subject);
                        }
                        item.putExtra(Intent.EXTRA_TEXT, content);
                        item.setType("text/plain");
                        LabeledIntent labeledIntent = new LabeledIntent(item, (String) activityInfo.packageName, resInfo.labelRes,
                                resInfo.icon);

                        if (!targetIntent.contains(labeledIntent)) {
                            targetIntent.add(labeledIntent);
                        }

                        break;
                    }
                }
                if (!add) {
                    ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                    if (!targetIntent.contains(cn)) {
                        excludedComponents.add(cn);
                    }
                }
            }
        }

        Intent chooser;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (excludedComponents.size() <= 0) {
                ActivityUtil.showToast("No apps to share");
                return;
            }
            chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, intent);

            chooser.putExtra(Intent.EXTRA_TITLE, "Send...");
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                    excludedComponents.toArray(new ComponentName[excludedComponents.size()]));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                chooser = Intent.createChooser(new Intent(), "Send...");
            } else{
                if (targetIntent.size() <= 0) {
                    ActivityUtil.showToast("No apps to share");
                    return;
                }

                chooser = Intent.createChooser(targetIntent.remove(0), "Send...");
            }
            if (null == chooser) {
                return;
            }
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetIntent.toArray(new Parcelable[targetIntent.size()]));
        }
        // 添加接收者参数信息
        Intent intent1 = new Intent(activity, SendSelectorReceiver.class);
        intent1.setAction("com.privirix.qcsdk.abroad.misc.SendSelectorReceiver.SEND_SUCCESS");
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(activity, 10023, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(activity, 10023, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            chooser.putExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, pendingIntent.getIntentSender());
        }

        activity.startActivityForResult(chooser, 10023);
    }

    public static String buildUrl(final String apiPath){
        String serverName = apiPath;
        // 指定域名的地址直接使用，其余按区域填入服务名
        boolean isTw = apiPath.contains("api.regional-host.example");
        if (isTw) {
            return serverName;
        } else {
            serverName = (AppConfig.Region.None == AppConfig.region ? "sdk-hw":"sdk-sg");
            return String.format(Locale.getDefault(), apiPath, serverName);
        }
    }

    /** A failed log report is kept in memory (for the next upload) while the device is online. */
    public static boolean shouldCacheLog(Context context) {
        return isNetworkConnected(context);
    }

    /** ... and the network is usable; otherwise the report goes to the log file. */
    public static boolean canCacheLog(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     *判断是否有网络连接，使用此方法之前
     * 记得添加权限
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
     * @param context 上下文对象
     * @return true,网络连接，false,网络未连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Starts false, so a null context, an unavailable ConnectivityManager or any exception all
        // give false.
        boolean isConnected = false;
        try {
            if (context != null) {
                // 获取连接管理对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // 获取NetworkInfo对象
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // 判断NetworkInfo对象是否为空，并且是否连接
                    if (networkInfo.isConnected()) {
                        isConnected = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }
    /**
     * Android 23系统之前，直接返回TRUE
     * Android 23及以上系统，使用NetworkCapabilities.NET_CAPABILITY_VALIDATED属性检测网络是否可用。这个属性表示这个网络能到达外网访问
     * 获取不到网络能力信息时返回TRUE
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取连接管理服务
        try {
            // A null context throws inside the try and gives true, like every other failure here;
            // only a validated-capability check on M and later can return false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (actNw != null) {
                    return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Downloads into the app-specific external files directory when external storage is mounted or
     * not removable and that directory can be obtained, otherwise into the internal files
     * directory; returns the full path, or null on any failure or an empty download.
     */
    public static String downloadFile(Context context, String urlStr, String fileName){
        Log.i("FileUtil","start to downloadFile");
        String filePath = null;
        InputStream stream = null;

        long total = 0;
        String externPath = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                File externalFilesDir = context.getExternalFilesDir(null);
                // getExternalFilesDir可能为空
                if (externalFilesDir != null) {
                    if (!externalFilesDir.exists() ) {
                        externalFilesDir.mkdirs();
                    }
                    externPath = externalFilesDir.getAbsolutePath();
                }
            }
            final String path;
            if( TextUtils.isEmpty(externPath) ) {
                // 外部存储不可用时，使用应用内部files目录
                path = context.getFilesDir().getAbsolutePath();
            } else {
                // 外部存储的应用files目录
                path = externPath;
            }

            filePath = path + File.separator + fileName;

            // The URL is passed through ServerOverride.apply before connecting, and when
            // ServerOverride.originalHost returns a value it is sent in the header named by
            // ServerOverride.HEADER.
            URL url = new URL(ServerOverride.apply(urlStr));
            URLConnection connection = url.openConnection();
            String originalHost = ServerOverride.originalHost(urlStr);
            if (originalHost != null) {
                connection.setRequestProperty(ServerOverride.HEADER, originalHost);
            }
            stream = connection.getInputStream();

            // An existing file is deleted first because Files.copy without REPLACE_EXISTING fails
            // with FileAlreadyExistsException when the target exists.
            File back = new File(filePath);
            if (back.exists()) {
                back.delete();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                total = Files.copy(stream, Paths.get(filePath));
            } else {
                total = copyStreamToFile(stream, filePath);
            }
            Log.i("FileUtil"," downloadFile end");
            // A zero-byte copy returns null even though the empty file may remain on disk.
            return total > 0 ? filePath : null;
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("FileUtil"," downloadFile failed");
        }finally{
            // The input stream is closed here on every path, including after copyStreamToFile has
            // already closed it.
            if (stream != null) {
                try{
                    stream.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Takes ownership of inputStream and closes it along with the output; returns the bytes
     * written, or 0 after any exception even if part of the data was already written.
     */
    public static long copyStreamToFile(InputStream inputStream, String filePath){
        OutputStream outputStream = null;
        long total = 0;
        try{
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath), 16384);

            // 使用缓存
            byte[] buffer = new byte[16384];
            int count;
            // The loop ends when read returns -1 at end of stream; a 16 KiB buffer and a 16 KiB
            // buffered output keep the number of write calls low.
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
                total += count;
            }
            return total;
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // 关闭流
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
    /**
     * 加密数据存储
     */
    public static void saveEncryptedPref(String preference, String key, String value) {
        // 对key进行加密处理
        String encryptedKey = CryptoUtil.md5Hex(key);
        SharedPreferences sharedPreferences = ActivityUtil.getAppContext().getSharedPreferences(preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value removes the entry. If encryption throws, the method returns before apply
        // and the file is left unchanged.
        if (null == value) {
            editor.remove(encryptedKey);
        } else{
            byte[] salt = {};
            try {
                String encryptedValue = CryptoUtil.aesEncrypt(value, "", salt);
                editor.putString(encryptedKey, encryptedValue);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // apply writes asynchronously; a read right after sees the new value in memory, but the
        // write to disk may not have finished yet.
        editor.apply();
    }


    /**
     * 加密数据读取
     */
    public static String getEncryptedPref(String preference, String key) {
        // 对key进行加密处理
        String encryptedKey = CryptoUtil.md5Hex(key);
        SharedPreferences sharedPreferences = ActivityUtil.getAppContext().getSharedPreferences(preference, Context.MODE_PRIVATE);
        try {
            String encryptedValue = sharedPreferences.getString(encryptedKey, null);
            byte[] salt = {};

            String value = null == encryptedValue ? null : CryptoUtil.aesDecrypt(encryptedValue, "", salt);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 加密数据存储，先清除该文件中的旧数据
     */
    public static void saveEncryptedPrefs(String preference, String[] keys, String[] values) {
        try {
            // 对key进行加密处理
            if (null != keys) {
                for (int i = 0; i < keys.length; ++i) {
                    // values must be at least as long as keys; a shorter array throws during this
                    // first loop, the exception is caught and nothing is written.
                    if (null == values[i]) {
                        continue;
                    }
                    keys[i] = CryptoUtil.md5Hex(keys[i]);
                    byte[] salt = {};
                    values[i] = CryptoUtil.aesEncrypt(values[i], "", salt);
                }
            }

            SharedPreferences sharedPreferences = ActivityUtil.getAppContext().getSharedPreferences(preference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // 存储数据之前，清除旧数据
            editor.clear();

            if (null != keys) {
                for (int i = 0; i < keys.length; ++i) {
                    String encryptedValue = values[i];
                    if (null == encryptedValue) {
                        editor.remove(keys[i]);
                    } else {
                        editor.putString(keys[i], values[i]);
                    }
                }
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密数据读取
     */
    public static String[] getEncryptedPrefs(String preference, String[] keys) {
        // 对key进行加密处理
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = CryptoUtil.md5Hex(keys[i]);
        }
        SharedPreferences sharedPreferences = ActivityUtil.getAppContext().getSharedPreferences(preference, Context.MODE_PRIVATE);
        ArrayList<String> encryptedValues = new ArrayList<String>(keys.length);
        for (String key : keys) {
            encryptedValues.add(sharedPreferences.getString(key, null) );
        }

        // The result lines up with keys by index, with null where no entry exists; a decryption
        // failure for any one entry makes the whole call return null.
        String[] values = encryptedValues.toArray(new String[0]);
        try {
            for (int i = 0; i < values.length; ++i) {
                String encryptedValue = values[i];
                if (null != encryptedValue) {
                    byte[] salt = {};
                    values[i] = CryptoUtil.aesDecrypt(encryptedValue, "", salt);
                }
            }
            return values;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads with the platform default charset in 4096-char chunks; on failure it returns whatever
     * was read so far, possibly an empty string, and never null.
     */
    public static String readFileAsString(File file){
        StringBuilder fileData = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;

        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            char[] chars = new char[4096];
            int len = 0;
            while (-1 != (len = isr.read(chars))) {
                fileData.append(chars, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            closeQuietly(isr);
            closeQuietly(fis);
        }
        return fileData.toString();
    }

    /**
     * readLine strips line endings and the lines are joined with nothing between them, so a file
     * holding "a", newline, "b" returns "ab"; returns null when the file cannot be opened or read.
     */
    public static String readTextFile(String path) {
        StringBuffer strb = new StringBuffer();
        BufferedReader bfreader = null;
        String content = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            bfreader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = bfreader.readLine()) != null) {
                strb.append(line);
            }
            content = strb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bfreader != null) {
                    bfreader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Returns null for an empty or null string and for text that does not match the pattern; the
     * pattern uses the default locale.
     */
    public static Date parseDate(String dateStr, String format) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        SimpleDateFormat dateformatJava = new SimpleDateFormat(format);
        try {
            return dateformatJava.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
