/*
 * Fans tracker calls out to every registered IHttpRequestAdapter, held in one eagerly created
 * singleton. Adapters enter the name-keyed map through register, either directly or via the
 * getInstance and register methods that registerServiceImpls calls on classes found by name. Then
 * init, execute, setDistinctId, setRequestData and the track methods loop over the map and call
 * the same method on each adapter. Each call sits in its own try block, so one adapter throwing
 * does not stop the rest. Registration must come before init, since init reaches only adapters
 * already in the map.
 */
package com.privirix.android.tracker.http;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 请求代理类
 *
 */
public class HttpRequestDelegate implements Runnable {

    private final static String TAG = "HttpRequestDelegate";

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same adapter map.
     */
    private static HttpRequestDelegate sInstance = new HttpRequestDelegate();

    /**
     * Keyed by getHttpChannelName(), so a second adapter with the same name replaces the first.
     * HashMap iteration has no fixed order, so the order in which adapters receive a call is
     * unspecified.
     */
    private HashMap<String, IHttpRequestAdapter> mImplList;

    public static HttpRequestDelegate getInstance() {
        return sInstance;
    }

    private HttpRequestDelegate() {
        mImplList = new HashMap<>();
    }

    public void init(Application app, String channel) {

        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                Log.i(TAG, "init : " + impl.getHttpChannelName());
                impl.init(app, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 注册渠道实现
     * @param impl 渠道实现类，实现 IHttpRequestAdapter
     */
    public void register(IHttpRequestAdapter impl) {
        // A null impl throws NullPointerException here before anything is stored.
        mImplList.put(impl.getHttpChannelName(), impl);
    }

    /**
     * Fully qualified class names tried in order by registerServiceImpls; a name whose class is
     * not on the classpath is skipped with a warning.
     */
    private static final String[] delegateNameList = new String[] {
            "com.privirix.qcsdk.abroad.delegate.TrackerDelegate",
            "com.privirix.qcsdk.plugin.tracker.TrackerDelegate"
    };

    /**
     * 注册需要使用到的服务实现
     */
    public void registerServiceImpls() {

        for (String delegateName : delegateNameList) {

            try {

                Class<?> clazz = Class.forName(delegateName);
                // getInstance must be a public static no-argument method, since invoke gets a null
                // receiver; if it returns null, the class is skipped and register is not called.
                Method method = clazz.getMethod("getInstance");
                Object instance = method.invoke(null);

                if (instance != null) {
                    // register must be a public no-argument instance method; any exception from it
                    // is printed and the loop moves on to the next name.
                    method = clazz.getMethod("register");
                    method.invoke(instance);
                }

            } catch (ClassNotFoundException e) {
                Log.w(TAG, delegateName + " not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Lets the delegate be handed to a Thread or executor, which then runs execute on that thread.
     */
    @Override
    public void run() {

        this.execute();
    }

    public void execute() {

        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                Log.i(TAG, "execute: " + impl.getHttpChannelName());
                impl.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setDistinctId(String id) {
        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                impl.setDistinctId(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置通用参数
     * @param key 键
     * @param listener 回调
     */
    public void setRequestData(String key, IDataListener listener) {

        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                // The same listener object is handed to every adapter under the same key.
                impl.setRequestData(key, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 执行事件
     * @param activity activity
     * @param eventName 名称
     * @param properties 数据
     */
    public void track(Activity activity, String eventName, JSONObject properties) {

        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                // Unlike the two-argument track, this passes the Activity through to each
                // adapter's three-argument track.
                impl.track(activity, eventName, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent as event "$HttpClient" with the text under key "onError", e.g. error "timeout" gives
     * {"onError":"timeout"}.
     */
    public void trackHttpError(String error) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("onError", error);
            // Goes through track(String, JSONObject), so every registered adapter receives the
            // same JSONObject.
            this.track("$HttpClient", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 执行事件
     * @param eventName 名称
     * @param obj tracker所需参数
     */
    public void track(String eventName, JSONObject obj) {

        for (IHttpRequestAdapter impl : mImplList.values()) {
            try {
                impl.track(eventName, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行事件
     * @param eventName 名称
     * @param key 键
     * @param value 值
     */
    public void track(String eventName, String key, Object value) {

        try {
            JSONObject jsonObject = new JSONObject();
            // For example, track("login", "method", "google") sends {"method":"google"}. If put
            // throws, as it does for a NaN or infinite double, the exception is printed and no
            // adapter receives the event.
            jsonObject.put(key, value);
            this.track(eventName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
