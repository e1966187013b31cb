// Stand-in for Twitter Kit (not the real library): signs in one local account made here, no real
// authentication; tweets go through the system share sheet.
package com.twitter.sdk.android.core;

/** Holds the session manager of the local Twitter account. */
public final class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
