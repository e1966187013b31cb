// Stand-in for Google Play In-App Review (not the real library): the review flow completes at once
// without showing anything.
package com.google.android.play.core.review;

import android.content.Context;

/** Makes the review manager. */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
