// Stand-in for the AppsFlyer SDK (not the real library; not served): events go to the device log only,
// no attribution and no purchase validation.
package com.appsflyer;

import java.util.Map;

/** Receives install attribution (the stand-in has none to give). */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
