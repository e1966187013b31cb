// Stand-in for the AppsFlyer SDK (not the real library; not served): events go to the device log only,
// no attribution and no purchase validation.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the settings it is given and writes every session and event to the device log under the
 * tag "AppsFlyer". A request listener hears onSuccess once the entry is written; purchase
 * validation always fails, as there is no server to validate against.
 */
public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;
    private final Map<String, Object> additionalData = new HashMap<>();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Only logged: start never waits for a customer id here, unlike the real SDK.
     */
    public synchronized void waitForCustomerUserId(boolean wait) {
        Log.d(TAG, "waitForCustomerUserId " + wait);
    }

    /**
     * Drops the conversion listener, so it is never called, unlike the real SDK, which reports
     * install attribution to it.
     */
    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        Log.d(TAG, "init devKey set: " + (devKey != null && !devKey.isEmpty()));
        return this;
    }

    public synchronized void enableTCFDataCollection(boolean enable) {
        Log.d(TAG, "enableTCFDataCollection " + enable);
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Log.i(TAG, "start session for " + context.getPackageName());
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public synchronized void setCollectIMEI(boolean collect) {
        Log.d(TAG, "setCollectIMEI " + collect);
    }

    public synchronized void setCollectAndroidID(boolean collect) {
        Log.d(TAG, "setCollectAndroidID " + collect);
    }

    public synchronized void setCustomerIdAndLogSession(String customerUserId, Context context) {
        this.customerUserId = customerUserId;
        Log.i(TAG, "session of customer " + customerUserId);
    }

    public void setDebugLog(boolean debug) {
        Log.d(TAG, "setDebugLog " + debug);
    }

    public synchronized void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        this.validatorListener = listener;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        synchronized (this) {
            Log.i(TAG, "event " + eventName + " " + eventValues + " customer=" + customerUserId
                    + (additionalData.isEmpty() ? "" : " additional=" + additionalData));
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        AppsFlyerInAppPurchaseValidatorListener listener;
        synchronized (this) {
            listener = validatorListener;
        }
        Log.i(TAG, "purchase " + price + " " + currency + " not validated: no validation server");
        if (listener != null) {
            listener.onValidateInAppFailure("No validation server in the stand-in");
        }
    }

    public synchronized void setAdditionalData(Map<String, Object> data) {
        if (data != null) {
            additionalData.putAll(data);
        }
    }

    public void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    /**
     * Only logs: later events still go to the log, whereas the real SDK stops tracking on
     * stop(true).
     */
    public void stop(boolean shouldStop, Context context) {
        Log.d(TAG, "stop " + shouldStop);
    }
}
