/*
 * One step of an activation-report countdown, run on the UI thread: a positive count re-enters
 * reportActivateData with count minus one, otherwise a final report is sent.
 */
package com.privirix.qcsdk.abroad;

import android.util.Log;

import com.privirix.qcsdk.account.AppConfig;

public class ActivateReportRunnable implements Runnable {
  public final ActivateReportTask task;

  public ActivateReportRunnable(ActivateReportTask task) {
    this.task = task;
  }

  public void run() {
    // For example, a count of 2 re-reports with 1, and a count of 1 re-reports with 0.
    int nextCount = this.task.count - 1;
    if (this.task.count > 0) {
      this.task.platform.reportActivateData(this.task.activity, nextCount);
    } else {
      Log.i("QcPlat", "final start reportActivateData");
      AppConfig.reportActivation(null, 3);
    }
  }
}
