/*
 * Declares the contract for an analytics backend: setup, an app-creation hook, and JSON-based
 * event, user-property and custom-event reporting, plus a channel name.
 */
package com.privirix.qcsdk.abroad.misc;

import android.content.Context;

import org.json.JSONObject;

public interface IAnalyticsAdapter {
    void init(Context context);

    void onApplicationCreate(Context context);

    void logEvent(Context context, JSONObject eventVars);

    void setUserProperty(Context context, JSONObject userVars);

    void customEvent(Context context, JSONObject customVars);

    String getEventChannelName();
}
