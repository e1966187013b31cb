/*
 * Runs on the UI thread after a successful bind. It clears the shared alert timer and hides the
 * progress bar on the bind activity, shows a localized success message, and then refreshes user
 * info. On a BindOhtersActivity it also records the bound account name and token and calls
 * signOut2. The refresh passes a BindSuccessPoster, which leads to the bind-success callback.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.view.View;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.BindOhtersActivity;
import com.privirix.qcsdk.abroad.activity.PhoneActivity;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

public class BindSuccessTask implements Runnable {
  public final BindResultListener2 listener;

  public BindSuccessTask(BindResultListener2 listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    // update ui
    Activity activity = listener.activity;
    if (activity instanceof BindOhtersActivity) {
      BindOhtersActivity activity1 = ((BindOhtersActivity) activity);
      activity1.updateBindStatus(true, listener.accountInfo.accountName, listener.accountInfo.token);
      activity1.signOut2();
      QCBaseActivity.alertStartTime = 0;
      activity1.progressBar.setVisibility(View.GONE);
    } else if (activity instanceof PhoneActivity) {
      PhoneActivity activity1 = ((PhoneActivity) activity);
      QCBaseActivity.alertStartTime = 0;
      activity1.progressBar.setVisibility(View.GONE);
    }
    final String msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_bind_user_info_success, "qc_sdk_msg_bind_user_info_success");


    // A PhoneActivity shows the message in a message box. Any other activity first has its alert
    // dismissed through ActivityRefreshTask and then gets the login message.
    if (listener.activity instanceof PhoneActivity) {
      ActivityUtil.openMsgBox(msg, 2, true, listener.activity);
    } else {
      // dismiss loading view after binding
      ActivityUtil.runOnUIThread(new ActivityRefreshTask(BindSuccessTask.this));

      LoginHelper.instance.showLoginMessageOnUi(listener.activity, msg, true, false);
    }

    // Runs after either message branch, so user info is always refreshed, even when the activity
    // is neither bind screen.
    listener.helper.fetchUserInfo(listener.activity, new BindSuccessPoster(BindSuccessTask.this), false, false, false);
  }
}
