/*
 * Handles the privacy-show request result without touching the loading dialog: a non-null result
 * posts LanguageAuditRunnable and a null one posts PrivacyShowMsgBoxRunnable, both to the UI
 * thread.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class PrivacyShowCallback implements ResultCallback {
  public final QCPlatformEx platform;
  public final Activity activity;
  public final JSONObject json;

  public PrivacyShowCallback(QCPlatformEx platform, Activity activity, JSONObject json) {
    this.platform = platform;
    this.activity = activity;
    this.json = json;
  }

  @Override
  public void onResult(Object arg) {
    // Sets the shared static HTTP timeout to 3500 ms whatever the result.
    HttpClient.timeoutMs = 3500;
    if (arg != null) {
      ActivityUtil.runOnUIThread(new LanguageAuditRunnable(this));
    } else {
      ActivityUtil.runOnUIThread(new PrivacyShowMsgBoxRunnable(this));
    }
  }
}
