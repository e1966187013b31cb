/*
 * Wraps one purchase acknowledgement as a ServiceCallback, so runServiceRequest can run it once
 * the billing client is ready; run sends the acknowledgement and hands the reply to
 * AcknowledgeResponseListener.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;

public class AcknowledgeRequest implements GoogleIabDelegate2.ServiceCallback {
    final AcknowledgePurchaseParams params;
    final Purchase purchase;
    final GoogleIabDelegate2 delegate;

    AcknowledgeRequest(GoogleIabDelegate2 delegate, AcknowledgePurchaseParams params, Purchase purchase) {
        this.delegate = delegate;
        this.params = params;
        this.purchase = purchase;
    }

    /**
     * A failed connection is ignored here, so no error reaches the host.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void run() {
        delegate.mBillingClient.acknowledgePurchase(params, new AcknowledgeResponseListener(this));
    }
}
