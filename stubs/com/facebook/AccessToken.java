// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook;

/** A login token of the local account; the current one is kept for the process. */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expiresAtMillis;

    public AccessToken(String token, String userId, long expiresAtMillis) {
        this.token = token;
        this.userId = userId;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Makes the token current and tells every AccessTokenTracker. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = token;
        }
        AccessTokenTracker.notifyChanged(old, token);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
