/*
 * Handles the reply to a social-account unbind request. Every failure shows a message through
 * LoginHelper.instance.showLoginMessageOnUi, except 200/408 errors without a timeout. Every
 * failure also calls onUnbindFailed on the listener, while a true status posts UnbindSuccessTask.
 * onUnbindFailed runs on the calling thread, whereas the success task goes through the UI thread.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result handler for unbinding a social account. listener is cast to
 * UnbindResultListener before every use, so it must implement that interface or the
 * cast throws ClassCastException.
 */
public class UnbindCallback implements HttpClient.HttpCallback2{
    public final Activity activity;
    public final LoginHelper.LoginStateListener listener;

    public UnbindCallback(ActivityDialogHelper loginHelper, Activity activity,LoginHelper.LoginStateListener listener) {
        this.activity = activity;
        this.listener = listener;

    }

    @Override
    public void onError(int i, String s, Exception e) {
        Log.e("unbindSocialiteAccount", "onError: " + s);
        // onUnbindFailed is called once at the start for every error code, before the message is
        // chosen and directly on the calling thread.
        if (listener != null) {
            ((UnbindResultListener) listener).onUnbindFailed();
        }
        // For 200 and 408 only a timeout exception produces a message, posted to the UI thread.
        // Other exceptions with these codes return after the failure notice alone.
        if (i == 200 || i == 408) {
            if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginHelper.instance.showLoginMessageOnUi(activity, ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out"), false, false);
                    }
                });
            }
            return;
        }
        // The fallback appends the raw code, for example 503 gives the unbind-failed text followed
        // by "(503)". Codes 0 and -1 with non-empty text replace it with an SSL, host lookup or
        // network-down cause, tested in that order.
        String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_unbind_account_failed, "qc_sdk_unbind_account_failed") + "(" + i + ")";
        if (i == 0 || i == -1) {
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("SSL")) {
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_unbind_account_failed, "qc_sdk_unbind_account_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
                } else if (s.contains("host") || s.contains("hostname")) {
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_unbind_account_failed, "qc_sdk_unbind_account_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
                } else {
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_unbind_account_failed, "qc_sdk_unbind_account_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
                }
            }

        }
        LoginHelper.instance.showLoginMessageOnUi(activity, errorMsg, false, true);
    }

    @Override
    public void onSuccess(String s) {
        Log.d("unbindSocialiteAccount", "onSuccess: " + s);
        if (s == null) {
            // A null body shows the plain unbind-failed text, with no colon stripping.
            String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_unbind_account_failed, "qc_sdk_unbind_account_failed");
            LoginHelper.instance.showLoginMessageOnUi(activity, errorMsg, false, true);
            if (listener != null) {
                ((UnbindResultListener) listener).onUnbindFailed();
            }
            return;
        }
        try {
            JSONObject unbindSocialiteAccountData = new JSONObject(s);
            // A missing or non-boolean "status", or a false status without "message", throws and
            // is handled by the catch below.
            boolean status = unbindSocialiteAccountData.getBoolean("status");
            if (status){
                JSONObject userInfo = unbindSocialiteAccountData.optJSONObject("data");
                if (listener != null) {
                    UnbindResultListener unbindResultListener = (UnbindResultListener) listener;
                    ActivityUtil.runOnUIThread(new UnbindSuccessTask(unbindResultListener));
                }
            } else{
                // The server's "message" is shown before the listener hears of the failure.
                LoginHelper.instance.showLoginMessageOnUi(activity, unbindSocialiteAccountData.getString("message"), false, true);
                if (listener != null) {
                    ((UnbindResultListener) listener).onUnbindFailed();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception's own localized text is shown to the user here, not a localized SDK
            // string.
            LoginHelper.instance.showLoginMessageOnUi(activity, e.getLocalizedMessage(), false, true);
            if (listener != null) {
                ((UnbindResultListener) listener).onUnbindFailed();
            }
        }
    }
}
