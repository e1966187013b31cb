/*
 * Routes in-app-purchase calls from the SDK to store adapters that implement IIapAdapter, all held
 * in one process-wide instance. registerServiceImpls loads each listed store module by reflection
 * and asks it to register, and register files an adapter in a map keyed by its channel name.
 * Purchase, sign-in and query calls go only to the adapter whose channel name equals the one
 * passed in, while lifecycle callbacks go to every adapter. Registration has to come first: with
 * an empty map every method returns without doing anything.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.misc.IIapAdapter;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.HttpWrapper;
import com.privirix.qcsdk.util.ActivityUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapAdapterDelegate
{
    private final static String TAG = "IapAdapterDelegate";

    /**
     * Keyed by each adapter's channel name at registration, so a second adapter reporting the same
     * name replaces the first. HashMap iteration order is unspecified, so broadcast calls reach
     * adapters in no fixed order.
     */
    private HashMap<String, IIapAdapter> mImplList = new HashMap<String, IIapAdapter>();

    private static IapAdapterDelegate sInstance = new IapAdapterDelegate();

    private IapAdapterDelegate()
    {
    }

    public static IapAdapterDelegate getInstance()
    {
        return sInstance;
    }

    /**
     * Finds the first adapter whose channel name equals iapChannel and initialises only that one.
     * An unknown or null channel name matches nothing, and the call is silently dropped; every
     * channel-targeted method below uses the same lookup-and-break.
     */
    public void init(Activity activity, JSONObject jsonObject, String iapChannel)
    {
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannel))
            {
                val.init(activity, jsonObject);
                break;
            }
        }
    }

    public void initIap(Activity activity, JSONObject jsonObject, String iapChannelName)
    {
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannelName))
            {
                val.initIap(activity, jsonObject);
                break;
            }
        }
    }

    /**
     * queryPurchase also uses this path, reporting status 10 with "not login" when no account is
     * signed in.
     */
    public void onVerifyPurchaseError(JSONObject productInfo, int status, String msg, String iapChannelName)
    {
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannelName))
            {
                val.onVerifyPurchaseError(productInfo, status, msg);
                break;
            }
        }
    }

    /**
     * Forwarded to every adapter rather than to one channel, so each adapter sees results for
     * request codes that other adapters started.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        for (IIapAdapter val : mImplList.values())
        {
            val.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onApplicationCreate(Context context, JSONObject jsonObject)
    {
        for (IIapAdapter val : mImplList.values())
        {
            val.onApplicationCreate(context, jsonObject);
        }
    }

    public void onResume(Activity activity)
    {
        for (IIapAdapter val : mImplList.values())
        {
            val.onResume(activity);
        }
    }

    public void onExit(Activity activity)
    {
        for (IIapAdapter val : mImplList.values())
        {
            // The SDK's exit maps onto each adapter's onDestroy.
            val.onDestroy(activity);
        }
    }

    public void onLoginSuccess(AccountInfo bindUtil)
    {
    }

    /**
     * Each name goes through Class.forName, then the static getInstance is invoked with a null
     * target, then the returned object's no-argument register. A module absent from the build
     * raises ClassNotFoundException and is only logged, so only packaged store modules register.
     * Any other reflection failure, such as a missing method or an exception thrown inside
     * getInstance or register, is printed, and the loop moves on to the next name.
     */
    public void registerServiceImpls()
    {
        String[] implList = {"com.privirix.qcsdk.abroad.delegate.GoogleIabDelegate2",
                "com.privirix.qcsdk.abroad.onestorecorp.OnestorecorpDelegate",
                "com.privirix.qcsdk.abroad.samsungstore.SamsungstoreDelegate",
                "com.privirix.qcsdk.abroad.huawei.HuaWeiImp",
                "com.privirix.qcsdk.abroad.amazon.AmazonImp"};

        for (String val : implList)
        {
            try
            {
                Class<?> clazz = Class.forName(val);
                Method method = clazz.getMethod("getInstance");
                Object obj = method.invoke(null);
                // isClassFound becomes true once any listed class registers; a missing class
                // leaves it as it was.
                if (obj != null)
                {
                    method = clazz.getMethod("register");
                    method.invoke(obj);
                    isClassFound = true;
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
     * Adapters enter the map only here, so an adapter's channel name must already be settled when
     * it calls register.
     */
    public void register(IIapAdapter instance)
    {
        mImplList.put(instance.getIapChannelName(), instance);
    }

    public void setSkuTypes(String skuTypes)
    {
        for (IIapAdapter val : mImplList.values())
        {
            val.setSkuTypes(skuTypes);
        }
    }

    public boolean isClassFound = false;

    /**
     * Passes isFromGame as false. For example, signIn(a, true, "x") becomes signIn(a, false, true,
     * "x"), which calls silentSignIn(a, false, true) on the "x" adapter.
     */
    public void signIn(Activity activity, boolean silent, String iapChannelName)
    {
        signIn(activity, false, silent, iapChannelName);
    }

    /**
     * Passes isFromLogout as false and forwards checkSilent as isFromTokenExpire. So signOut(a,
     * true, "x") reaches the "x" adapter as signOut(a, false, true).
     */
    public void signOut(Activity activity, boolean checkSilent, String iapChannelName)
    {
        signOut(activity, false, checkSilent, iapChannelName);
    }

    public void signIn(Activity activity, boolean isFromGame, boolean isSilent, String iapChannelName)
    {
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannelName))
            {
                val.silentSignIn(activity, isFromGame, isSilent);
                break;
            }
        }
    }

    public void signOut(Activity activity, boolean isFromLogout, boolean isFromTokenExpire, String iapChannelName)
    {
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannelName))
            {
                val.signOut(activity, isFromLogout, isFromTokenExpire);
                break;
            }
        }
    }

    public void querySkuDetails(Activity activity, JSONObject productInfo, String iapChannelName)
    {
        try
        {
            productInfo.optString("sku_type");
            // If "sku_list" is missing or not an array, getJSONArray throws JSONException. The
            // exception is printed and no adapter is queried.
            JSONArray productIds = productInfo.getJSONArray("sku_list");
            querySkuDetails(activity, productIds, iapChannelName);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    private void querySkuDetails(Activity activity, JSONArray iapProductIds, String iapChannelName)
    {
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannelName))
            {
                val.querySkuDetails(activity, iapProductIds);
                break;
            }
        }
    }

    public void queryPurchase(Activity activity, JSONObject productInfo, String iapChannelName)
    {
        // With no logged-in account the purchase is refused. The message box appears only when ads
        // are disabled, but the status 10 error callback fires either way, and the return keeps
        // the adapter's purchase from starting.
        if (ActivityDialogHelper.INSTANCE.getLoginType() == AccountInfo.LoginType.None)
        {
            {
                if(!AppConfig.isAdsEnabled){
                    ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_login_yet_not,
                            "qc_sdk_login_yet_not"), activity);
                }

                onVerifyPurchaseError(productInfo, 10, "not login", iapChannelName);
            }
            return;
        }

        Log.i(TAG, "queryPurchase");
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannelName))
            {
                HttpWrapper.reportSdkLog("start queryPurchase " + val.getIapChannelName());
                val.purchase(activity, productInfo);
                break;
            }
        }
    }

    public void queryConsume(Activity activity, JSONObject orderJSON, String iapChannelName)
    {
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannelName))
            {
                val.consume(activity, orderJSON);
                break;
            }
        }
    }

    public void queryPurchasesUpdate(Activity activity, JSONObject orderJSON, String iapChannelName)
    {
        for (IIapAdapter val : mImplList.values())
        {
            if (val.getIapChannelName().equals(iapChannelName))
            {
                val.queryPurchasesUpdate(activity, orderJSON);
                break;
            }
        }
    }

}
