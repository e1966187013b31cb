// Stand-in for Google Play Games services v2 (not the real library): signs in one local player made
// here, no real authentication.
package com.google.android.gms.games;

/** Whether the local player is signed in. */
public final class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
