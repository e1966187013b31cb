// Stand-in for the AppsFlyer SDK (not the real library; not served): events go to the device log only,
// no attribution and no purchase validation.
package com.appsflyer.attribution;

/** Receives the outcome of a start or event request. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
