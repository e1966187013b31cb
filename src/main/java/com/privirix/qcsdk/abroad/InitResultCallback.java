/*
 * Receives the SDK init result and forwards it, together with the autoLogin flag and activity, to
 * InitResultRunnable on the UI thread, where success or failure is decided.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

public class InitResultCallback implements ResultCallback {
  public final QCPlatformEx platform;
  public final boolean autoLogin;
  public final Activity activity;

  public InitResultCallback(QCPlatformEx platform, boolean autoLogin, Activity activity) {
    this.platform = platform;
    this.autoLogin = autoLogin;
    this.activity = activity;
  }

  @Override
  public void onResult(Object arg) {
    ActivityUtil.runOnUIThread(new InitResultRunnable(this, arg));
  }
}
