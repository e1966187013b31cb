/*
 * Forwards push-notification calls to each registered IPushAdapter, held by one shared instance
 * and keyed by push channel name. registerServiceImpls loads each listed push module by reflection
 * and asks it to register; modules that are not packaged are logged and skipped. Almost every
 * method is a broadcast to all adapters, while getUserId and getRegistrationID read a single
 * adapter. Calls made before registration reach no one.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.privirix.qcsdk.abroad.misc.IPushAdapter;
import com.privirix.qcsdk.account.DeviceInfo;

import java.lang.reflect.Method;
import java.util.HashMap;

public class PushDelegate
{
    private final static String TAG = "PushDelegate";

    private HashMap<String, IPushAdapter> mImplList = new HashMap<String, IPushAdapter>();

    private static PushDelegate sInstance = new PushDelegate();

    private PushDelegate()
    {
    }

    public static PushDelegate getInstance()
    {
        return sInstance;
    }

    /**
     * Each adapter's init runs in its own try, so one adapter throwing does not stop the others
     * from initialising. The plain broadcasts below lack this, and an exception there skips the
     * remaining adapters and reaches the caller.
     */
    public void init(Context context)
    {
        for (IPushAdapter val : mImplList.values())
        {
            try
            {
                Log.i(TAG, "init: " + val.getPushChannelName());
                val.init(context);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "init return");
    }

    public void setMobileNumber(String mobileNumber)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.setMobileNumber(mobileNumber);
        }
    }

    public void setLatestNotificationNumber(int count)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.setLatestNotificationNumber(count);
        }
    }

    public void setChannel(String channel)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.setChannel(channel);
        }
    }

    public void onResume(Activity activity)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.onResume(activity);
        }
    }

    public void onPause(Activity activity)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.onPause(activity);
        }
    }

    /**
     * Uses the same per-adapter isolation as init, for the application-level creation hook.
     */
    public void onAppCreate(Context context)
    {
        for (IPushAdapter val : mImplList.values())
        {
            try
            {
                Log.i(TAG, "onAppCreate: " + val.getPushChannelName());
                val.onAppCreate(context);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "onAppCreate return");
    }

    /**
     * Returns the first adapter's user id in HashMap iteration order, or "" when none is
     * registered. When both listed push modules are packaged, this code does not fix which one
     * answers.
     */
    public String getUserId()
    {
        for (IPushAdapter val : mImplList.values())
        {
            return val.getUserId();
        }

        return "";
    }

    /**
     * Follows the same rule as getUserId: the first adapter's registration id, or "" when none is
     * registered.
     */
    public String getRegistrationID()
    {
        for (IPushAdapter val : mImplList.values())
        {
            return val.getRegistrationID();
        }

        return "";
    }

    public void setAlias(String alias)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.setAlias(alias);
        }
    }

    public void deleteAlias()
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.deleteAlias();
        }
    }

    public void getAlias()
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.getAlias();
        }
    }

    public void setReportLog(boolean enable)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.setReportLog(enable);
        }
    }

    public void logEvent(String message)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.logEvent(message);
        }
    }

    /**
     * Every adapter gets the device id, read through the application context, as its alias instead
     * of a caller-given string.
     */
    public void setAlias(Context context)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.setAlias(DeviceInfo.getDeviceId(context.getApplicationContext()));
        }
    }

    public void setTags(String tagInfo)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.setTags(tagInfo);
        }
    }

    public void requestPermission(Activity activity)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.requestPermission(activity);
        }
    }

    public void requestRequiredPermission(Activity activity)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.requestRequiredPermission(activity);
        }
    }

    public void clearLocalNotifications(int notificationId)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.clearLocalNotifications(notificationId);
        }
    }

    public void clearAllNotifications()
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.clearAllNotifications();
        }
    }

    public void queryTag(String tagInfo)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.queryTag(tagInfo);
        }
    }

    public void addTags(String tagInfo)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.addTags(tagInfo);
        }
    }

    public void getAllTags()
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.getAllTags();
        }
    }

    public void cleanTags()
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.cleanTags();
        }
    }

    public void deleteTags(String tagInfo)
    {
        for (IPushAdapter val : mImplList.values())
        {
            val.deleteTags(tagInfo);
        }
    }

    /**
     * Unlike the IAP and Naver delegates, no flag is kept here; success shows only as adapters
     * appearing in the map through register.
     */
    public void registerServiceImpls()
    {
        String[] implList = new String[]{"com.privirix.qcsdk.abroad.jpush.JPushDelegateImpl",
                "com.privirix.qcsdk.abroad.firebase.fcm.FirebaseManager"};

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
     * Keyed by push channel name, so a later adapter with the same name replaces the earlier one.
     */
    public void register(IPushAdapter instance)
    {
        mImplList.put(instance.getPushChannelName(), instance);
    }
}
