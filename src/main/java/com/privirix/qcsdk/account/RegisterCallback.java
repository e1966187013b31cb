/*
 * Turns the result of an email registration request into UI feedback. On every outcome the
 * listener first gets a RegisterViewTask on the UI thread. After that, a success posts
 * RegisterSuccessTask, while each failure opens a message box with server text or localized text.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the email registration response and reports it to its LoginHelper.LoginFlowCallback.
 */
public class RegisterCallback implements HttpClient.HttpCallback2 {

    /**
     * May be null; when it is, no view or success task is posted and only message boxes appear.
     */
    public final LoginHelper.LoginFlowCallback listener;
    public final Activity activity;
    public final String mEmail;
    public final String mPassword;

    public RegisterCallback(LoginHelper loginHelper, LoginHelper.LoginFlowCallback stateListener, Activity activity, String normalEmailRegisterData, String normalEmailRegisterData2){
        this.listener = stateListener;
        this.activity = activity;
        this.mEmail = normalEmailRegisterData;
        this.mPassword = normalEmailRegisterData2;
    }

    @Override
    public void onError(int i, String s, Exception e) {
        // The view task is posted before the error is classified, so it runs for every error code.
        if (listener != null) {
            ActivityUtil.runOnUIThread(new RegisterViewTask((LoginHelper.LoginFlowCallback)listener));
        }
        // Codes 200 and 408 show only a timeout or a network-down message and skip the numbered
        // failure text below. The choice depends on whether the exception is a TimeoutException or
        // a SocketTimeoutException.
        if (i == 200 || i == 408) {
            if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out"), activity);
                    }
                });
            } else {
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down"), activity);
                    }
                });
            }
            return;
        }
        // The fallback text carries the raw code, for example a 404 gives the registration-failed
        // text followed by "(404)". Codes 0 and -1 with a non-empty message swap the number for an
        // SSL, host lookup or network-down cause, checked in that order.
        String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_register_failed, "qc_sdk_register_failed") + "(" + i + ")";
        if (i == 0 || i == -1) {
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("SSL")) {
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_register_failed, "qc_sdk_register_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
                } else if (s.contains("host") || s.contains("hostname")) {
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_register_failed, "qc_sdk_register_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
                } else {
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_register_failed, "qc_sdk_register_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
                }
            }
                
        }
        ActivityUtil.openMsgBox(errorMsg, this.activity);
    }

    @Override
    public void onSuccess(String s) {
        // As in onError, the view task is posted first, whatever the body holds.
        if (listener != null) {
            ActivityUtil.runOnUIThread(new RegisterViewTask((LoginHelper.LoginFlowCallback)listener));
        }
        if (s == null) {
            // A null body shows the registration-failed text with the full-width and ASCII colons
            // removed.
            String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_register_failed, "qc_sdk_register_failed").replace("\uff1a", "").replace(":", "");
            ActivityUtil.openMsgBox(errorMsg, this.activity);
            return;
        }
        try {
            JSONObject loginData = new JSONObject(s);
            boolean status = loginData.getBoolean("status");

            // A true status only posts RegisterSuccessTask; no message box is opened on success.
            if (status) {
                if (listener != null) {
                    ActivityUtil.runOnUIThread(new RegisterSuccessTask((LoginHelper.LoginFlowCallback)listener));
                }

            } else {
                // On a false status the server's "message" text is shown unchanged.
                String errorMsg2 = loginData.getString("message");
                ActivityUtil.openMsgBox(errorMsg2, this.activity);
            }
        } catch (JSONException e) {
            // A malformed body or a missing "status" or "message" key is printed and the user
            // sees the generic failure text.
            e.printStackTrace();
            String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_register_failed, "qc_sdk_register_failed").replace("\uff1a", "").replace(":", "");
            ActivityUtil.openMsgBox(errorMsg, this.activity);
        }
    }

}
