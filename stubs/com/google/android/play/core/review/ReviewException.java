// Stand-in for Google Play In-App Review (not the real library): the review flow completes at once
// without showing anything.
package com.google.android.play.core.review;

/** A failed review request, with its error code. */
public final class ReviewException extends Exception {
    private final int errorCode;

    ReviewException(int errorCode) {
        super("Review error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
