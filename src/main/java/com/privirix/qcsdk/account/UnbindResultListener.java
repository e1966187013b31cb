/*
 * Listens for a failed unbind and posts an UnbindUiTask to the UI thread. That task reads the
 * activity held here to restore its screen.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.util.ActivityUtil;

public class UnbindResultListener implements LoginHelper.LoginStateListener {

    public final ActivityDialogHelper helper;
    public final Activity activity;
    public final AccountInfo.LoginType loginType;

    public UnbindResultListener(ActivityDialogHelper helper, Activity activity, AccountInfo.LoginType loginType) {
        this.helper = helper;
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onUnbindFailed() {
        ActivityUtil.runOnUIThread(new UnbindUiTask(UnbindResultListener.this));
    }
}
