/*
 * Handles the HTTP reply to the line group URL request. A JSON body with code 200 stores data.url
 * in AppConfig.lineUrl and passes a non-null marker to the optional ResultCallback. A transport
 * error, null body, non-200 code or unparseable JSON passes null and opens a message box.
 */
package com.privirix.qcsdk.account;

import android.util.Log;

import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LineGroupUrlCallback implements HttpClient.HttpCallback2 {

    public final ResultCallback callback;

    public LineGroupUrlCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Transport failure: the callback gets null and the box shows the status, e.g. a 500 reply
     * gives "Network error: code(500)".
     */
    @Override
    public void onError(int statusCode, String msg, Exception e) {
        if (callback != null) {
            callback.onResult(null);
        }
        ActivityUtil.openMsgBox("Network error: code("+statusCode+")", false);
    }

    @Override
    public void onSuccess(String msg) {
        Log.d("line_group_url", "msg = " + msg);
        if (msg == null) {
            Log.e("SDKConfig", "line_group_url onSuccess method ： msg null");
            if (callback != null) {
                callback.onResult(null);
            }
            ActivityUtil.openMsgBox("line_group_url Server error: Data is empty.", false);
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(msg);
            int code = dataJson.getInt("code");
            // A missing code or message key throws JSONException before any callback runs, so the
            // catch below still delivers null exactly once.
            if (code != 200) {
                String message = dataJson.getString("message");
                if (callback != null) {
                    callback.onResult(null);
                }
                ActivityUtil.openMsgBox(message, false);
                return;
            }
            JSONObject result = dataJson.getJSONObject("data");
            Log.d("line_group_url", "respData = " + result.toString());
            // optString with a null fallback leaves lineUrl null when data has no url key, and the
            // callback below still receives a non-null object.
            AppConfig.lineUrl = result.optString("url", null);

            if (callback != null) {
                // Success is signalled only by a non-null argument; the object itself carries no
                // data.
                callback.onResult(new Object());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
            ActivityUtil.openMsgBox("Invalid server data. Please try again.", false);
        }
    }
}
