// Stand-in for Google Play Billing (not the real library): a local billing service that answers
// unpaid unless a test has set a purchase through BillingClient.setTestPurchase.
package com.android.billingclient.api;

/** Receives the answer of BillingClient.acknowledgePurchase. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
