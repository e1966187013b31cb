// Stand-in for Google Play Billing (not the real library): a local billing service that answers
// unpaid unless a test has set a purchase through BillingClient.setTestPurchase.
package com.android.billingclient.api;

/** Told when a connection to the billing service is set up or lost. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
