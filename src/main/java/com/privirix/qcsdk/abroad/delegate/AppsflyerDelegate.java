/*
 * Adapts the AppsFlyer library to IEventAdapter, so EventAdapterDelegate can forward lifecycle and
 * event calls to it under the channel name "Appsflyer". Setup happens in two steps.
 * onApplicationCreate reads "afDevKey", stores it and initialises the library. init then starts
 * the library with that stored key, so it must come second. The JSON entry points unpack their
 * input into maps for the typed helpers, and they catch and print any exception instead of passing
 * it up.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.misc.IEventAdapter;
import com.privirix.qcsdk.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AppsflyerDelegate implements IEventAdapter {
    private static final String TAG = "AppsflyerDelegate";
    /**
     * Created eagerly. getInstance always returns this one object.
     */
    private static final AppsflyerDelegate ourInstance = new AppsflyerDelegate();

    public static AppsflyerDelegate getInstance() {
        return ourInstance;
    }

    /**
     * The registry keys adapters by getEventChannelName, so registering again replaces the earlier
     * entry.
     */
    public void register() {
        EventAdapterDelegate.getInstance().register(this);
    }

    /**
     * Null until onApplicationCreate stores it. initSDK passes it to start as it is.
     */
    private String afDevKey = null;

    /**
     * Passed to the library's init. Each callback only logs what it receives.
     */
    private AppsFlyerConversionListener mAppsFlyerConversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            for (String attrName : conversionData.keySet())
                Log.d(TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
            // Throws NullPointerException when the conversion data has no "af_status" entry.
            Objects.requireNonNull(conversionData.get("af_status")).toString().equals("Organic");
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            Log.d(TAG, "error getting conversion data: " + errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            for (String attrName : attributionData.keySet()) {
                Log.d(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Log.d(TAG, "error onAttributionFailure : " + errorMessage);
        }
    };

    public void onApplicationCreate(Context context, String key) {
        Log.d(TAG, "onApplicationCreate");
        try {
            this.afDevKey = key;

            // Asks the library to wait for a customer user id, which initSDK later supplies
            // through setCustomerIdAndLogSession.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);

            AppsFlyerLib.getInstance().init(this.afDevKey, mAppsFlyerConversionListener, context);
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void initSDK(Context context) {
        Log.d(TAG, "initSDK");
        try {
            // The listener only logs whether the start request succeeded or failed, with the error
            // code and description.
            AppsFlyerLib.getInstance().start(context, afDevKey, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "Launch start successfully, got 200 response code from server");
                }

                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "Launch start failed , Error code: " + i + ", Error description: " + s);
                }
            });
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            // The customer user id is the platform UUID.
            String uuid = QCPlatform.getInstance().getUUID();
            Log.d(TAG, "setCustomerId:" + uuid);
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(uuid, context);
            AppsFlyerLib.getInstance().setDebugLog(true);

            AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
                @Override
                public void onValidateInApp() {
                    Log.d(TAG, "Purchase validated successfully");
                }

                @Override
                public void onValidateInAppFailure(String error) {
                    Log.d(TAG, "onValidateInAppFailure called: " + error);
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Unlike the JSON overload, this method has no try block. The send result arrives later at the
     * listener, which logs it by event name.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValue) {
        Log.d(TAG, "logEvent");
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Event " + eventName + " sent successfully");
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "Event " + eventName + " failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);
            }
        });
    }

    public void validateAndPurchaseEvent(Context context,
                                         String base64EncodedPublicKey,
                                         String signature,
                                         String purchaseData,
                                         String price,
                                         String currency,
                                         Map<String, String> additionalParameters) {
        Log.d(TAG, "validateAndLogInAppPurchase");
        // Arguments are passed through unchanged. The validation outcome is delivered to the
        // validator listener registered in initSDK.
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, base64EncodedPublicKey, signature, purchaseData, price, currency, additionalParameters);
    }

    public void customEvent(Map<String, Object> event) {
        Log.d(TAG, "setAdditionalData");
        AppsFlyerLib.getInstance().setAdditionalData(event);
    }

    @Override
    public String getEventChannelName() {
        return "Appsflyer";
    }


    @Override
    public void onApplicationCreate(Context context, JSONObject resource) {

        try {
            if (resource != null) {
                // optString returns an empty string when the key is absent. With a null resource
                // nothing runs and the key stays null.
                String key = resource.optString("afDevKey");
                this.onApplicationCreate(context, key);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void init(Context context, JSONObject resource) {
        try {
            this.initSDK(context);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void logEvent(Context context, JSONObject data) {
        try {
            // Events without "def_event" are dropped without a message.
            if (data != null && data.has("def_event")) {
                String eventname = data.getString("def_event");
                // The name is removed before conversion so it is not sent as a parameter. This
                // changes the caller's object, so any adapter given the same object afterwards no
                // longer sees "def_event".
                data.remove("def_event");
                Map<String, Object> eventValue = JsonUtil.jsonToMap(data);
                this.logEvent(context, eventname, eventValue);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void purchaseEvent(Context context, JSONObject data) {
        try {
            if (data != null) {
                Map<String, Object> eventValue = new HashMap<>();
                // The price is parsed as a float, for example "4.99" becomes 4.99f. A missing key
                // or a non-numeric price throws, the exception is caught, and no event is logged.
                eventValue.put("af_revenue", Float.valueOf(data.getString("price")));
                eventValue.put("af_content_type", "charge");
                eventValue.put("af_content_id", data.getString("sku"));
                eventValue.put("af_currency", data.getString("currency"));
                this.logEvent(context, "af_purchase", eventValue);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void customEvent(Context context, JSONObject data) {
        try {
            if (data != null) {
                // The whole object becomes the additional-data map, with no key filtering.
                Map<String, Object> eventValue = JsonUtil.jsonToMap(data);
                this.customEvent(eventValue);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResume(Context context) {
        Log.d(TAG, "onResume");

    }

    @Override
    public void onPause(Context context) {
        Log.d(TAG, "onPause");
        // A null context skips the library call. stop(true, ...) tells the library to stop
        // tracking.
        if (context != null) {
            AppsFlyerLib.getInstance().onPause(context);
        }
    }

    @Override
    public void stop(Context context) {
        Log.d(TAG, "stop");
        if (context != null) {
            AppsFlyerLib.getInstance().stop(true, context);
        }
    }
}
