package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

/**
 * Closes the alert on the bind activity when it is a QCBaseActivity; other activities are left
 * alone. The SignInClient form dismisses the given activity's alert; its SignInClient is not kept.
 */
public class ActivityRefreshTask implements Runnable {
  public final BindSuccessTask task;
  public final Activity activity;

  public ActivityRefreshTask(BindSuccessTask bindSuccessTask) {
    this.task = bindSuccessTask;
    this.activity = null;
  }

  public ActivityRefreshTask(SignInClient signInClient, Activity activity) {
    this.task = null;
    this.activity = activity;
  }

  @Override
  public void run() {
    final Activity activity = task != null ? task.listener.activity : this.activity;
    if (activity instanceof QCBaseActivity) {
      ((QCBaseActivity)activity).dismissAlert();
    }
  }
}
