/*
 * Last step of the bind-success chain: it walks from the UiBindSuccessTask back to the bind
 * listener's helper and reports that helper's current account as login JSON.
 */
package com.privirix.qcsdk.account;

// 账号绑定结果处理：回调
public class AccountBindSuccessTask implements Runnable {

    public final UiBindSuccessTask uiTask;

    public AccountBindSuccessTask(UiBindSuccessTask uiTask) {
        this.uiTask = uiTask;
    }

    @Override
    public void run() {
        // The registry is notified first, then the registered callback, and each call builds its
        // own JSON from the same account object.
        CallbackRegistry.notifyBindAccountSuccess(
                uiTask.bindTask.listener.helper.toLoginJson(uiTask.bindTask.listener.helper.accountInfo)
        );
        CallbackRegistry.getCallback().onBindAccountSuccess(
                uiTask.bindTask.listener.helper.toLoginJson(uiTask.bindTask.listener.helper.accountInfo)
        );
    }
}
