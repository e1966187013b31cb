// Stand-in for Twitter Kit (not the real library): signs in one local account made here, no real
// authentication; tweets go through the system share sheet.
package com.twitter.sdk.android.core;

/** An OAuth 1.0a token and secret; these never expire. */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public boolean isExpired() {
        return false;
    }
}
