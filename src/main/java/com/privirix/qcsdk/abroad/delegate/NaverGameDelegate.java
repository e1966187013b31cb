/*
 * Fans calls out to every registered INaverGameAdapter held by one shared instance, from init and
 * the start screens through to finishSdk. registerServiceImpls tries to load a single adapter
 * class by reflection and have it register, and isClassFound records the outcome. Before
 * registration the map is empty and each call does nothing.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.privirix.qcsdk.abroad.misc.INaverGameAdapter;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class NaverGameDelegate
{
    private final static String TAG = "NaverGameDelegate";

    /**
     * Keyed by getChannelName, so an adapter with a repeated name replaces the earlier one.
     */
    private HashMap<String, INaverGameAdapter> mImplList = new HashMap<String, INaverGameAdapter>();

    private static NaverGameDelegate sInstance = new NaverGameDelegate();

    private NaverGameDelegate()
    {
    }

    public static NaverGameDelegate getInstance()
    {
        return sInstance;
    }

    public void init(Activity activity, JSONObject jsonObject)
    {
        for (INaverGameAdapter val : mImplList.values())
        {
            val.init(activity, jsonObject);
        }
    }

    public void onApplicationCreate(Context context, JSONObject jsonObject)
    {
        for (INaverGameAdapter val : mImplList.values())
        {
            val.onApplicationCreate(context, jsonObject);
        }
    }

    public void finishSdk()
    {
        for (INaverGameAdapter val : mImplList.values())
        {
            val.finishSdk();
        }
    }

    public void startBoard(Activity activity, int boardNo)
    {
        for (INaverGameAdapter val : mImplList.values())
        {
            val.startBoard(activity, boardNo);
        }
    }

    public void startFeed(Activity activity, long feedID, boolean isPen)
    {
        for (INaverGameAdapter val : mImplList.values())
        {
            val.startFeed(activity, feedID, isPen);
        }
    }

    public void startHome(Activity activity)
    {
        for (INaverGameAdapter val : mImplList.values())
        {
            val.startHome(activity);
        }
    }

    public void startSorry(Activity activity)
    {
        for (INaverGameAdapter val : mImplList.values())
        {
            val.startSorry(activity);
        }
    }

    /**
     * Returns the value from whichever adapter the HashMap yields first, or null when none is
     * registered.
     */
    public String getCountryCode(Activity activity)
    {
        for (INaverGameAdapter val : mImplList.values())
        {
            return val.getCountryCode(activity);
        }

        return null;
    }

    /**
     * Unlike the IAP delegate, this one resets isClassFound to false when the class is missing. A
     * null getInstance result or any other reflection failure leaves the flag unchanged. So after
     * a first call the flag is true only if that one class's register returned without throwing.
     */
    public void registerServiceImpls()
    {
        String[] implList = new String[]{"com.privirix.qcsdk.abroad.navergame.NaiverGameDelegate"};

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
                    isClassFound = true;
                }
            }
            catch (ClassNotFoundException e)
            {
                isClassFound = false;
                Log.w(TAG, val + " not found");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void register(INaverGameAdapter instance)
    {
        mImplList.put(instance.getChannelName(), instance);
    }

    public boolean isClassFound = false;
}
