// Stand-in for Twitter Kit (not the real library): signs in one local account made here, no real
// authentication; tweets go through the system share sheet.
package com.twitter.sdk.android.core;

/** A failed Twitter operation. */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
