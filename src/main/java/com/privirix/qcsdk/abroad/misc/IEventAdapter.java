/*
 * Declares the contract for an event-tracking backend, with setup and app-creation hooks that take
 * JSON options, JSON-based event, purchase and custom logging, pause/resume/stop lifecycle hooks
 * and a channel name.
 */
package com.privirix.qcsdk.abroad.misc;

import android.content.Context;

import org.json.JSONObject;

public interface IEventAdapter {
    void init(Context context, JSONObject options);

    void onApplicationCreate(Context context, JSONObject options);

    void logEvent(Context context, JSONObject event);

    void purchaseEvent(Context context, JSONObject event);

    void customEvent(Context context, JSONObject event);

    void onPause(Context context);

    void onResume(Context context);

    void stop(Context context);

    String getEventChannelName();
}
