// Stand-in for Google Play Games services v2 (not the real library): signs in one local player made
// here, no real authentication.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

/** Signs the local player in; the sign-in state lasts for the process. */
public final class GamesSignInClient {
    private static boolean authenticated;

    GamesSignInClient() {
    }

    static synchronized boolean isSignedIn() {
        return authenticated;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Task.completed(new AuthenticationResult(isSignedIn()));
    }

    public Task<AuthenticationResult> signIn() {
        synchronized (GamesSignInClient.class) {
            authenticated = true;
        }
        return Task.completed(new AuthenticationResult(true));
    }

    /** A one-time code made locally for the signed-in player; fails when nobody is signed in or
     *  no server client id is given. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (!isSignedIn()) {
            return Task.failed(new ApiException(4, "Sign in required"));
        }
        if (serverClientId == null || serverClientId.isEmpty()) {
            return Task.failed(new ApiException(10, "No server client id"));
        }
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder("local-auth-code.");
        for (int i = 0; i < 32; i++) {
            code.append(Character.forDigit(random.nextInt(16), 16));
        }
        return Task.completed(code.toString());
    }
}
