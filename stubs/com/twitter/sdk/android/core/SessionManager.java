// Stand-in for Twitter Kit (not the real library): signs in one local account made here, no real
// authentication; tweets go through the system share sheet.
package com.twitter.sdk.android.core;

/** Keeps the active session for the process. */
public class SessionManager<T> {
    private T activeSession;

    SessionManager() {
    }

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
