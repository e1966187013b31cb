/*
 * On a non-null result, posts LineGroupOpenRunnable to the UI thread to open the LINE group; a
 * null result does nothing.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.util.ActivityUtil;

public class LineGroupCallback implements ResultCallback {
  public final Activity activity;

  public LineGroupCallback(QCPlatformEx platform, Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object arg) {
    if (arg != null) {
      ActivityUtil.runOnUIThread(new LineGroupOpenRunnable(this));
    }
  }
}
