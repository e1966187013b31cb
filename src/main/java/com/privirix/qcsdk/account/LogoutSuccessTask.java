/*
 * Reports a logout to the registered callback with an empty JSONObject; the constructor argument
 * is not kept.
 */
package com.privirix.qcsdk.account;

import org.json.JSONObject;

public class LogoutSuccessTask implements Runnable {
    public LogoutSuccessTask(ActivityDialogHelper accountController) {
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        CallbackRegistry.getCallback().onLogoutSuccess(json);
    }
}
