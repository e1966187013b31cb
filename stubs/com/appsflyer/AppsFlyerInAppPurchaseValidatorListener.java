// Stand-in for the AppsFlyer SDK (not the real library; not served): events go to the device log only,
// no attribution and no purchase validation.
package com.appsflyer;

/** Receives the outcome of a purchase validation. */
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
