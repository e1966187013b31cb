// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Told each time the current AccessToken changes, from the moment it is created. */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<>();

    protected AccessTokenTracker() {
        synchronized (trackers) {
            trackers.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void notifyChanged(AccessToken oldToken, AccessToken newToken) {
        List<AccessTokenTracker> copy;
        synchronized (trackers) {
            copy = new ArrayList<>(trackers);
        }
        for (AccessTokenTracker tracker : copy) {
            tracker.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}
