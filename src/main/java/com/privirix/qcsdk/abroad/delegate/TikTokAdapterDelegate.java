/*
 * Broadcasts share requests to the IShareAdapter implementations registered in one shared
 * instance. registerServiceImpls loads the TikTok share adapter by reflection, and its register
 * call adds it here under its share channel name. init has to reach the adapters before shareImage
 * or shareVideo, because the adapter builds its API client there.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.util.Log;

import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.abroad.misc.IShareAdapter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class TikTokAdapterDelegate {
    private final static String TAG = "TikTokAdapterDelegate";

    private HashMap<String, IShareAdapter> mImplList = new HashMap<String, IShareAdapter>();

    private  static TikTokAdapterDelegate sInstance = new TikTokAdapterDelegate();

    private TikTokAdapterDelegate() {
    }

    public static TikTokAdapterDelegate getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        for (IShareAdapter val : mImplList.values()) {
            val.init(activity);
        }
    }

    public void setSDKCallback(QCSDKCallback cb){
        for (IShareAdapter val : mImplList.values()) {
            val.setSDKCallback(cb);
        }
    }

    /**
     * Every adapter receives the same path list. None of these broadcasts catches exceptions, so
     * one adapter throwing stops the rest.
     */
    public void shareImage(Activity activity, List<String> imagePaths) {
        for (IShareAdapter val : mImplList.values()) {
            val.shareImage(activity, imagePaths);
        }
    }

    public void shareVideo(Activity activity, List<String> videoPaths) {
        for (IShareAdapter val : mImplList.values()) {
            val.shareVideo(activity, videoPaths);
        }
    }

    /**
     * In a build without the TikTok module, the lookup only logs a warning and nothing is added to
     * the map, so later share calls reach no adapter.
     */
    public void registerServiceImpls()
    {
        String[] implList = new String[]{"com.privirix.qcsdk.abroad.delegate.TikTokDelegate"};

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

    public void register(IShareAdapter instance)
    {
        mImplList.put(instance.getShareChannelName(), instance);
    }
}
