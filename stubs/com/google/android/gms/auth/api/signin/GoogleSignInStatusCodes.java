// Stand-in for Google Sign-In (not the real library): signs in one local account made here, no real
// authentication.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Names of the sign-in status codes. */
public final class GoogleSignInStatusCodes extends CommonStatusCodes {
    private GoogleSignInStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            case 12500:
                return "A non-recoverable sign in failure occurred";
            case GoogleSignIn.SIGN_IN_CANCELLED:
                return "Sign in action cancelled";
            case 12502:
                return "Sign-in in progress";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
