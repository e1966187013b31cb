/*
 * Turns the outcome of an HTTP error report into a ResultCallback call. An error gives
 * onResult(null), and success gives a fresh placeholder Object. The receiver can tell only success
 * from failure, not the response body or the error code.
 */
package com.privirix.qcsdk.account;

import android.util.Log;

public class ReportErrorCallback implements HttpClient.HttpCallback2 {
    public final ResultCallback callback;

    public ReportErrorCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String to, Exception err) {
        Log.i("HttpUtil", "reportError2 Report error time out  " + to);
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public void onSuccess(String response) {
        Log.d("HttpUtil", "reportError2 msg: " + response);
        if (callback != null) {
            callback.onResult(new Object());
        }
    }
}
