/*
 * Sends debug, info and error lines to each added adapter in turn; with none added, every call
 * does nothing. The copy-on-write list lets adapters be added while other threads log, without
 * locking.
 */
package com.lanbero.gamesdk.common.logs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK logger: silent until an adapter is added (AppSDK adds AndroidLogAdapter only when the
 * debug.selbeza property names this package).
 */
public final class Log {

    private static final List<AndroidLogAdapter> adapters = new CopyOnWriteArrayList<>();

    private Log() {
    }

    /**
     * Adding the same adapter twice makes it print each line twice.
     */
    public static void addLogAdapter(AndroidLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    /**
     * Uses the fixed tag HSDK.
     */
    public static void e(String msg) {
        e("HSDK", msg);
    }

    private static void log(int priority, String tag, String msg) {
        for (AndroidLogAdapter adapter : adapters) {
            adapter.log(priority, tag, msg);
        }
    }
}
