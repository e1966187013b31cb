/*
 * Declares the contract for a customer-service chat channel. It is initialised from JSON data,
 * takes user info and a language, and opens a conversation from an Activity. It reports unread
 * counts, forwards a push token and platform, and delivers results through a QCSDKCallback set
 * with setSDKCallback.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Context;

import com.privirix.qcsdk.abroad.QCSDKCallback;

import org.json.JSONObject;

public interface IServiceChatAdapter {
    void onAppCreate(Context context, JSONObject cmdJSON);

    void init(Context context, JSONObject cpInitData);

    void setUserInfo(JSONObject jsObj);

    void updateLanguage(String language);

    void showConversation(Activity activity, JSONObject cmdJSON);

    int getServiceMsgUnreadCount();

    void clearCache();

    void setSDKCallback(QCSDKCallback callback);

    void logout();

    void setPushTokenAndPlatform(String token, String channel);

    String getServiceChannelName();
}
