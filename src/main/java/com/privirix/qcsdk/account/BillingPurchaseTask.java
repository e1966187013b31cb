/*
 * Opens the Play billing purchase screen for one product and reports failures through
 * SdkUtil.sendPurchaseCallback. run builds the flow parameters, picking a subscription offer token
 * when the product has offers, and calls launchBillingFlow on the PurchaseManager's billing client
 * with the stored activity. onDone is the failure path for a billing client that could not be set
 * up and reports code 5. A launch that returns a non-zero response code reports code 6. Both
 * callbacks run on the UI thread and carry a JSON object with the product id under "sku".
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingPurchaseTask implements TaskCallback {
    public final Activity activity;
    public final PurchaseManager manager;
    public final ProductDetails productDetails;

    public BillingPurchaseTask(PurchaseManager manager, ProductDetails productDetails, Activity activity) {
        this.manager = manager;
        this.productDetails = productDetails;
        this.activity = activity;
    }

    @Override 
    public void onDone() {
        // The JSONException is only printed, so the callback is still sent, possibly with an empty
        // object.
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("sku", productDetails.getProductId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SdkUtil.sendPurchaseCallback(jSONObject, 5, "launchBillingFlow error");
            }
        });
    }

    @Override 
    public void run() {
        // Stays null for a product with no subscription offers, and then no offer token is set on
        // the params.
        String offerToken = null;
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = this.productDetails.getSubscriptionOfferDetails();
        if (subscriptionOfferDetails != null && this.productDetails.getSubscriptionOfferDetails().size() > 0) {
            if (this.productDetails.getSubscriptionOfferDetails().size() > 1) {
                // Takes the first offer with more than one pricing phase, otherwise the last offer
                Iterator<ProductDetails.SubscriptionOfferDetails> it = this.productDetails.getSubscriptionOfferDetails().iterator();
                // With offers A (one phase), B (two phases) and C, the loop stops at B. If every
                // offer has one phase, it ends holding C's token.
                while (true) {
                    if (it.hasNext()) {
                        ProductDetails.SubscriptionOfferDetails offerDetails = it.next();
                        offerToken = offerDetails.getOfferToken();
                        if (offerDetails.getPricingPhases().getPricingPhaseList().size() > 1) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else if (this.productDetails.getSubscriptionOfferDetails().get(0) != null) {
                offerToken = this.productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            }
        }
        ArrayList<BillingFlowParams.ProductDetailsParams> arrayList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder b = BillingFlowParams.ProductDetailsParams.newBuilder();
        b.setProductDetails(this.productDetails);
        if (!TextUtils.isEmpty(offerToken)) {
            b.setOfferToken(offerToken);
        }
        arrayList.add(b.build());
        BillingFlowParams.Builder b2 = BillingFlowParams.newBuilder();
        b2.setProductDetailsParamsList(arrayList);
        // The returned result covers only starting the flow, not the outcome of the purchase.
        final BillingResult billingResult = this.manager.billingClient.launchBillingFlow(this.activity, b2.build());
        // Any non-zero code is a failure. It shows a message box unless AppConfig.isAdsEnabled is
        // set, sends purchase callback code 6 with the response code in its text, and logs the
        // debug message and full product details to the server. The early return limits the
        // success log below to code 0.
        if (billingResult.getResponseCode() != 0) {
            String text = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_purchase_failed, "qc_sdk_android_giab_purchase_failed");
            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(text, this.activity);
            }
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("sku", productDetails.getProductId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SdkUtil.sendPurchaseCallback(jSONObject, 6, "launchBillingFlow error billingResult: " + billingResult.getResponseCode());
                }
            });
            HttpWrapper.reportSdkLog(String.format(Locale.getDefault(), "purchaseImpl launchBillingFlow failed with code %d - %s - detail %s", Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage(), this.productDetails.toString()));
            return;
        }
        HttpWrapper.reportSdkLog("purchaseImpl query launchBillingFlow success billingResult respCode:" + billingResult.getResponseCode());
    }
}
