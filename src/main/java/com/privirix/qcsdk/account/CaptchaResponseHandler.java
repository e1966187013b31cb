package com.privirix.qcsdk.account;

import android.app.Activity;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

/**
 * Handles the captcha reply: on code 200 the resend button (tag is its text) counts down 60
 * seconds; otherwise the server message, or the network message, is shown.
 */
public class CaptchaResponseHandler implements HttpClient.HttpCallback2 {
    public final VerifyType method;
    public final String tag;
    public final RequestListener listener;

    public CaptchaResponseHandler(VerifyType method, String tag, RequestListener listener) {
        this.method = method;
        this.tag = tag;
        this.listener = listener;
    }

    private static void dismissProgress() {
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityUtil.getCurrentActivity();
                if (activity instanceof QCBaseActivity) {
                    ((QCBaseActivity) activity).dismissAlert();
                }
            }
        });
    }

    @Override
    public void onError(int statusCode, String error, Exception e) {
        dismissProgress();
        String msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down");
        ActivityUtil.openMsgBox(msg);
        if (listener != null) {
            listener.onResult(false, msg);
        }
    }

    @Override
    public void onSuccess(String response) {
        dismissProgress();
        Log.d("CAPTCHA", method + " msg = " + response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code") == 200) {
                ResendCodeTimer.defaultInstance.startCountdown(tag, 60);
                if (listener != null) {
                    listener.onResult(true, null);
                }
                return;
            }
            String msg = json.optString("message");
            ActivityUtil.openMsgBox(msg);
            if (listener != null) {
                listener.onResult(false, msg);
            }
        } catch (Exception e) {
            onError(0, e.getLocalizedMessage(), e);
        }
    }
}
