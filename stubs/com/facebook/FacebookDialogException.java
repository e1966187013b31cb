// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook;

/** A failed Facebook dialog, with the web error code it failed with. */
public class FacebookDialogException extends FacebookException {
    private final int errorCode;

    public FacebookDialogException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
