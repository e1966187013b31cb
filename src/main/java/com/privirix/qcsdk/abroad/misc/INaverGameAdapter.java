/*
 * Declares the contract for a community-board channel that opens its board, feed, home and apology
 * screens against an Activity, reports a country code and a channel name, and is shut down through
 * finishSdk.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface INaverGameAdapter {
    void init(final Activity activity, final JSONObject cpInitData);

    void startBoard(final Activity activity, final int index);

    void startFeed(final Activity activity, final long feedId, final boolean myFeed);

    String getCountryCode(final Activity activity);

    void startSorry(final Activity activity);

    void startHome(final Activity activity);

    void finishSdk();

    void onApplicationCreate(final Context context, final JSONObject options);

    String getChannelName();
}
