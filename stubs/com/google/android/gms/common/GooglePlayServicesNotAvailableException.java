// Stand-in for Google Play services base (not the real library): the local services are always available.
package com.google.android.gms.common;

/** Play services are missing on the device. */
public final class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
