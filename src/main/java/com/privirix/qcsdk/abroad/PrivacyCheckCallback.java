/*
 * Handles the privacy language config result: it dismisses the loading dialog, then on the UI
 * thread continues with PrivacyCheckAfterLogRunnable for a non-null result or shows
 * PrivacyRetryMsgBox for null.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class PrivacyCheckCallback implements ResultCallback {
  public final QCPlatformEx platform;
  public final Activity activity;
  public final JSONObject json;

  public PrivacyCheckCallback(QCPlatformEx platform, Activity activity, JSONObject json) {
    this.platform = platform;
    this.activity = activity;
    this.json = json;
  }

  @Override
  public void onResult(Object arg) {
    // Sets the shared static HTTP timeout to 3500 ms before any follow-up request.
    HttpClient.timeoutMs = 3500;
    QCPlatformEx.getInstance().dismissLoadingDialog(this.activity);
    if (arg != null) {
      ActivityUtil.runOnUIThread(new PrivacyCheckAfterLogRunnable(this));
    } else {
      ActivityUtil.runOnUIThread(new PrivacyRetryMsgBox(this));
    }
  }
}
