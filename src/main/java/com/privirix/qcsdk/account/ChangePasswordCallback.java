/*
 * Reacts to the result of a change-password request, reporting every failure only as a message box
 * on the stored activity. A JSON reply with a true status instead hands control to the callback's
 * onPasswordChangeSuccess. Failure text is built from localized strings, with the reason chosen
 * from the response code and error message.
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
 * 修改密码回调类，实现密码修改的网络请求回调接口
 */
public class ChangePasswordCallback implements HttpClient.HttpCallback2 {
    public final Activity activity;
    /**
     * When non-null, this must be a ChangePasswordCallback2, because the success path casts it;
     * when null, a successful change shows nothing.
     */
    public final PlaceholderInterface callback;

    public ChangePasswordCallback(LoginHelper loginHelper, Activity activity, PlaceholderInterface callback) {
        this.activity = activity;
        this.callback=callback;
    }

    @Override
    public void onError(int i, String str, Exception exc) {
        // With 200 or 408, nothing is shown unless the exception is a TimeoutException or
        // SocketTimeoutException. Any other code shows the localized failure text with the code in
        // parentheses, for example "(404)".
        if (i != 200 && i != 408) {
            String localizedString = ActivityUtil.getLocalizedString(R.string.qc_sdk_change_password_failed, "qc_sdk_change_password_failed");
            String errorMessage = localizedString + "(" + i + ")";
            // For codes 0 and -1 with a message, "SSL" is checked first. A message with neither
            // "host" nor "hostname" means network down, and otherwise the host lookup reason is
            // used.
            if ((i == 0 || i == -1) && !TextUtils.isEmpty(str)) {
                if (str.contains("SSL")) {
                    errorMessage = localizedString + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
                } else if (!str.contains("host") && !str.contains("hostname")) {
                    errorMessage = localizedString + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
                } else {
                    errorMessage = localizedString + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
                }
            }
            ActivityUtil.openMsgBox(errorMessage, this.activity);
        } else if (exc instanceof TimeoutException || (exc instanceof SocketTimeoutException)) {
            // Posted to the UI thread because onError may be called from a background thread.
            ActivityUtil.runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out"), ChangePasswordCallback.this.activity);
                }
            });
        }
    }

    @Override
    public void onSuccess(String str) {
        if (str == null) {
            // Both full-width "：" and ASCII ":" are removed from the localized failure text before
            // it is shown, so "X：" becomes "X".
            String str2 = ActivityUtil.getLocalizedString(R.string.qc_sdk_change_password_failed, "qc_sdk_change_password_failed").replace("：", "").replace(":", "");
            ActivityUtil.openMsgBox(str2, this.activity);
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A true status hands off to the callback. Otherwise the server's "message" is shown,
            // and a missing key throws into the catch, which shows the colon-stripped failure
            // text.
            if (jSONObject.getBoolean("status")) {
                PlaceholderInterface placeholderInterface = this.callback;
                if (placeholderInterface != null) {
                    ((ChangePasswordCallback2)placeholderInterface).onPasswordChangeSuccess();
                    return;
                }
                return;
            }
            ActivityUtil.openMsgBox(jSONObject.getString("message"), this.activity);
        } catch (JSONException e) {
            e.printStackTrace();
            String str3 = ActivityUtil.getLocalizedString(R.string.qc_sdk_change_password_failed, "qc_sdk_change_password_failed").replace("：", "").replace(":", "");
            ActivityUtil.openMsgBox(str3, this.activity);
        }
    }

}
