/*
 * Declares the contract for a push-notification channel: app-creation and init hooks,
 * pause/resume, tag and alias management passed as strings, and limits and clearing for local
 * notifications. It also covers permission requests through an Activity, the registration ID and
 * user ID, a mobile number and event logging.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Context;

public interface IPushAdapter {
    void onAppCreate(Context context);

    void init(Context context);

    void setReportLog(boolean on);

    void onPause(Context context);

    void onResume(Context context);

    void setChannel(String channelName);

    String getPushChannelName();

    String getUserId();

    void cleanTags();

    void getAllTags();

    void queryTag(String tags);

    void addTags(String tags);

    void setTags(String tags);

    void deleteTags(String tags);

    void deleteAlias();

    void getAlias();

    void setAlias(String alias);

    /**
     * Both methods take a count named maxNumbers; how that count is applied depends on the
     * implementation.
     */
    void clearLocalNotifications(int maxNumbers);

    void setLatestNotificationNumber(int maxNumbers);

    void clearAllNotifications();

    void requestRequiredPermission(Activity activity);

    void requestPermission(Activity activity);

    String getRegistrationID();

    void setMobileNumber(String mobileNumber);

    void logEvent(String event);
}
