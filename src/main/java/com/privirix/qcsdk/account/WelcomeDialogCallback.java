/*
 * On any non-null result, refreshes the welcome dialog's clause text on the UI thread; a null
 * result does nothing.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.fragment.WelcomeFragmentDialog;
import com.privirix.qcsdk.util.ActivityUtil;

public class WelcomeDialogCallback implements ResultCallback {
    public final WelcomeFragmentDialog dialog;

    public WelcomeDialogCallback(WelcomeFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override 
    public void onResult(Object obj) {
        if (obj != null) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the refresh when the dialog has no activity, the activity is
                    // finishing, or the dialog is gone or hidden.
                    if (dialog.getActivity() != null && !dialog.getActivity().isFinishing() && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.setupClauseText();
                    }
                }
            });
        }
    }
}
