/*
 * Handles Play Billing's product-details reply while a purchase is being verified. A null result,
 * a response code other than OK and an empty list all take the same path. That path retries the
 * check through SdkUtil.retryPurchaseCheck unless isFinalAttempt is set. Otherwise it sends
 * purchase callback code 14 and reports a log. On success, every returned product is cached in
 * ProductCache, and the product whose id equals sku is turned into JSON and passed to
 * querySkuDetailsSuccess. SdkUtil.verifyPurchase then continues the verification with purchaseJson
 * and requestCode.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsListener implements ProductDetailsResponseListener {
    /**
     * The product id looked for in the reply.
     */
    public final String sku;
    /**
     * When true, a failed reply ends the purchase with code 14 instead of retrying.
     */
    public final boolean isFinalAttempt;
    public final String skuType;
    public final JSONObject purchaseJson;
    public final int requestCode;
    public final Purchase purchase;
    /**
     * Passed through to retryPurchaseCheck in its fifth position.
     */
    public final String orderId;

    public ProductDetailsListener(String sku, String skuType, boolean isFinalAttempt, JSONObject purchaseJson,
                                  int requestCode, Purchase purchase, String orderId) {
        this.sku = sku;
        this.skuType = skuType;
        this.isFinalAttempt = isFinalAttempt;
        this.purchaseJson = purchaseJson;
        this.requestCode = requestCode;
        this.purchase = purchase;
        this.orderId = orderId;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // On a final attempt purchase.getOriginalJson is read for the log, so purchase must be
        // non-null on that path.
        if (null == billingResult) {
            HttpWrapper.reportSdkLog("verifyIabPurchaseDetails onSkuDetailsResponse failed billingResult null , sku: " + sku + " , skuType" + skuType);
            if (!isFinalAttempt) {
                SdkUtil.retryPurchaseCheck(purchaseJson, requestCode, purchase, sku, orderId, true);
            } else {
                SdkUtil.sendPurchaseCallback(purchaseJson, 14, "verifyIabPurchaseDetails : billingResult null , details null");
                HttpWrapper.reportSdkLog("verifyIabPurchaseDetails: billingResult null , details null, sku: " + sku + " , purchase purchase_json: " + purchase.getOriginalJson());
            }
            return;
        }

        HttpWrapper.reportSdkLog("verifyIabPurchaseDetails onSkuDetailsResponse billingResult respCode:" + billingResult.getResponseCode() + " , sku: " + sku + " , skuType" + skuType);

        final int respCode = billingResult.getResponseCode();
        // Any response code other than OK, such as a service error, is treated like a missing
        // reply.
        if (BillingClient.BillingResponseCode.OK != respCode) {
            if (!isFinalAttempt) {
                SdkUtil.retryPurchaseCheck(purchaseJson, requestCode, purchase, sku, orderId, true);
            } else {
                SdkUtil.sendPurchaseCallback(purchaseJson, 14, "verifyIabPurchaseDetails onFailed: details null, billingResult respCode: " + respCode);
                HttpWrapper.reportSdkLog("verifyIabPurchaseDetails onFailed: details null, billingResult respCode: " + respCode + " , sku: " + sku + " , purchase purchase_json: " + purchase.getOriginalJson());
            }
            return;
        }

        // A null list and an empty list are handled the same way.
        if (null == productDetailsList || productDetailsList.size() == 0) {
            HttpWrapper.reportSdkLog("verifyIabPurchaseDetails onSkuDetailsResponse failed skuDetailsList is null , sku: " + sku + " , skuType" + skuType);
            if (!isFinalAttempt) {
                SdkUtil.retryPurchaseCheck(purchaseJson, requestCode, purchase, sku, orderId, true);
            } else {
                SdkUtil.sendPurchaseCallback(purchaseJson, 14, "verifyIabPurchaseDetails: details null");
                HttpWrapper.reportSdkLog("verifyIabPurchaseDetails: details null, sku: " + sku + " , purchase purchase_json: " + purchase.getOriginalJson());
            }
            return;
        }

        // Every returned product is cached, including ones that do not match sku. A reply with no
        // match still reaches verifyPurchase, but querySkuDetailsSuccess is not called. Two
        // products with the same id would each trigger a callback.
        for (ProductDetails productDetails : productDetailsList) {
            ProductCache.instance.setProductDetails(productDetails.getProductId(), productDetails);
            if (sku.equals(productDetails.getProductId())) {
                // The callback receives a list holding a single JSON string for the matched
                // product.
                ArrayList<String> productDetailsCache = new ArrayList<>(1);
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("productId", productDetails.getProductId());
                    jsonData.put("type", productDetails.getProductType());
                    jsonData.put("title", productDetails.getTitle());
                    jsonData.put("name", productDetails.getName());
                    jsonData.put("description", productDetails.getDescription());
                    // Each subscription offer becomes one object holding base plan, offer id,
                    // offer token, optional tags and its pricing phases. priceAmountMicros is the
                    // price times 1,000,000, so 0.99 appears as 990000.
                    if (productDetails.getSubscriptionOfferDetails() != null) {
                        JSONArray jsonArray = new JSONArray();
                        for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : productDetails
                                .getSubscriptionOfferDetails()) {
                            JSONObject jsonSubscription = new JSONObject();
                            jsonSubscription.put("basePlanId", subscriptionOfferDetails.getBasePlanId());
                            jsonSubscription.put("offerId", subscriptionOfferDetails.getOfferId());
                            jsonSubscription.put("offerIdToken", subscriptionOfferDetails.getOfferToken());
                            if (subscriptionOfferDetails.getOfferTags() != null) {
                                jsonSubscription.put("offerTags", new JSONArray(subscriptionOfferDetails.getOfferTags()));
                            }
                            if (subscriptionOfferDetails.getPricingPhases() != null &&
                                    subscriptionOfferDetails.getPricingPhases().getPricingPhaseList() != null) {
                                JSONArray pricingPhasesArray = new JSONArray();
                                for (ProductDetails.PricingPhase pricingPhase : subscriptionOfferDetails.getPricingPhases().getPricingPhaseList()) {
                                    JSONObject jsonPricingPhase = new JSONObject();
                                    jsonPricingPhase.put("billingPeriod", pricingPhase.getBillingPeriod());
                                    jsonPricingPhase.put("priceCurrencyCode", pricingPhase.getPriceCurrencyCode());
                                    jsonPricingPhase.put("formattedPrice", pricingPhase.getFormattedPrice());
                                    jsonPricingPhase.put("priceAmountMicros", pricingPhase.getPriceAmountMicros());
                                    jsonPricingPhase.put("recurrenceMode", pricingPhase.getRecurrenceMode());
                                    jsonPricingPhase.put("billingCycleCount", pricingPhase.getBillingCycleCount());
                                    pricingPhasesArray.put(jsonPricingPhase);
                                }
                                jsonSubscription.put("pricingPhases", pricingPhasesArray);
                            }
                            jsonArray.put(jsonSubscription);
                        }
                        jsonData.put("subscriptionOfferDetails", jsonArray);
                    }
                    // One-time products carry a single offer with price text, micros and currency
                    // code.
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        JSONObject jsonOneTimePurchase = new JSONObject();
                        jsonOneTimePurchase.put("formattedPrice", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        jsonOneTimePurchase.put("priceAmountMicros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                        jsonOneTimePurchase.put("priceCurrencyCode", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        jsonData.put("oneTimePurchaseOfferDetails", jsonOneTimePurchase);
                    }
                    Log.i("BillMgr", "ProductDetails make jsonData=: " + jsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The text form of ProductDetails is searched for its raw JSON. The lazy group
                // stops at the first "', parsedJson=". Example: "jsonString='{"productId":"gem"}',
                // parsedJson=" yields {"productId":"gem"}, which replaces the object built by hand
                // above.
                if (!TextUtils.isEmpty(productDetails.toString())) {
                    String productDetailsStr = productDetails.toString();
                    try {
                        Pattern pattern = Pattern.compile("jsonString='(.*?)', parsedJson=");
                        Matcher matcher = pattern.matcher(productDetailsStr);
                        if (matcher.find()) {
                            String jsonString = matcher.group(1);
                            Log.i("BillMgr", "ProductDetails jsonString=: " + jsonString);
                            if (!TextUtils.isEmpty(jsonString)) {
                                jsonData = new JSONObject(jsonString);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The second pattern takes the text between "', parsedJson=" and ",
                    // productId=". If that text parses, it overwrites jsonData again, so this form
                    // wins when both match. If the parse fails, the previous value is kept.
                    try {
                        Pattern pattern = Pattern.compile("', parsedJson=(.*?), productId=");
                        Matcher matcher = pattern.matcher(productDetailsStr);
                        if (matcher.find()) {
                            String parsedJsonString = matcher.group(1);
                            Log.i("BillMgr", "ProductDetails parsedJson=: " + parsedJsonString);
                            if (!TextUtils.isEmpty(parsedJsonString)) {
                                jsonData = new JSONObject(parsedJsonString);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                productDetailsCache.add(jsonData.toString());
                CallbackRegistry.getCallback().querySkuDetailsSuccess(productDetailsCache);
            }
        }

        // This runs on every path that got past the three checks above, whether or not a product
        // matched sku.
        SdkUtil.verifyPurchase(purchaseJson, requestCode);
    }
}
