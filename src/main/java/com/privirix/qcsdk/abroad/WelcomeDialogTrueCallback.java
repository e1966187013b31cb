/*
 * Ignores the result value: once any result arrives, it posts WelcomeDialogTrueRunnable to the UI
 * thread so the welcome dialog is shown with true as its flag, using the stored activity and JSON.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class WelcomeDialogTrueCallback implements ResultCallback {
  public final QCPlatformEx platform;
  public final Activity activity;
  public final JSONObject json;

  public WelcomeDialogTrueCallback(QCPlatformEx platform, Activity activity, JSONObject json) {
    this.platform = platform;
    this.activity = activity;
    this.json = json;
  }

  @Override
  public void onResult(Object arg) {
    ActivityUtil.runOnUIThread(new WelcomeDialogTrueRunnable(this));
  }
}
