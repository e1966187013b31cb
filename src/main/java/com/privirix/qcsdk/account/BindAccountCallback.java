/*
 * Bridges the bind reply to a BindResultListener: success hands it the account given at
 * construction, and every failure path shows a message through LoginHelper before calling
 * onCancel.
 */
package com.privirix.qcsdk.account;

import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

/**
 * Handles the /user/bind reply of an account bind: status true reports the bound account through
 * the listener's onLoginSuccess; anything else shows the message and calls onCancel.
 */
public class BindAccountCallback implements HttpClient.HttpCallback2 {
    public final LoginHelper loginHelper;
    public final BindResultListener listener;
    public final AccountInfo account;

    public BindAccountCallback(LoginHelper loginHelper, BindResultListener listener, AccountInfo account) {
        this.loginHelper = loginHelper;
        this.listener = listener;
        this.account = account;
    }

    @Override
    public void onError(int code, String msg, Exception e) {
        Log.e("bindAccount", "onError: " + msg);
        // The localized failure text gets the code appended, so a code of 500 makes it end in
        // (500).
        String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed, "qc_sdk_bind_account_failed") + "(" + code + ")";
        loginHelper.showLoginMessageOnUi(listener.activity, message, false, true);
        listener.onCancel();
    }

    @Override
    public void onSuccess(String s) {
        try {
            JSONObject json = new JSONObject(s);
            // getBoolean throws when status is missing or not a boolean, which lands in the catch
            // below like unparseable JSON.
            if (!json.getBoolean("status")) {
                loginHelper.showLoginMessageOnUi(listener.activity, json.optString("message"), false, true);
                listener.onCancel();
                return;
            }
            // This call sits inside the try, so an exception it throws is also shown and followed
            // by onCancel.
            listener.onLoginSuccess(account);
        } catch (Exception e) {
            e.printStackTrace();
            loginHelper.showLoginMessageOnUi(listener.activity, e.getLocalizedMessage(), false, true);
            listener.onCancel();
        }
    }
}
