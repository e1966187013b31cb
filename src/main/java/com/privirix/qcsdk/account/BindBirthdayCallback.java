/*
 * Handles the server reply to the bind user birthday request made for the purchase of
 * productDetails. Every failure ends in a purchase callback that carries only the product's sku
 * and an error code, plus a message box while AppConfig.isAdsEnabled is false. A reply that parses
 * and has a true status runs successCallback instead and sends no purchase callback itself. Both
 * fields are fixed at construction and read by both onError and onSuccess.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBirthdayCallback implements HttpClient.HttpCallback2 {
    /**
     * Source of the sku sent in each failure callback; getProductId is called on it in every
     * failure path, so it must be non-null.
     */
    public final ProductDetails productDetails;
    /**
     * Run only when the reply parses and its status is true; when null, a successful reply does
     * nothing.
     */
    public final Runnable successCallback;

    // 构造函数，用于初始化回调参数
    public BindBirthdayCallback(ProductDetails productDetails, Runnable runnable) {
        this.productDetails = productDetails;
        successCallback = runnable;
    }

    @Override
    public void onError(int responseCode, String errMsg, Exception e) {
        // 定义错误信息
        if (responseCode != 200 && responseCode != 408) {
            String errorMessage = "年齢認証失敗";
            errorMessage = errorMessage + "(" + responseCode + ")";
            // For codes 0 and -1 with a message text, the numeric code in the parentheses is
            // replaced by a localized reason. The message is checked for "SSL" first, then for
            // "host", and anything else counts as network down. Example: code 0 with "Unable to
            // resolve host" gives the host lookup text.
            if ((responseCode == 0 || responseCode == -1) && !TextUtils.isEmpty(errMsg)) {
                if (errMsg.contains("SSL")) {
                    errorMessage = "年齢認証失敗" + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
                } else if (errMsg.contains("host") || errMsg.contains("hostname")) {
                    errorMessage = "年齢認証失敗" + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
                } else {
                    errorMessage = "年齢認証失敗" + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
                }
            }

            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(errorMessage);
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sku", this.productDetails.getProductId());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // Code 17 is used for both the generic failure and the timeout failure.
            SdkUtil.sendPurchaseCallback(jsonObject, 17, errorMessage);
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            // 异常类型判定 超时 方法运行UI线程
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (!AppConfig.isAdsEnabled) {
                        ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out"));
                    }
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("sku", BindBirthdayCallback.this.productDetails.getProductId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SdkUtil.sendPurchaseCallback(jSONObject, 17, ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out"));
                }
            });
        }


    }

    @Override
    public void onSuccess(String decContent) {
        // 回包为null
        if (decContent == null) {
            // A null body reports code 11 and uses the same fixed text for the dialog and the
            // callback.
            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox("サーバの応答の取得に失敗しました");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sku", this.productDetails.getProductId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SdkUtil.sendPurchaseCallback(jsonObject, 11, "サーバの応答の取得に失敗しました");
        } else {
            Log.d("BillMgr", "bind user birthday decContent = " + decContent);

            try {
                JSONObject json = new JSONObject(decContent);
                // A missing or non-boolean "status", or a missing "message", throws JSONException.
                // Control then jumps to the catch below and reports code -1 instead of 11.
                if (!json.getBoolean("status")) {
                    if (!AppConfig.isAdsEnabled) {
                        ActivityUtil.openMsgBox(json.getString("message"));
                    }
                    // 构建JSON对象 错误回包
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("sku", this.productDetails.getProductId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SdkUtil.sendPurchaseCallback(jsonObject, 11, json.getString("message"));
                } else if (this.successCallback != null) {
                    // 运行回调的run方法
                    this.successCallback.run();
                }
            } catch (JSONException e2) {
                // Parse failures are also sent to the server log before the purchase callback with
                // code -1.
                e2.printStackTrace();
                HttpWrapper.reportSdkLog("update User Birthday JSONException" + e2.toString() + e2.getLocalizedMessage());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("sku", this.productDetails.getProductId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SdkUtil.sendPurchaseCallback(jsonObject, -1, "update User Birthday JSONException");
            }
        }
    }
}
