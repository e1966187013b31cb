/*
 * Opens the URL held under the "url" key of the repay dialog's data with a view intent, started
 * from the login activity.
 */
package com.privirix.qcsdk.account;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlTask implements Runnable {
    public final OpenUrlUiRunnable uiRunnable;
    public OpenUrlTask(OpenUrlUiRunnable uiRunnable) {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run() {
        JSONObject data = uiRunnable.relaunchTask.repayTask.data;
        if (data != null) {
            try {
                // getString throws JSONException when the key is missing or null; that and any
                // other exception, such as no app handling the intent, are printed and ignored.
                String url = data.getString("url");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                uiRunnable.relaunchTask.repayTask.loginCallback.activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(" 423 err code：", "data null");
        }
    }
}
