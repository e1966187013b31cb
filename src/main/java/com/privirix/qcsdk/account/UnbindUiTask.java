/*
 * Restores the screen after an unbind fails. For a BindOhtersActivity or an UnBindPhoneActivity it
 * clears the shared alert start time and hides the progress bar; any other activity is left
 * unchanged.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.view.View;

import com.privirix.qcsdk.abroad.activity.BindOhtersActivity;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.abroad.activity.UnBindPhoneActivity;

public class UnbindUiTask implements Runnable {
    public final UnbindResultListener listener;

    public UnbindUiTask(UnbindResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final Activity activity = listener.activity;
        if (activity instanceof BindOhtersActivity) {
            final BindOhtersActivity bindOthersActivity = ((BindOhtersActivity) activity);
            // alertStartTime is a static field of QCBaseActivity, so this reset is seen by every
            // activity, not only this one.
            QCBaseActivity.alertStartTime = 0;
            bindOthersActivity.progressBar.setVisibility(View.GONE);
        } else if (activity instanceof UnBindPhoneActivity) {
            final UnBindPhoneActivity unBindPhoneActivity = (UnBindPhoneActivity) activity;
            QCBaseActivity.alertStartTime = 0;
            unBindPhoneActivity.progressBar.setVisibility(View.GONE);
        }
    }
}
