/*
 * Handles the server's answer to a pre-purchase payment check for one product and decides whether
 * the purchase may go on. A passing check runs the stored callback. Every other outcome does one
 * of three things: it retries the check, it asks for a birthday, or it reports through
 * SdkUtil.sendPurchaseCallback. That report carries a JSON object with the product id under "sku"
 * and a numeric code: 17 for a transport error, 11 for a rejection or empty body, 12 for data
 * status 2, 3 for a failed birthday entry, -1 for unreadable JSON. When AppConfig.isAdsEnabled is
 * false, the failure is also shown to the user.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCheckCallback implements HttpClient.HttpCallback2 {

    public final Activity activity;
    public final ProductDetails productDetails;
    /**
     * Resumes the purchase and may be null. It is run directly when the check passes, or handed on
     * inside onUpdated after a birthday entry.
     */
    public final Runnable callback;


    public PayCheckCallback(Activity activity, ProductDetails productDetails, Runnable callback) {
        this.activity = activity;
        this.productDetails = productDetails;
        this.callback = callback;
    }

    @Override
    public void onError(int responseCode, final String responseMessage, Exception e) {
            // For codes 200 and 408 only a timeout is retried, by sending the same check again
            // with the same activity, product and callback. Any other exception with these codes
            // returns here without a message or a purchase callback.
            if (responseCode == 200 || responseCode == 408) {
                if(e instanceof TimeoutException || e instanceof SocketTimeoutException){
                    SdkUtil.checkUserPayment(activity, productDetails, callback);
                }
                return;
            }
            // The default text appends the raw code, for example a 500 response gives the
            // verification-failed text followed by "(500)".
            String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed, "qc_sdk_msg_payment_verification_failed") + "(" + responseCode + ")";
            // Codes 0 and -1 with a non-empty message get a cause in place of the number, tested
            // in order: "SSL" wins over "host", and anything else is shown as network down. An
            // empty message keeps the numeric form, such as "(0)".
            if (responseCode == 0 || responseCode == -1) {
                if (!TextUtils.isEmpty(responseMessage)) {
                    if (responseMessage.contains("SSL")) {
                        errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed, "qc_sdk_msg_payment_verification_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
                    } else if (responseMessage.contains("host") || responseMessage.contains("hostname")) {
                        errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed, "qc_sdk_msg_payment_verification_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
                    } else {
                        errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed, "qc_sdk_msg_payment_verification_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
                    }
                }
            }

            // The box is shown only while AppConfig.isAdsEnabled is false, but the purchase
            // callback below is sent either way.
            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(errorMsg, activity);
            }
            // If put throws, the trace is printed and the callback still goes out with an empty
            // object; every failure branch below follows this same pattern.
            JSONObject productDetail = new JSONObject();
            try {
                productDetail.put("sku", productDetails.getProductId());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // All transport and HTTP failures are reported with code 17 and the composed text.
            SdkUtil.sendPurchaseCallback(productDetail, 17, errorMsg);

    }

    @Override
    public void onSuccess(String content) {
        // A null body is treated as a failed verification with code 11. Both the full-width and
        // the ASCII colon are stripped from the localized text, since no detail follows it here.
        if (content == null) {
            String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed, "qc_sdk_msg_payment_verification_failed").replace("\uff1a", "").replace(":", "");
            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(errorMsg, activity);
            }
            JSONObject productDetail = new JSONObject();
            try {
                productDetail.put("sku", productDetails.getProductId());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            SdkUtil.sendPurchaseCallback(productDetail, 11, errorMsg);
            return;
        }
        Log.d("BillMgr", "user pay check decContent = " + content);
        try {
            JSONObject userPayCheckData = new JSONObject(content);
            // getBoolean throws if "status" is missing or not a boolean, which lands in the
            // JSONException branch with code -1.
            boolean status = userPayCheckData.getBoolean("status");
            // A passing check only resumes the purchase; no purchase callback is sent from this
            // branch.
            if (status) {
                if (callback != null) {
                    callback.run();
                }
                return;
            }

            // A missing or non-integer "code" yields -101, so a body without a code is handled the
            // same as code 200 and its "data" object is read.
            int code = userPayCheckData.optInt("code", -101);
            if (code == 200 || code == -101) {
                // getJSONObject throws when "data" is missing or is not an object, which also ends
                // in the JSONException branch.
                JSONObject data = userPayCheckData.getJSONObject("data");
                if (data == null) {
                    String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed, "qc_sdk_msg_payment_verification_failed").replace("\uff1a", "").replace(":", "");
                    if (!AppConfig.isAdsEnabled) {
                        ActivityUtil.openMsgBox(errorMsg, activity);
                    }
                    JSONObject productDetail = new JSONObject();
                    try {
                        productDetail.put("sku", productDetails.getProductId());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    SdkUtil.sendPurchaseCallback(productDetail, 11, errorMsg);
                    return;
                }
                // optInt returns 0 when "status" is absent, so such a data object takes the final
                // else branch and is reported with code 11.
                int dataStatus = data.optInt("status");
                if (dataStatus == 1) {
                    // The user must enter a birthday before the purchase can go on
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The update request gets onUpdated, which runs callback, through
                            // BindBirthdayCallback. The purchase is not resumed directly from the
                            // birthday entry.
                            AlertManager.getInstance().show(activity, new AgeVerifyDialog.AgeVerifyListener() {
                                @Override
                                public void onSuccess(String birthday) {
                                    ProductDetails details = productDetails;
                                    Runnable onUpdated = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.run();
                                            }
                                        }
                                    };
                                    HashMap headers = new HashMap<>();
                                    // The signed-in account's token is read for the bearer header.
                                    headers.put("Authorization", "Bearer " + ActivityDialogHelper.INSTANCE.getAccessToken());
                                    // Accept-Language carries the current app language from
                                    // AppLanguageUtils.
                                    headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
                                    // The request body holds only the birthday string, exactly as
                                    // the dialog returned it.
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("birthday", birthday);
                                    // The update is a POST to the URL that SdkUtil.buildUrl builds
                                    // from the template, and its result goes to
                                    // BindBirthdayCallback.
                                    new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.gameservice.example/user/update")}, headers, params,
                                            HttpClient.HttpMethod2.POST, new BindBirthdayCallback(details, onUpdated), true);
                                }

                                // If birthday entry does not succeed, the purchase is reported as
                                // cancelled with code 3 on the UI thread, and no message box is
                                // shown.
                                @Override
                                public void onFailure() {
                                    ActivityUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject productDetail = new JSONObject();
                                            try {
                                                productDetail.put("sku", productDetails.getProductId());
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }
                                            SdkUtil.sendPurchaseCallback(productDetail, 3, "userPayCheck cancel");
                                        }
                                    });
                                }
                            });
                        }
                    });

                } else if (dataStatus == 2) {
                    // Data status 2 sends a fixed message text with code 12 on the UI thread. When
                    // AppConfig.isAdsEnabled is false, it also shows that same text in a
                    // QCAlertDialog with a null title.
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject productDetail = new JSONObject();
                            try {
                                productDetail.put("sku", productDetails.getProductId());
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            SdkUtil.sendPurchaseCallback(productDetail, 12, "\u4eca\u6708\u306e\u8cfc\u5165\u4e0a\u9650\u91d1\u984d\u306b\u9054\u3057\u3066\u3044\u307e\u3059\u3002\n\u6708\u304c\u5207\u308a\u66ff\u308f\u308b\u307e\u3067\u3001\u8ab2\u91d1\u30a2\u30a4\u30c6\u30e0\u3092\u8cfc\u5165\u3059\u308b\u3053\u3068\u306f\u3067\u304d\u307e\u305b\u3093\u3002\n\n\u8cfc\u5165\u91d1\u984d\u4e0a\u9650\u306f\u4e0b\u8a18\u306e\u3068\u304a\u308a\u3067\u3059\u3002\n16\u6b73\u672a\u6e80\u3000\u3000\u3000\u3000\u3000\u30001\u30f6\u6708\u30005000\u5186\u307e\u3067\n16\u6b73\u4ee5\u4e0a18\u6b73\u672a\u6e80\u3000\u30001\u30f6\u6708\u300020000\u5186\u307e\u3067\n18\u6b73\u4ee5\u4e0a\u3000\u3000\u3000\u3000\u3000\u3000 \u5236\u9650\u306a\u3057");
                            if (!AppConfig.isAdsEnabled) {
                                QCAlertDialog.buildDialog(activity, null, "\u4eca\u6708\u306e\u8cfc\u5165\u4e0a\u9650\u91d1\u984d\u306b\u9054\u3057\u3066\u3044\u307e\u3059\u3002\n\u6708\u304c\u5207\u308a\u66ff\u308f\u308b\u307e\u3067\u3001\u8ab2\u91d1\u30a2\u30a4\u30c6\u30e0\u3092\u8cfc\u5165\u3059\u308b\u3053\u3068\u306f\u3067\u304d\u307e\u305b\u3093\u3002\n\n\u8cfc\u5165\u91d1\u984d\u4e0a\u9650\u306f\u4e0b\u8a18\u306e\u3068\u304a\u308a\u3067\u3059\u3002\n16\u6b73\u672a\u6e80\u3000\u3000\u3000\u3000\u3000\u30001\u30f6\u6708\u30005000\u5186\u307e\u3067\n16\u6b73\u4ee5\u4e0a18\u6b73\u672a\u6e80\u3000\u30001\u30f6\u6708\u300020000\u5186\u307e\u3067\n18\u6b73\u4ee5\u4e0a\u3000\u3000\u3000\u3000\u3000\u3000 \u5236\u9650\u306a\u3057", false, false, false).show();
                            }
                        }
                    });
                } else {
                    // Any other data status uses the "message" inside data. The box is skipped
                    // when that text is empty, but the callback is still sent with it, since
                    // optString gives an empty string when the key is absent.
                    String errorMsg = data.optString("message");
                    if (!TextUtils.isEmpty(errorMsg) && !AppConfig.isAdsEnabled) {
                        ActivityUtil.openMsgBox(errorMsg, activity);
                    }
                    JSONObject productDetail = new JSONObject();
                    try {
                        productDetail.put("sku", productDetails.getProductId());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    SdkUtil.sendPurchaseCallback(productDetail, 11, errorMsg);
                }
            } else {
                // A code other than 200 or -101 reads "message" from the top level rather than
                // from data, with the same rule for empty text.
                String str = userPayCheckData.optString("message");
                if (!TextUtils.isEmpty(str) && !AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(str, activity);
                }
                JSONObject productDetail = new JSONObject();
                try {
                    productDetail.put("sku", productDetails.getProductId());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                SdkUtil.sendPurchaseCallback(productDetail, 11, str);
            }
        } catch (JSONException json) {
            // Any JSON problem in the body reports code -1 and also passes the exception text to
            // HttpWrapper.reportSdkLog.
            json.printStackTrace();
            JSONObject productDetail = new JSONObject();
            try {
                productDetail.put("sku", productDetails.getProductId());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            SdkUtil.sendPurchaseCallback(productDetail, -1, "user pay check JSONException");
            HttpWrapper.reportSdkLog("user pay check JSONException" + json.toString() + json.getLocalizedMessage());
        }
    }
}
