/*
 * Runs on the UI thread after a bind is cancelled. For a BindOhtersActivity it calls signOut2, and
 * for a PhoneActivity it does not; both then clear the shared alert start time and hide the
 * progress bar. Any other activity is left untouched.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.view.View;

import com.privirix.qcsdk.abroad.activity.BindOhtersActivity;
import com.privirix.qcsdk.abroad.activity.PhoneActivity;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

public class BindCancelTask implements Runnable {
  public final BindResultListener2 listener;

  public BindCancelTask(BindResultListener2 listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    Activity activity = listener.activity;
    if (activity instanceof BindOhtersActivity) {
      BindOhtersActivity activity1 = ((BindOhtersActivity) activity);
      activity1.signOut2();
      // alertStartTime is static on QCBaseActivity, so this reset applies to every activity that
      // reads it.
      QCBaseActivity.alertStartTime = 0;
      activity1.progressBar.setVisibility(View.GONE);
    } else if (activity instanceof PhoneActivity) {
      PhoneActivity activity1 = ((PhoneActivity) activity);
      QCBaseActivity.alertStartTime = 0;
      activity1.progressBar.setVisibility(View.GONE);
    }
  }
}
