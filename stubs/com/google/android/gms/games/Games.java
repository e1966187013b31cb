// Stand-in for Google Play Games services v2 (not the real library): signs in one local player made
// here, no real authentication.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Scope;

/** Holds the Games scope under the field name the callers use. */
public final class Games {
    /** The Games sign-in scope. */
    public static final Scope zzc = new Scope("https://www.googleapis.com/auth/games_lite");

    private Games() {
    }
}
