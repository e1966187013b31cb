/*
 * Declares the events an implementer receives: init, login, bind and logout results with account
 * JSON, purchase results, one callback per share target, the review flow outcome, the unread
 * service message count, SKU detail query results and the privacy check outcome. An implementing
 * class has to provide every method.
 */
package com.privirix.qcsdk.abroad;

import java.util.List;

import org.json.JSONObject;

public interface QCSDKCallback {
    void initSuccess();
    void initFail();

    void onLoginSuccess(JSONObject accountInfo);
    void onBindAccountSuccess(JSONObject accountInfo);
    void onLogoutSuccess(JSONObject accountInfo);
    void onLoginFail();
    void onLoginCancel();

    void purchaseCallback(JSONObject purchaseInfo);

    void fbShareLinkCallback(JSONObject info);
    void fbSharePhotoCallback(JSONObject info);
    void fbShareMediaCallback(JSONObject info);
    void fbShareVideoCallback(JSONObject info);
    void twShareLinkCallback(JSONObject info);
    void sendShareCallback(JSONObject info);
    void lineShareCallback(JSONObject info);
    void instagramShareCallback(JSONObject info);
    void tiktokShareCallback(JSONObject info);
    void onReviewFlowResult(boolean success);

    void onServiceMsgUnreadCountChanged(int unreadCount);

    void querySkuDetailsSuccess(List<String> skuList);
    void querySkuDetailsUnavailable(List<String> skuList);
    void checkPrivacySuccess();
    void checkPrivacyFail();
}
