// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook;

/** SDK-wide facts. */
public final class FacebookSdk {
    /** Request codes from here up to 100 more belong to the SDK's own screens. */
    static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;
    /** Stand-in internal: the request code of the login screen. */
    public static final int LOGIN_REQUEST_CODE = CALLBACK_REQUEST_CODE_OFFSET;

    private FacebookSdk() {
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= CALLBACK_REQUEST_CODE_OFFSET && requestCode < CALLBACK_REQUEST_CODE_OFFSET + 100;
    }
}
