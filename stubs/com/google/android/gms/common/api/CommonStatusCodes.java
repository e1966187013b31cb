// Stand-in for Google Play services base (not the real library): the local services are always available.
package com.google.android.gms.common.api;

/** Status codes shared by the Play services APIs. */
public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;

    protected CommonStatusCodes() {
    }
}
