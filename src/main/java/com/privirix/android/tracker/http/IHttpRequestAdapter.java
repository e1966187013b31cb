/*
 * Declares what a tracking channel offers: its name, init with the app and channel, execution, a
 * user id, keyed data lookup through IDataListener, and event tracking with or without an
 * activity.
 */
package com.privirix.android.tracker.http;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

/**
 * A tracking channel registered with HttpRequestDelegate.
 */
public interface IHttpRequestAdapter {
    String getHttpChannelName();

    void init(Application app, String channel);

    void execute();

    void setDistinctId(String id);

    void setRequestData(String key, IDataListener listener);

    void track(Activity activity, String eventName, JSONObject properties);

    void track(String eventName, JSONObject properties);
}
