/*
 * Receives the Play Billing product-details reply for one requested sku and turns it into either a
 * purchase start or a failure report. Non-OK response codes map to a localized dialog, shown only
 * while AppConfig.isAdsEnabled is false, plus an SdkUtil.onPurchaseResult code. An OK reply caches
 * the returned products and builds a JSON description of the requested one. That JSON goes to
 * querySkuDetailsSuccess, and then SdkUtil.checkUserPayment is given a continuation that starts a
 * BillingPurchaseTask through the purchase manager. skuList only feeds the log written when
 * nothing comes back.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetailsResponseListener implements ProductDetailsResponseListener {
    public final Activity activity;
    public final PurchaseManager billing;
    /**
     * Matched with equals against each returned productId and put into every failure JSON, so it
     * must be non-null once an OK reply arrives.
     */
    public final String sku;
    /**
     * Read only when the reply is empty; each element is cast to String for the log.
     */
    public final List skuList;

    public SkuDetailsResponseListener(PurchaseManager billingManager, String str, Activity activity, List list) {
        this.billing = billingManager;
        this.sku = str;
        this.activity = activity;
        this.skuList = list;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> products) {
        // result为null，发送失败
        if (result == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sku", this.sku);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SdkUtil.sendPurchaseCallback(jsonObject, 6, "get SkuDetail err");
            HttpWrapper.reportSdkLog("purchase query onSkuDetailsResponse failed billingResult null");
            return;
        }

        // 非为null，判定错误
        // 报告 billingResult respCode
        HttpWrapper.reportSdkLog("purchase query onSkuDetailsResponse billingResult respCode:" + result.getResponseCode());
        // Case order has no effect because every case returns. Default sits before OK but catches
        // only codes not listed.
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_feature_not_support, "qc_sdk_android_giab_feature_not_support"), this.activity);
                }
                // Feature not supported, billing unavailable and item unavailable all yield code
                // 6. The failure text is the response code followed directly by the debug message.
                SdkUtil.onPurchaseResult(null, 6, "", "Query for purchase failed " + result.getResponseCode() + result.getDebugMessage());
                return;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_function_not_support, "qc_sdk_android_giab_function_not_support"), this.activity);
                }
                SdkUtil.onPurchaseResult(null, 6, "", "Query for purchase failed " + result.getResponseCode() + result.getDebugMessage());
                return;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_item_unavailable, "qc_sdk_android_giab_item_unavailable"), this.activity);
                }
                SdkUtil.onPurchaseResult(null, 6, "", "Query for purchase failed " + result.getResponseCode() + result.getDebugMessage());
                return;
            default:
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_get_skudetail_failed, "qc_sdk_android_giab_get_skudetail_failed"), this.activity);
                }
                // Any response code not listed yields code -1 with the generic detail-query
                // failure dialog.
                SdkUtil.onPurchaseResult(null, -1, "", "Query for purchase failed " + result.getResponseCode() + result.getDebugMessage());
                return;
            case BillingClient.BillingResponseCode.OK:
                // SDK返回code为OK
                // 产品详情集合为null 或者为空
                if (products == null || products.size() == 0) {
                    // 资源id-获取SkuDetail失败
                    String clientHint = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_get_skudetail_failed, "qc_sdk_android_giab_get_skudetail_failed");
                    if (!AppConfig.isAdsEnabled) {
                        ActivityUtil.openMsgBox(clientHint, this.activity);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    // 拼接查询的sku列表
                    Iterator s = (Iterator) skuList.iterator();
                    while (s.hasNext()) {
                        stringBuilder.append((String) s.next());
                        stringBuilder.append(",");
                    }
                    // 记录不含SKUDetail 产品id
                    String contents = "purchase no SKUDetails gotten , skus- " + stringBuilder;
                    // 上报日志
                    HttpWrapper.reportSdkLog(contents);
                    // 日志输出 error
                    Log.e("GIabDel", contents);

                    // 返回 产品id
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("sku", sku);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SdkUtil.sendPurchaseCallback(jSONObject, 13, "get SkuDetail empty");
                    return;
                }

                // 产品详情遍历
                boolean isFindSKU = false;
                // Products are cached by id in list order until the requested one is found. The
                // loop breaks there, so entries after it are neither cached nor considered.
                for (ProductDetails productDetails : products) {
                    // 以productId缓存ProductDetails
                    ProductCache.instance.setProductDetails(productDetails.getProductId(), productDetails);
                    // 记录查询成功日志
                    HttpWrapper.reportSdkLog("Query SkuDetails success , sku- " + productDetails.getProductId() + " OriginalJson：" + productDetails.toString());
                    // 与请求的sku匹配
                    if (this.sku.equals(productDetails.getProductId())) {
                        // SKU_Details JsonData列表
                        ArrayList arrayList = new ArrayList(1);
                        // SKU_Details数据
                        JSONObject jSONObject = new JSONObject();
                        // 尝试解析 ProductDetails 对象转 JSONObject
                        try {
                            // A JSONException from any put ends the filling here. Processing then
                            // continues with whatever fields were already added.
                            jSONObject.put("productId", productDetails.getProductId());
                            jSONObject.put("type", productDetails.getProductType());
                            jSONObject.put("title", productDetails.getTitle());
                            jSONObject.put("name", productDetails.getName());
                            jSONObject.put("description", productDetails.getDescription());
                            // Each subscription offer becomes an object with base plan id, offer
                            // id and offer token. Its tags and pricing phases are added only when
                            // present, kept in list order.
                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                // 用于存储订阅方案
                                JSONArray offersJsonArray = new JSONArray();

                                // 遍历每个订阅方案
                                for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
                                    JSONObject offerJson = new JSONObject();

                                    // 填充 JSONObject
                                    offerJson.put("basePlanId", offer.getBasePlanId());
                                    offerJson.put("offerId", offer.getOfferId());
                                    offerJson.put("offerIdToken", offer.getOfferToken());

                                    // 可选：offerTags
                                    if (offer.getOfferTags() != null) {
                                        JSONArray offerTagsJsonArray = new JSONArray(offer.getOfferTags());
                                        offerJson.put("offerTags", offerTagsJsonArray);
                                    }

                                    // 可选：pricingPhases
                                    if (offer.getPricingPhases() != null && offer.getPricingPhases().getPricingPhaseList() != null) {
                                        JSONArray pricingPhasesJsonArray = new JSONArray();

                                        // 遍历 pricingPhases
                                        for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                                            JSONObject phaseJson = new JSONObject();
                                            phaseJson.put("billingPeriod", phase.getBillingPeriod());
                                            phaseJson.put("priceCurrencyCode", phase.getPriceCurrencyCode());
                                            phaseJson.put("formattedPrice", phase.getFormattedPrice());
                                            // Micros are the price times 1,000,000, so a price of
                                            // 1.99 is stored as 1990000.
                                            phaseJson.put("priceAmountMicros", phase.getPriceAmountMicros());
                                            phaseJson.put("recurrenceMode", phase.getRecurrenceMode());
                                            phaseJson.put("billingCycleCount", phase.getBillingCycleCount());

                                            // 将阶段添加到 pricingPhases 数组中
                                            pricingPhasesJsonArray.put(phaseJson);
                                        }

                                        // 将 pricingPhases 添加到 offerJson
                                        offerJson.put("pricingPhases", pricingPhasesJsonArray);
                                    }

                                    offersJsonArray.put(offerJson);
                                }

                                // 将订阅方案数组放入 jSONObject
                                jSONObject.put("subscriptionOfferDetails", offersJsonArray);
                            }

                            // One-time products add their price, micros and currency as a nested
                            // object.
                            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("formattedPrice", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                jsonObject2.put("priceAmountMicros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                jsonObject2.put("priceCurrencyCode", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                jSONObject.put("oneTimePurchaseOfferDetails", jsonObject2);
                            }
                            Log.i("GIabDel", "ProductDetails make jsonData=: " + jSONObject.toString());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                        // 若toString()中含有jsonString或parsedJson，则用其替换上面构建的数据
                        if (!TextUtils.isEmpty(productDetails.toString())) {
                            try {
                                Pattern p = Pattern.compile("jsonString='(.*?)', parsedJson=");
                                Matcher m = p.matcher(productDetails.toString());
                                if (m.find()) {
                                    String jsonString;
                                    jsonString = m.group(1);
                                    Log.i("GIabDel", "ProductDetails jsonString=: " + jsonString);
                                    if (!TextUtils.isEmpty(jsonString)) {
                                        try {
                                            jSONObject = new JSONObject(jsonString);
                                        } catch (Exception e33){
                                            e33.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e22) {
                                e22.printStackTrace();
                            }
                            try {
                                String parsedJson;
                                // This match runs after the jsonString one, so a parsable
                                // parsedJson segment wins over both earlier objects. The capture
                                // ends at the first ", productId=", so "parsedJson={...},
                                // productId=x" yields "{...}".
                                Pattern p2 = Pattern.compile("', parsedJson=(.*?), productId=");
                                Matcher m2 = p2.matcher(productDetails.toString());
                                if (m2.find()) {
                                    parsedJson = m2.group(1);
                                    Log.i("GIabDel", "ProductDetails parsedJson=: " + parsedJson);
                                    if (!TextUtils.isEmpty(parsedJson)) {
                                        try {
                                            jSONObject = new JSONObject(parsedJson);
                                        } catch (Exception e44){
                                            e44.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e222) {
                                e222.printStackTrace();
                            }
                        }

                        // 存储格式化 SKU_Details JsonData
                        arrayList.add(jSONObject.toString());
                        // 通知查询SKU详情成功
                        CallbackRegistry.getCallback().querySkuDetailsSuccess(arrayList);
                        // The success notification above is sent before checkUserPayment is
                        // called. The Runnable passed here is the continuation that starts the
                        // purchase for the matched product, with the same arguments 3 and false as
                        // PurchaseRunnable.
                        SdkUtil.checkUserPayment(this.activity, productDetails, new Runnable() {
                            @Override
                            public void run() {
                                // 获取 GIab 连接并添加任务
                                PurchaseManager billing = SkuDetailsResponseListener.this.billing;
                                billing.runWithConnection(
                                        new BillingPurchaseTask(billing, productDetails, SkuDetailsResponseListener.this.activity), 3, false);
                            }
                        });
                        // 标记已找到产品
                        isFindSKU = true;
                        break;
                    }
                }
                // Reached when products came back but none matched sku. This reports code 13
                // without showing a dialog.
                if (!isFindSKU) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("sku", sku);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SdkUtil.sendPurchaseCallback(jsonObject, 13, "get SkuDetail err");
                    return;
                }
                return;
            // Disconnection, service unavailable and network errors share one dialog and yield
            // code 5.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_disconnect_to_google_play, "qc_sdk_android_giab_disconnect_to_google_play"), this.activity);
                }
                SdkUtil.onPurchaseResult(null, 5, "", "Query for purchase failed " + result.getResponseCode() + result.getDebugMessage());
                return;
        }
    }
}
