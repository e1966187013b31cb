/*
 * Receives the outcome of a bind attempt and moves it to the UI thread. Success posts a
 * BindSuccessTask and cancel posts a BindCancelTask, and both tasks read the helper, activity and
 * accountInfo held here.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.util.ActivityUtil;

public class BindResultListener2 implements LoginHelper.LoginListener {
    public final ActivityDialogHelper helper;
    public final Activity activity;
    public final AccountInfo accountInfo;

    public BindResultListener2(ActivityDialogHelper helper, Activity activity, AccountInfo accountInfo) {
        this.helper = helper;
        this.activity = activity;
        this.accountInfo = accountInfo;
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        ActivityUtil.runOnUIThread(new BindSuccessTask(BindResultListener2.this));
    }


    @Override
    public void onCancel() {
        ActivityUtil.runOnUIThread(new BindCancelTask(BindResultListener2.this));
    }
}
