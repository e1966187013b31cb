package com.lanbero.gamesdk.common.logs;

/**
 * Writes SDK log lines to logcat.
 */
public class AndroidLogAdapter {

    public void log(int priority, String tag, String msg) {
        android.util.Log.println(priority, tag, String.valueOf(msg));
    }
}
