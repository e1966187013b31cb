/*
 * A single hop that posts AccountBindSuccessTask to the UI thread, keeping the BindResultTask so
 * that task can reach the helper.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.util.ActivityUtil;

// 账号绑定结果处理：ui
public class UiBindSuccessTask implements Runnable {
    public final BindResultTask bindTask;

    public UiBindSuccessTask(BindResultTask bindTask) {
        this.bindTask = bindTask;
    }

    @Override
    public void run() {
        ActivityUtil.runOnUIThread(new AccountBindSuccessTask(this));
    }
}
