package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

/**
 * Closes the alert on the bind activity when it is a QCBaseActivity; other activities are left
 * alone.
 */
public class ActivityRefreshTask implements Runnable {
  public final BindSuccessTask task;

  public ActivityRefreshTask(BindSuccessTask bindSuccessTask) {
    this.task = bindSuccessTask;
  }

  @Override
  public void run() {
    final Activity activity = task.listener.activity;
    if (activity instanceof QCBaseActivity) {
      ((QCBaseActivity)activity).dismissAlert();
    }
  }
}
