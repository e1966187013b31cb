/*
 * Holds the platform, remaining count and activity for an activation report, and when run moves
 * onto the UI thread through ActivateReportRunnable, which reads these fields.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;

import com.privirix.qcsdk.util.ActivityUtil;

public class ActivateReportTask implements Runnable {
  public final QCPlatformEx platform;
  public final int count;
  public final Activity activity;

  public ActivateReportTask(QCPlatformEx platform, int count, Activity activity) {
    this.platform = platform;
    this.count = count;
    this.activity = activity;
  }

  public void run() {
    ActivityUtil.runOnUIThread(new ActivateReportRunnable(this));
  }
}
