/*
 * LoginHelper listener for bind requests. It keeps the helper, the request code and the activity,
 * and moves each outcome to the UI thread: BindResultTask with the returned account on success,
 * ActivityCloseTask on cancel.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.util.ActivityUtil;

// 绑定结果回调
public class BindResultListener implements LoginHelper.LoginListener {
    public final ActivityDialogHelper helper;
    public final int requestCode;
    public final Activity activity;

    public BindResultListener(ActivityDialogHelper helper, int requestCode, Activity activity) {
        this.helper = helper;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(final AccountInfo accountInfo) {
        // 登录成功：转到 UI 线程
        ActivityUtil.runOnUIThread(new BindResultTask(this, accountInfo));
    }

    @Override
    public void onCancel() {
        // 取消登录：转到 UI 线程
        ActivityUtil.runOnUIThread(new ActivityCloseTask(this));
    }
}
