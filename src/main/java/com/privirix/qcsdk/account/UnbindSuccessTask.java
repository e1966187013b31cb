/*
 * Runs after an account unbind succeeds. It resets the calling screen, dismisses any open alert on
 * the UI thread and shows a localized success message. It then refreshes the user info and, once
 * that completes, finishes an UnBindPhoneActivity with RESULT_OK.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.view.View;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.BindOhtersActivity;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.abroad.activity.UnBindPhoneActivity;
import com.privirix.qcsdk.util.ActivityUtil;

public class UnbindSuccessTask implements Runnable{
    public final UnbindResultListener state;

    public UnbindSuccessTask(UnbindResultListener state) {
        this.state = state;
    }

    @Override
    public void run() {
        // Each host type is reset differently; the phone screen also zeroes
        // QCBaseActivity.alertStartTime and hides its progress bar. These calls touch views
        // directly, so run has to execute on the UI thread.
        if (state.activity instanceof BindOhtersActivity) {
            ((BindOhtersActivity) state.activity).resetBindState();
        } else if (state.activity instanceof UnBindPhoneActivity) {
            UnBindPhoneActivity activity = (UnBindPhoneActivity) state.activity;
            QCBaseActivity.alertStartTime = 0L;
            activity.progressBar.setVisibility(View.GONE);
        }

        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (state.activity instanceof QCBaseActivity)
                    ((QCBaseActivity) state.activity).dismissAlert();
            }
        });

        String msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_unbind_account_success,
                "qc_sdk_unbind_account_success");
        LoginHelper.instance.showLoginMessageOnUi(state.activity,
                msg, true, false);

        // Finishing waits for fetchUserInfo's completion callback, is posted to the UI thread, and
        // rechecks isFinishing, so an activity already finishing is left alone.
        state.helper.fetchUserInfo(state.activity, new Runnable() {
            @Override
            public void run() {
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state.activity instanceof UnBindPhoneActivity
                                && !state.activity.isFinishing()) {
                            state.activity.setResult(Activity.RESULT_OK);
                            ActivityUtil.finish(state.activity);
                        }
                    }
                });
            }
        }, false, false, false);
    }
}
