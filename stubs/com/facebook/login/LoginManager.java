// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.security.SecureRandom;
import java.util.Collection;

/**
 * Logs the one local account in and out. Logging in makes a fresh 60-day token of that account
 * current (AccessTokenTrackers are told); logging out clears it.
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

    public void logIn(Activity activity, Collection<String> permissions) {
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
        AccessToken.setCurrentAccessToken(new AccessToken(token.toString(), localUserId,
                System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
