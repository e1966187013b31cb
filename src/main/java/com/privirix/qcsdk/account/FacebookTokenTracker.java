/*
 * Watches Facebook access token changes. When the new token is missing or empty and the manager is
 * not in silent mode, the session is cleared through ActivityDialogHelper, passing along the
 * manager's needCallback flag. A new non-empty token triggers nothing here.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

public class FacebookTokenTracker extends AccessTokenTracker {
    public final FacebookManager loginHost;

    public FacebookTokenTracker(FacebookManager fbManager) {
        loginHost = fbManager;
    }

    @Override
    public void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                            AccessToken currentAccessToken) {
        boolean hasToken = currentAccessToken != null && !TextUtils.isEmpty(currentAccessToken.getToken());
        if (!hasToken) {
            if (!loginHost.silentMode) {
                ActivityDialogHelper.INSTANCE.clearSession(loginHost.needCallback);
            }
        }
    }
}
