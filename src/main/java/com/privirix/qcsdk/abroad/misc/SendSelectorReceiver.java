/*
 * Receives the broadcast fired after a share chooser and turns the chosen target into an app
 * label. It reports that label as {"appName": label} through the share callback in
 * CallbackRegistry. Only the SEND_SUCCESS action is handled; any other action is logged and
 * ignored.
 */
package com.privirix.qcsdk.abroad.misc;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.privirix.qcsdk.account.CallbackRegistry;

import org.json.JSONObject;

public class SendSelectorReceiver extends BroadcastReceiver {
    private final static String TAG = "SendSelectorReceiver";

    /**
     * Kept apart from onReceive so that each resolved label, or the "None" fallback, goes through
     * one reporting path.
     */
    public final void reportSelectedApp(String selectApp) {
        JSONObject result = new JSONObject();
        try {
            result.put("appName", selectApp);
            Log.i(TAG, "Selected appName: " + selectApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try means the callback is still attempted if building the JSON fails, and a
        // failure inside the callback only prints a stack trace.
        try {
            CallbackRegistry.getCallback().sendShareCallback(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "The result of sharing, send selector intent:" + intent.getAction());
        if ("com.privirix.qcsdk.abroad.misc.SendSelectorReceiver.SEND_SUCCESS".equals(intent.getAction())) {
            // When extras exist, every extra value is treated as a ComponentName and each one that
            // resolves is reported on its own call. Any value of another type throws a
            // ClassCastException that the catch swallows, so that key is skipped.
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    try {
                        ComponentName componentName = (ComponentName) intent.getExtras().get(key);
                        PackageManager packageManager = context.getPackageManager();
                        assert componentName != null;
                        // getApplicationInfo throws NameNotFoundException for a package that is
                        // not installed; the catch drops that entry without reporting anything.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA);
                        String appName = (String) packageManager.getApplicationLabel(applicationInfo);
                        Log.i(TAG, "Selected appName: " + appName);
                        reportSelectedApp(appName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ComponentName componentName = null;
                //API level 22 support select result
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                }
                if (componentName != null) {
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA);
                        String appName = (String) packageManager.getApplicationLabel(applicationInfo);
                        Log.i(TAG, "Selected appName: " + appName);
                        reportSelectedApp(appName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reporting "None" still fires the share callback, so the caller gets a result
                    // even when no target could be identified.
                    reportSelectedApp("None");
                }
            }
        }
    }
}
