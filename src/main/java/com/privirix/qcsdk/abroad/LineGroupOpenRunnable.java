/*
 * Opens AppConfig.lineUrl with an ACTION_VIEW intent from the callback's activity, leaving the
 * system to choose the handler; a null or empty URL shows a toast instead.
 */
package com.privirix.qcsdk.abroad;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.util.ActivityUtil;

public class LineGroupOpenRunnable implements Runnable {
  public final LineGroupCallback callback;

  public LineGroupOpenRunnable(LineGroupCallback callback) {
    this.callback = callback;
  }

  public void run() {
    // TextUtils.isEmpty catches both null and "", so Uri.parse only receives a non-empty URL.
    if (!TextUtils.isEmpty(AppConfig.lineUrl)) {
      Intent openUel = new Intent("android.intent.action.VIEW");
      openUel.setData(Uri.parse(AppConfig.lineUrl));
      this.callback.activity.startActivity(openUel);
    } else {
      ActivityUtil.showToast("Group url of LINE is empty!");
    }
  }
}
