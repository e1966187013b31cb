/*
 * Carries one consume call so that runServiceRequest can run it after the billing client connects.
 * run hands the token params to consumeAsync with a ConsumeResponseListener2. A failed connection
 * posts ConsumeFailRunnable to the UI thread.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class ConsumeRequest implements GoogleIabDelegate2.ServiceCallback {
    final ConsumeParams params;
    final Purchase purchase;
    /**
     * The caller's order JSON, used only on the error paths.
     */
    final JSONObject object;
    final GoogleIabDelegate2 delegate;

    ConsumeRequest(GoogleIabDelegate2 delegate, ConsumeParams params, Purchase purchase, JSONObject object) {
        this.delegate = delegate;
        this.params = params;
        this.purchase = purchase;
        this.object = object;
    }

    @Override
    public void onFailure() {
        ActivityUtil.runOnUIThread(new ConsumeFailRunnable(this));
    }

    @Override
    public void run() {
        delegate.mBillingClient.consumeAsync(params, new ConsumeResponseListener2(this));
    }
}
