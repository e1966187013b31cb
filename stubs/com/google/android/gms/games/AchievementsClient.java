// Stand-in for Google Play Games services v2 (not the real library): signs in one local player made
// here, no real authentication.
package com.google.android.gms.games;

/** Achievements client; the callers only keep a reference to it. */
public final class AchievementsClient {
    AchievementsClient() {
    }
}
