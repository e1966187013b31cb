/*
 * Handles the result of the init-time language config request: it dismisses the loading dialog,
 * then on the UI thread continues initialization for a non-null result or shows a retry message
 * box for null.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class InitLanguageCallback implements ResultCallback {
  public final QCPlatformEx platform;
  public final Activity activity;
  public final JSONObject json;

  public InitLanguageCallback(QCPlatformEx platform, Activity activity, JSONObject json) {
    this.platform = platform;
    this.activity = activity;
    this.json = json;
  }

  @Override
  public void onResult(Object arg) {
    // Sets the shared static HTTP timeout to 3500 ms whatever the result.
    HttpClient.timeoutMs = 3500;
    QCPlatformEx.getInstance().dismissLoadingDialog(activity);
    if (arg != null) {
      ActivityUtil.runOnUIThread(new InitLanguageLogRunnable(this));
    } else {
      ActivityUtil.runOnUIThread(new InitLanguageMsgBox(this));
    }
  }
}
