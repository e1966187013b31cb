/*
 * Checks whether a package is installed by looking it up in the package manager.
 */
package com.privirix.qcsdk.account;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    /** Whether the app with packageName is installed. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
