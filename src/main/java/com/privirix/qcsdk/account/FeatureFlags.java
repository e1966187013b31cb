/*
 * Holds two static int flags, both starting at 0, and a lazily created shared instance; isEnabled
 * returns true for every key.
 */
package com.privirix.qcsdk.account;

public class FeatureFlags {
    public static FeatureFlags instance;

    public static int flagA = 0;
    public static int flagB = 0;

    public static FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    public static boolean isEnabled(String key) {
        return true;
    }
}
