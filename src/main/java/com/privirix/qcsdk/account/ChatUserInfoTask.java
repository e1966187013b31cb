/*
 * Collects the current user's details into a JSON object and hands it to the ServiceChatDelegate
 * singleton. Nothing is sent when customData is null, and any exception is printed and swallowed.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.delegate.ServiceChatDelegate;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserInfoTask implements Runnable {
    public final ActivityDialogHelper accountManager;
    public final JSONObject customData;

    public ChatUserInfoTask(ActivityDialogHelper accountManager, JSONObject customData) {
        this.accountManager = accountManager;
        this.customData = customData;
    }

    @Override
    public void run() {
        try {
            if (this.customData == null) return;
            JSONObject userinfo = new JSONObject();
            // The login type comes from the shared ActivityDialogHelper.INSTANCE, but the account fields
            // come from the manager passed in.
            AccountInfo.LoginType loginType = ActivityDialogHelper.INSTANCE.getLoginType();
            // Guest status is sent as the string "YES" or "NO", not as a boolean.
            userinfo.put("isGuest", loginType == AccountInfo.LoginType.Guest ? "YES" : "NO");
            userinfo.put("SDKVer", "3.8.10");
            // Concatenating with "" turns the version name into a string, and a null result
            // becomes "null".
            userinfo.put("AppVer", "" + ActivityUtil.getVersionName(ActivityUtil.getAppContext()));
            // If the manager's accountInfo is null, this line throws and control ends in the
            // generic catch, so no user info is set.
            userinfo.put("userId", this.accountManager.accountInfo.password);
            userinfo.put("token", this.accountManager.accountInfo.accessToken);
            userinfo.put("gemeId", ActivityUtil.getQcGameID());
            userinfo.put("customData", this.customData);
            ServiceChatDelegate.getInstance().setUserInfo(userinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
