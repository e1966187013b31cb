/*
 * Handles the reply to an order-state query and decides whether the purchase is finished, needs
 * another query, or has failed. The constructor sets one of two modes. With a ResultCallback,
 * every outcome ends in onResult, with a fresh Object for success and null for anything else, and
 * re-queries count retryLimit down. Without one, outcomes go to SdkUtil: consumePurchase on
 * success, or sendPurchaseCallback with an optional message box on failure. A re-query is a new
 * SdkUtil.queryOrder call carrying the same payType, orderId and orderData.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryCallback implements HttpClient.HttpCallback2 {
    public final ResultCallback resultCallback;
    public final JSONObject orderData;
    public final String orderId;
    /**
     * Remaining re-queries in callback mode. Each re-query passes retryLimit - 1, and reaching
     * zero ends with onResult(null). For example, 2 allows queries with 1 and then 0, and the next
     * retry or pending reply fails. Without a callback the value is passed on unchanged, so this
     * class puts no bound on those re-queries.
     */
    public final int retryLimit;
    public final String payType;

    public OrderQueryCallback(ResultCallback resultCallback, JSONObject orderData, String orderId, int retryLimit, String payType) {
        this.resultCallback = resultCallback;
        this.orderData = orderData;
        this.orderId = orderId;
        this.retryLimit = retryLimit;
        this.payType = payType;
    }

    @Override
    public void onSuccess(String result) {
        // A null body counts as failed verification. Callback mode reports null. Otherwise the
        // localized failure text goes to the purchase callback with code 15 and, unless
        // AppConfig.isAdsEnabled, also to a message box.
        if (result == null) {
            if (resultCallback != null) {
                resultCallback.onResult(null);
            } else {
                String msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed,
                        "qc_sdk_msg_payment_verification_failed");
                // Strips both full-width and ASCII colons from the localized text before it is
                // sent and shown. In onError the same string is instead followed by a
                // parenthesized detail.
                msg = msg.replace("：", "");
                msg = msg.replace(":", "");

                SdkUtil.sendPurchaseCallback(orderData, 15, msg);

                if (!AppConfig.isAdsEnabled)
                    ActivityUtil.openMsgBox(msg);
            }
        } else {
            String decContent = result;
            Log.d("BillMgr", "query order state decContent = " + decContent);

            try {
                // The body is parsed as JSON as-is. getBoolean and getString throw when a key is
                // missing, which sends control to the catch blocks below; those treat the order as
                // failed.
                final JSONObject jObject = new JSONObject(decContent);
                if (jObject.getBoolean("status")) {
                    JSONObject jData = jObject.getJSONObject("data");
                    if (jData == null) {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        } else {
                            SdkUtil.sendPurchaseCallback(orderData, 15, "qcsdk query order data null");
                        }
                        return;
                    }

                    if (jObject.getBoolean("status")) {
                        // The inner data.status string picks the outcome: finish, retry, pending,
                        // hang or invalid. Any other value is handled the same way as hang or
                        // invalid.
                        String subStatus = jData.getString("status");

                        // On finish, the callback gets a non-null Object as its success marker.
                        // Otherwise the purchase is consumed with orderData's extra field, which
                        // optString turns into an empty string when absent.
                        if ("finish".equals(subStatus)) {
                            if (resultCallback != null) {
                                resultCallback.onResult(new Object());
                            } else {
                                SdkUtil.consumePurchase(orderData, orderId, orderData.optString("extra"));
                            }
                        } else if ("retry".equals(subStatus)) {
                            if (resultCallback != null) {
                                if (retryLimit <= 0) {
                                    resultCallback.onResult(null);
                                } else {
                                    SdkUtil.queryOrder(payType, orderId, orderData, resultCallback, retryLimit - 1);
                                }
                            } else {
                                SdkUtil.queryOrder(payType, orderId, orderData, resultCallback, retryLimit);
                            }
                        } else if ("pending".equals(subStatus)) {
                            try {
                                // pending waits 2000 ms on the thread delivering this reply before
                                // re-querying, so that thread is blocked meanwhile. If the sleep
                                // is interrupted, the empty catch means neither a re-query nor a
                                // result follows.
                                Thread.sleep(2000);
                                if (resultCallback != null) {
                                    if (retryLimit <= 0) {
                                        resultCallback.onResult(null);
                                    } else {
                                        SdkUtil.queryOrder(payType, orderId, orderData, resultCallback, retryLimit - 1);
                                    }
                                } else {
                                    SdkUtil.queryOrder(payType, orderId, orderData, resultCallback, retryLimit);
                                }
                            } catch (InterruptedException ex) {
                            }
                        } else if ("hang".equals(subStatus) || "invalid".equals(subStatus)) {
                            if (resultCallback != null) {
                                resultCallback.onResult(null);
                            } else {
                                // optString yields an empty string when message is absent. The
                                // purchase callback still receives that empty text, but the
                                // message box is skipped.
                                String msg = jObject.optString("message");
                                SdkUtil.sendPurchaseCallback(orderData, 15, msg);
                                if (!TextUtils.isEmpty(msg)) {
                                    if (!AppConfig.isAdsEnabled)
                                        ActivityUtil.openMsgBox(msg);
                                }
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onResult(null);
                            } else {
                                String msg = jObject.optString("message");
                                SdkUtil.sendPurchaseCallback(orderData, 15, msg);
                                if (!TextUtils.isEmpty(msg)) {
                                    if (!AppConfig.isAdsEnabled)
                                        ActivityUtil.openMsgBox(msg);
                                }
                            }
                        }
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        } else {
                            String msg = jObject.optString("message");
                            SdkUtil.sendPurchaseCallback(orderData, 15, msg);
                            if (!TextUtils.isEmpty(msg)) {
                                if (!AppConfig.isAdsEnabled)
                                    ActivityUtil.openMsgBox(msg);
                            }
                        }
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(null);
                    } else {
                        // With a false top-level status, the server's message is required here and
                        // is used for both the purchase callback and the message box.
                        SdkUtil.sendPurchaseCallback(orderData, 15, jObject.getString("message"));
                        if (!AppConfig.isAdsEnabled)
                            ActivityUtil.openMsgBox(jObject.getString("message"));
                    }
                }
            } catch (JSONException enx) {
                // Any JSON failure, including a missing status, data or message key, fails the
                // order with code 15 and is also sent to the SDK log.
                enx.printStackTrace();
                //解析出错 订单失败
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                } else {
                    SdkUtil.sendPurchaseCallback(orderData, 15, "queryOrderState JSONException error");
                }
                HttpWrapper.reportSdkLog("queryOrderState JSONException" + enx.toString() + enx.getLocalizedMessage());
            } catch (Exception ex) {
                // Any other exception follows the same failure path and uses the same log prefix.
                ex.printStackTrace();
                //解析出错 订单失败
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                } else {
                    SdkUtil.sendPurchaseCallback(orderData, 15, "queryOrderState JSONException error");
                }
                HttpWrapper.reportSdkLog("queryOrderState JSONException" + ex.toString() + ex.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onError(int statusCode, String error, Exception ex) {
        //连接超时、读取超时时 执行retry
        //其他错误 返回失败
        if (statusCode == 200 || statusCode == 408) {
            if (ex instanceof TimeoutException || ex instanceof SocketTimeoutException) {
                if (resultCallback != null) {
                    if (retryLimit <= 0) {
                        resultCallback.onResult(null);
                    } else {
                        SdkUtil.queryOrder(payType, orderId, orderData, resultCallback, retryLimit - 1);
                    }
                } else {
                    SdkUtil.queryOrder(payType, orderId, orderData, resultCallback, retryLimit);
                }
            }
        } else {
            //网络错误导致订单失败
            String msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed,
                    "qc_sdk_msg_payment_verification_failed");
            msg += "(";
            msg += statusCode;
            msg += ")";

            // For status 0 or -1 with a non-empty error text, the code is replaced by a localized
            // cause. SSL in the text selects the SSL message, host or hostname selects the
            // host-lookup message, and anything else selects the network-down message.
            if (statusCode == 0 || statusCode == -1) {
                if (!TextUtils.isEmpty(error)) {
                    if (error.contains("SSL")) {
                        msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed,
                                "qc_sdk_msg_payment_verification_failed");
                        msg += "(";
                        msg += ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail,
                                "qc_sdk_android_share_ssl_fail");
                        msg += ")";
                    } else if (error.contains("host") || error.contains("hostname")) {
                        msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed,
                                "qc_sdk_msg_payment_verification_failed");
                        msg += "(";
                        msg += ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup,
                                "qc_sdk_android_share_host_lookup");
                        msg += ")";
                    } else {
                        msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_payment_verification_failed,
                                "qc_sdk_msg_payment_verification_failed");
                        msg += "(";
                        msg += ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down,
                                "qc_sdk_giab_network_down");
                        msg += ")";
                    }
                }
            }

            // This network-failure path reports code 17 to the purchase callback, whereas
            // onSuccess uses 15.
            if (resultCallback != null) {
                resultCallback.onResult(null);
            } else {
                SdkUtil.sendPurchaseCallback(orderData, 17, msg);
                if (!AppConfig.isAdsEnabled)
                    ActivityUtil.openMsgBox(msg);
            }
        }
    }
}
