/*
 * Sends one error line to the server as an encrypted POST. The body is built from a payload
 * holding the message, and the headers describe the app build and the device. LogReporter's timers
 * create these tasks and run them on its upload pool. When the request yields a non-null result,
 * the line is removed from LogReporter.pendingLogs. That removal is what stops the five-second
 * flush from resending it.
 */
package com.privirix.qcsdk.account;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.util.ActivityUtil;

import java.util.HashMap;

/**
 * Handles individual error report tasks.
 */
public class ErrorReportTask implements Runnable {
    /**
     * The line to upload. It is also the value removed from pendingLogs on success, so it must
     * equal the queued entry.
     */
    public final String errorMessage;

    /**
     * The reporter argument is not stored.
     */
    public ErrorReportTask(LogReporter logger, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        final String message = errorMessage;
        // A null result leaves the line queued, so a later flush tick sends it again. Removal by
        // value deletes only the first equal entry, and lines that came from the log file are not
        // in the list, so for them the removal changes nothing.
        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    LogReporter.pendingLogs.remove(errorMessage);
                }
            }
        };

        Log.d("HttpUtil", "reportError2 - " + message);
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("message", message);

        // SdkUtil.buildUrl fills the host placeholder in the pattern.
        String url = SdkUtil.buildUrl("https://%s.sdk-vendor.example/error");
        // The payload map is encrypted into the request body, and the response is passed through
        // HttpWrapper.decryptor before it reaches the callback.
        String body = HttpWrapper.encryptBody(payload);
        HashMap<String, String> headers = new HashMap<>();
        String networkType = DeviceInfo.getNetworkType(ActivityUtil.getAppContext());
        // Headers always sent: build mode from the debuggable flag, game id, version name, package
        // name, signature digest, the SDK version constant and the OS release prefixed with
        // "android ". Appending "" to the version name turns a null into the text "null".
        headers.put("X-Env-Mode", ActivityUtil.isDebuggable(ActivityUtil.getAppContext()) ? "debug" : "release");
        headers.put("X-Game-Id", ActivityUtil.getQcGameID());
        headers.put("X-Game-Version", ActivityUtil.getVersionName(ActivityUtil.getAppContext()) + "");
        headers.put("X-Game-Package", ActivityUtil.getAppPackageName());
        headers.put("X-Game-Sign", CryptoUtil.getSignatureMd5(ActivityUtil.getAppContext()));
        headers.put("X-Sdk-Version", "3.8.10");
        headers.put("X-Device-Os", "android " + Build.VERSION.RELEASE);
        String googleAdId;
        // The advertising id is read while holding the DeviceInfo class monitor. The header is
        // added only when a non-empty value is cached.
        synchronized (DeviceInfo.class) {
            googleAdId = DeviceInfo.cachedValue;
        }
        if (!TextUtils.isEmpty(googleAdId)) {
            String currentGoogleAdId;
            synchronized (DeviceInfo.class) {
                currentGoogleAdId = DeviceInfo.cachedValue;
            }
            headers.put("X-Device-Gaid", currentGoogleAdId);
        }
        headers.put("X-Device-AndroidId", DeviceInfo.getDeviceId(ActivityUtil.getAppContext()));
        // Each of the following optional headers is added only when its value is non-empty. Model,
        // brand and SIM operator are Base64 encoded through Base64Util first.
        if (!TextUtils.isEmpty(AppConfig.appsflyerId)) {
            headers.put("X-Appsflyer-Id", AppConfig.appsflyerId);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            headers.put("X-Device-Terminal", Base64Util.encode(Build.MODEL));
        }
        if (!TextUtils.isEmpty(Build.BRAND)) {
            headers.put("X-Device-Brand", Base64Util.encode(Build.BRAND));
        }
        if (!TextUtils.isEmpty(DeviceInfo.simOperator)) {
            headers.put("X-Net-Operators", Base64Util.encode(DeviceInfo.simOperator));
        }
        if (!TextUtils.isEmpty(networkType)) {
            headers.put("X-Net-Type", networkType);
        }
        DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
        String label;
        // The device label is read while holding the monitor of the DeviceInfo.INSTANCE object.
        synchronized (deviceInfo) {
            label = deviceInfo.label;
        }
        if (!TextUtils.isEmpty(label)) {
            headers.put("X-Device-Id", label);
        }
        // ReportErrorCallback wraps the result callback above, so the pendingLogs removal happens
        // when the request completes.
        HttpClient.request(url, headers, body, HttpClient.HttpMethod2.POST, HttpWrapper.decryptor, null,
                new ReportErrorCallback(callback));
    }
}
