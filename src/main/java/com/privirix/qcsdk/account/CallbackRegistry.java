/*
 * Keeps SDK callbacks in static fields. getCallback never returns null: while no callback is
 * assigned, it creates and stores an implementation whose methods all do nothing, so events are
 * silently dropped. notifyBindAccountSuccess delivers a bind-success message to each non-null
 * entry of the callbacks list. The single callback and the list are independent, so registering in
 * one does not affect the other.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.QCSDKCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CallbackRegistry {
    /**
     * In the code shown, only notifyBindAccountSuccess reads this list. A callback must be added
     * here to receive bind-success events.
     */
    public static List<QCSDKCallback> callbacks = new ArrayList<>();
    /**
     * Read through getCallback. If this is left null, the first call stores a no-op instance here,
     * and later callers keep receiving it until the field is reassigned.
     */
    public static QCSDKCallback callback = null;

    public static QCSDKCallback getCallback() {
        if (callback == null) {
            // Every method body below is empty, so purchase, login, share and review results go
            // nowhere until a real callback is assigned.
            callback = new QCSDKCallback() {
                @Override
                public void purchaseCallback(JSONObject msg) {

                }

                @Override
                public void sendShareCallback(JSONObject msg) {

                }

                @Override
                public void initSuccess() {

                }

                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onLoginSuccess(JSONObject msg) {

                }

                @Override
                public void initFail() {

                }

                @Override
                public void onLoginFail() {

                }

                @Override
                public void onLogoutSuccess(JSONObject msg) {

                }

                @Override
                public void onBindAccountSuccess(JSONObject msg) {

                }

                @Override
                public void checkPrivacySuccess() {

                }

                @Override
                public void checkPrivacyFail() {

                }

                @Override
                public void querySkuDetailsSuccess(List<String> skuItemList) {

                }

                @Override
                public void querySkuDetailsUnavailable(List<String> skuItemList) {

                }

                @Override
                public void onServiceMsgUnreadCountChanged(int unreadCount) {

                }

                @Override
                public void lineShareCallback(JSONObject msg) {

                }

                @Override
                public void onReviewFlowResult(boolean result) {

                }

                @Override
                public void instagramShareCallback(JSONObject msg) {

                }

                @Override
                public void fbShareMediaCallback(JSONObject msg) {

                }

                @Override
                public void fbSharePhotoCallback(JSONObject msg) {

                }

                @Override
                public void fbShareVideoCallback(JSONObject msg) {

                }

                @Override
                public void twShareLinkCallback(JSONObject msg) {

                }

                @Override
                public void fbShareLinkCallback(JSONObject msg) {

                }

                @Override
                public void tiktokShareCallback(JSONObject msg) {

                }
            };
        }
        return callback;
    }

    public static void notifyBindAccountSuccess(final JSONObject msg) {
        List<QCSDKCallback> cbs = callbacks;
        // With a null or empty list there is nothing to notify, and the message is dropped.
        if (cbs == null || cbs.size() == 0) {
            return;
        }
        for (final QCSDKCallback cb: callbacks) {
            // Null entries in the list are skipped instead of throwing.
            if (cb != null) {
                cb.onBindAccountSuccess(msg);
            }
        }
    }
}
