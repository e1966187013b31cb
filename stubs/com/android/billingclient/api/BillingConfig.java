// Stand-in for Google Play Billing (not the real library): a local billing service that answers
// unpaid unless a test has set a purchase through BillingClient.setTestPurchase.
package com.android.billingclient.api;

/** The billing country of the local account. */
public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
