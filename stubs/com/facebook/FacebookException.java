// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook;

/** A failed Facebook operation. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
