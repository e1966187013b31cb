/*
 * When a login is cancelled, it closes the alert on the listener's activity, but only when that
 * activity is a QCBaseActivity.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

// 账号绑定请求回调：取消登录
public class ActivityCloseTask implements Runnable {
    public final BindResultListener listener;

    public ActivityCloseTask(BindResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity instanceof QCBaseActivity) {
            ((QCBaseActivity)listener.activity).dismissAlert();
        }
    }
}
