/*
 * Captures the arguments of one login dialog request so it can be passed around as a Runnable; run
 * forwards them unchanged to LoginHelper.showLoginDialog on whichever thread executes it.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

public class DialogRunnable implements Runnable {
    public final LoginHelper loginHelper;
    public final Activity activity;
    public final String message;
    public final boolean ok;
    public final Runnable callback;

    public DialogRunnable(LoginHelper loginHelper, Activity activity, String message, boolean ok, Runnable callback) {
        this.loginHelper = loginHelper;
        this.activity = activity;
        this.message = message;
        this.ok = ok;
        this.callback = callback;
    }

    @Override
    public void run() {
        loginHelper.showLoginDialog(activity, message, ok, callback);
    }
}
