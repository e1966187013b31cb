/*
 * Runs on the main looper after the 5-second delay and hands the reconnect to the captured
 * activity's UI thread through ReconnectInvoker, keeping the listener and the decremented retry
 * count together.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

public class ReconnectRunnable implements Runnable {
    public final BillingStartListener listener;
    public final Activity activity;
    public final int retryCount;

    public ReconnectRunnable (BillingStartListener listener, Activity activity, int retryCount) {
        this.listener = listener;
        this.activity = activity;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ReconnectInvoker(this));
    }
}
