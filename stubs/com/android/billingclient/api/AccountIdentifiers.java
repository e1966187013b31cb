// Stand-in for Google Play Billing (not the real library): a local billing service that answers
// unpaid unless a test has set a purchase through BillingClient.setTestPurchase.
package com.android.billingclient.api;

/** The obfuscated account id the billing flow was given, carried back on its purchase. */
public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
