// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.security.SecureRandom;
import java.util.Collection;

/**
 * Logs the one local account in and out. logIn starts the sign-in screen for result (request code
 * FacebookSdk.LOGIN_REQUEST_CODE); the app hands the result to the CallbackManager given to
 * registerCallback. RESULT_OK makes a fresh 60-day token of the local account current
 * (AccessTokenTrackers are told) and reports it to the callback; any other result is a cancel.
 * Logging out clears the token.
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();
    private String localUserId;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private FacebookCallback<LoginResult> callback;

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerHandler(FacebookSdk.LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                FacebookCallback<LoginResult> target = LoginManager.this.callback;
                if (target == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    target.onSuccess(new LoginResult(newToken()));
                } else {
                    target.onCancel();
                }
            }
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("stand_in.facebook.LOGIN");
        intent.setPackage(activity.getPackageName());
        activity.startActivityForResult(intent, FacebookSdk.LOGIN_REQUEST_CODE);
    }

    private AccessToken newToken() {
        StringBuilder token = new StringBuilder("local-fb-token.");
        synchronized (this) {
            if (localUserId == null) {
                StringBuilder id = new StringBuilder("1");
                for (int i = 0; i < 14; i++) {
                    id.append(random.nextInt(10));
                }
                localUserId = id.toString();
            }
            for (int i = 0; i < 32; i++) {
                token.append(Character.forDigit(random.nextInt(16), 16));
            }
        }
        AccessToken accessToken = new AccessToken(token.toString(), localUserId,
                System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        AccessToken.setCurrentAccessToken(accessToken);
        return accessToken;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
