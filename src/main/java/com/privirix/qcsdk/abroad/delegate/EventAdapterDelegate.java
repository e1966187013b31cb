/*
 * Keeps one registry of IEventAdapter implementations, keyed by channel name, and forwards each
 * lifecycle or event call to every registered adapter. Adapters join through register, or through
 * registerServiceImpls, which loads listed classes by name with reflection; a class that is not on
 * the classpath is only logged. Calls walk the HashMap's values, so adapter order is not defined,
 * and every adapter receives the same JSONObject.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.content.Context;
import android.util.Log;

import com.privirix.qcsdk.abroad.misc.IEventAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public class EventAdapterDelegate {
    private static final String TAG = "EventAdapterDelegate";
    /**
     * Key is the adapter's channel name. A second adapter with the same name replaces the first.
     */
    private HashMap<String, IEventAdapter> mImplList = new HashMap<>();
    /**
     * Reflects the last class tried: true after it registers, false when it is not found. Other
     * failures leave the flag unchanged.
     */
    public boolean isClassFound = false;

    private EventAdapterDelegate() {
    }

    private static EventAdapterDelegate sInstance = new EventAdapterDelegate();

    public static EventAdapterDelegate getInstance() {
        return sInstance;
    }

    public void register(IEventAdapter adapter) {
        mImplList.put(adapter.getEventChannelName(), adapter);
    }

    /**
     * Each listed class must provide a public static getInstance() and an instance method
     * register(). AppsflyerDelegate's register calls back into register here.
     */
    public void registerServiceImpls() {
        String[] classnames = new String[]{
                "com.privirix.qcsdk.abroad.delegate.AppsflyerDelegate"
        };
        for (String classname : classnames) {
            try {
                final Class<?> clz = Class.forName(classname);
                // invoke(null) is used because getInstance is static.
                final Object instance = clz.getMethod("getInstance").invoke(null);
                if (instance != null) {
                    clz.getMethod("register").invoke(instance);
                    isClassFound = true;
                }
            } catch (ClassNotFoundException ignored) {
                isClassFound = false;
                Log.w(TAG, classname + " not found");
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
    }

    /**
     * init all register event impls
     *
     * @param data related init data
     */
    public void init(Context context, JSONObject data) {
        // With no adapters registered, this and the other forwarding methods do nothing.
        for (IEventAdapter impl : mImplList.values()) {
            impl.init(context, data);
        }
    }
    /**
     *  event impl resume call
     * @param context activity context
     */
    public void onResume(Context context){
        for (IEventAdapter impl : mImplList.values()) {
            impl.onResume(context);
        }
    }

    /**
     *  event impl pause call
     * @param context activity context
     */
    public void onPause(Context context){
        for (IEventAdapter impl : mImplList.values()) {
            impl.onPause(context);
        }
    }
    /**
     *  event impl stop call
     * @param context activity context
     */
    public void stop(Context context){
        for (IEventAdapter impl : mImplList.values()) {
            impl.stop(context);
        }
    }
    /**
     * Should run before init, because AppsflyerDelegate stores its key here and uses it when
     * started.
     */
    public void onApplicationCreate(Context context, JSONObject resource){
        for (IEventAdapter impl : mImplList.values()) {
            impl.onApplicationCreate(context,resource);
        }
    }
    /**
     * log event with all event impls
     *
     * @param data the event data
     */
    public void logEvent(Context context, JSONObject data) {
        // Adapters that edit the object change what later adapters receive. AppsflyerDelegate
        // removes "def_event", for example.
        for (IEventAdapter impl : mImplList.values()) {
            impl.logEvent(context,data);
        }
    }
    /**
     * purchase event
     *
     * @param data the iap data
     */
    public void purchaseEvent(Context context, JSONObject data) {
        for (IEventAdapter impl : mImplList.values()) {
            impl.purchaseEvent(context,data);
        }
    }
    /**
     * log custom event
     *
     * @param data the custom event data
     */
    public void customEvent(Context context, JSONObject data) {
        for (IEventAdapter impl : mImplList.values()) {
            impl.customEvent(context,data);
        }
    }

}
