/*
 * Routes a ResultCallback result: a non-null value posts an InitPrivacyAuditRunnable and a null
 * one posts the host-lookup dialog runnable, both on the UI thread, after the static HttpClient
 * timeout is set to 3500 ms in either case. The stored QCPlatformEx, activity and JSON are what
 * the dialog, retry and init-check runnables later read back.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class QCPlatformExVerifyCallback implements ResultCallback {
    public final QCPlatformEx qcPlatformEx;
    public final Activity activity;
    public final JSONObject json;
    
    public QCPlatformExVerifyCallback(QCPlatformEx platformEx, Activity activity, JSONObject json) {
        this.qcPlatformEx = platformEx;
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void onResult(Object context) {
        HttpClient.timeoutMs = 3500;
        if (context != null) {
            ActivityUtil.runOnUIThread(new InitPrivacyAuditRunnable(this));
        } else {
            ActivityUtil.runOnUIThread(new QCPlatformExLookupDialogRunnable(this));
        }
    }
}
