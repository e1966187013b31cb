/*
 * Keeps one registry of IAnalyticsAdapter implementations, keyed by channel name, and forwards
 * init, onApplicationCreate, logEvent, customEvent and setUserProperty to every registered
 * adapter. registerServiceImpls tries to load a single implementation class by reflection and logs
 * when it is absent. Here init and onApplicationCreate take only a context, and HashMap iteration
 * leaves adapter order undefined.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.content.Context;
import android.util.Log;

import com.privirix.qcsdk.abroad.misc.IAnalyticsAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public class FirebaseAnalyticsDelegate {
    private final static String TAG = "FirebaseAnalyticsDel";

    /**
     * An adapter registered under an existing channel name replaces the earlier one.
     */
    private HashMap<String, IAnalyticsAdapter> mImplList = new HashMap<>();
    /**
     * True after the listed class registers, false when it is not found. Other failures leave the
     * flag unchanged.
     */
    public boolean isClassFound = false;

    private FirebaseAnalyticsDelegate() {
    }

    private static FirebaseAnalyticsDelegate sInstance = new FirebaseAnalyticsDelegate();

    public static FirebaseAnalyticsDelegate getInstance() {
        return sInstance;
    }

    public void register(IAnalyticsAdapter adapter) {
        mImplList.put(adapter.getEventChannelName(), adapter);
    }

    /**
     * The class must provide a public static getInstance() and an instance method register(). Any
     * other reflection error is printed and skipped.
     */
    public void registerServiceImpls() {
        String[] classnames = new String[]{
                "com.privirix.qcsdk.abroad.firebase.analytics.FirebaseAnalyticsImpl"
        };
        for (String classname : classnames) {
            try {
                final Class<?> clz = Class.forName(classname);
                final Object instance = clz.getMethod("getInstance").invoke(null);
                if (instance != null) {
                    clz.getMethod("register").invoke(instance);
                    isClassFound = true;
                }
            } catch (ClassNotFoundException ignored) {
                isClassFound = false;
                Log.w(TAG, classname + " not found");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void init(Context context) {
        for (IAnalyticsAdapter impl : mImplList.values()) {
            impl.init(context);
        }
    }


    public void logEvent(Context context, JSONObject data) {
        for (IAnalyticsAdapter impl : mImplList.values()) {
            impl.logEvent(context, data);
        }
    }

    public void customEvent(Context context, JSONObject data) {
        for (IAnalyticsAdapter impl : mImplList.values()) {
            impl.customEvent(context, data);
        }
    }

    /**
     * The same JSONObject is passed to each adapter in turn.
     */
    public void setUserProperty(Context context, JSONObject data) {
        for (IAnalyticsAdapter impl : mImplList.values()) {
            impl.setUserProperty(context, data);
        }
    }

    public void onApplicationCreate(Context context) {
        for (IAnalyticsAdapter impl : mImplList.values()) {
            impl.onApplicationCreate(context);
        }
    }
}
