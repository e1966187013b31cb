/*
 * Connects the SDK's customer-service chat features to every registered IServiceChatAdapter, kept
 * in one shared instance keyed by service channel name. Setup calls give each adapter its own
 * section of a shared config JSON, and most other calls are broadcast. showConversation picks
 * adapters by the request's serviceType field. registerServiceImpls has to run first so that the
 * map has adapters to reach.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.abroad.misc.IServiceChatAdapter;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class ServiceChatDelegate
{
    private final static String TAG = "ServiceChatDelegate";

    private HashMap<String, IServiceChatAdapter> mImplList = new HashMap<String, IServiceChatAdapter>();

    private static ServiceChatDelegate sInstance = new ServiceChatDelegate();

    private ServiceChatDelegate()
    {
    }

    public static ServiceChatDelegate getInstance()
    {
        return sInstance;
    }

    /**
     * Each adapter receives the sub-object of initJSON stored under its own channel name.
     * optJSONObject yields null when that key is missing or is not an object, so the adapter is
     * then passed null. If initJSON itself is null, the lookup throws; the per-adapter catch
     * prints the error and moves on to the next adapter.
     */
    public void init(Context context, JSONObject initJSON)
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            try
            {
                Log.i(TAG, "init: " + val.getServiceChannelName());
                JSONObject subJSON = initJSON.optJSONObject(val.getServiceChannelName());
                val.init(context, subJSON);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "init return");
    }

    /**
     * Uses the same per-channel config split and per-adapter error isolation as init.
     */
    public void onAppCreate(Context context, JSONObject initJSON)
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            try
            {
                Log.i(TAG, "onAppCreate: " + val.getServiceChannelName());
                JSONObject subJSON = initJSON.optJSONObject(val.getServiceChannelName());
                val.onAppCreate(context, subJSON);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "onAppCreate return");

    }

    public void setUserInfo(JSONObject userInfo)
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            val.setUserInfo(userInfo);
        }
    }

    public void logout()
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            val.logout();
        }
    }

    public void setSDKCallback(QCSDKCallback cb)
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            val.setSDKCallback(cb);
        }
    }

    public void setPushTokenAndPlatform( String registrationId, String pushPlatform)
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            val.setPushTokenAndPlatform(registrationId, pushPlatform);
        }
    }

    /**
     * Takes the count from the first adapter in HashMap order only, or 0 when none is registered;
     * counts from other adapters are not added.
     */
    public int getServiceMsgUnreadCount()
    {
        int unreadCount = 0;
        for (IServiceChatAdapter val : mImplList.values())
        {
            unreadCount = val.getServiceMsgUnreadCount();
            break;
        }

        return  unreadCount;
    }

    public void updateLanguage(String qcCode)
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            val.updateLanguage(qcCode);
        }
    }

    public void clearCache()
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            val.clearCache();
        }
    }

    /**
     * Unlike the IAP lookups there is no break, so every adapter whose channel name equals json's
     * serviceType opens a conversation. When no name matches, nothing is shown.
     */
    public void showConversation(Activity activity, JSONObject json)
    {
        for (IServiceChatAdapter val : mImplList.values())
        {
            String serviceType = json.optString("serviceType");
            if(val.getServiceChannelName().equals(serviceType)){
                val.showConversation(activity, json);
            }

        }
    }

    public void registerServiceImpls()
    {
        String[] implList = new String[]{"com.privirix.qcsdk.abroad.delegate.QiyuDelegate",
                "com.privirix.qcsdk.abroad.delegate.AIhelpDelegate"
                };

        for (String val : implList)
        {
            try
            {
                Class<?> clazz = Class.forName(val);
                Method method = clazz.getMethod("getInstance");
                Object obj = method.invoke(null);
                if (obj != null)
                {
                    method = clazz.getMethod("register");
                    method.invoke(obj);
                }
            }
            catch (ClassNotFoundException e)
            {
                Log.w(TAG, val + " not found");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The key is the same channel name that init and onAppCreate use to find each adapter's config
     * section.
     */
    public void register(IServiceChatAdapter instance)
    {
        mImplList.put(instance.getServiceChannelName(), instance);
    }
}
