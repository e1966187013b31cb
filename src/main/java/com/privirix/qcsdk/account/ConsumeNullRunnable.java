/*
 * Sends the code 8 purchase callback for the listener's order when the purchase query held no
 * purchase for its product.
 */
package com.privirix.qcsdk.account;

public class ConsumeNullRunnable implements Runnable {
    public final ConsumeQueryListener listener;

    public ConsumeNullRunnable(ConsumeQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SdkUtil.sendPurchaseCallback(listener.task.callbackJson, 8, "consume null");
    }
}
