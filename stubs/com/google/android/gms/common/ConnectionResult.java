// Stand-in for Google Play services base (not the real library): the local services are always available.
package com.google.android.gms.common;

/** Status codes of the Play services check. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
