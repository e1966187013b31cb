// Stand-in for Google Play In-App Review (not the real library): the review flow completes at once
// without showing anything.
package com.google.android.play.core.review;

/** A ticket for one launch of the review flow. */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
