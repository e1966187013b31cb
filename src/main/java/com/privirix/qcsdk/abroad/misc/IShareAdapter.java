/*
 * Declares the contract for a sharing channel that is initialised with an Activity and shares
 * images or videos described by string lists. Results are delivered through a QCSDKCallback set
 * with setSDKCallback.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;

import com.privirix.qcsdk.abroad.QCSDKCallback;

import java.util.List;

public interface IShareAdapter {
    void init(final Activity activity);

    void shareImage(Activity activity, List<String> eventList);

    void shareVideo(Activity activity, List<String> eventList);

    void setSDKCallback(QCSDKCallback callback);

    String getShareChannelName();
}
