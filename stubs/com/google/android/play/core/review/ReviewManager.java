// Stand-in for Google Play In-App Review (not the real library): the review flow completes at once
// without showing anything.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * Asks for and launches the review flow. As with the store, the caller learns only that the flow
 * finished, never whether a review was left.
 */
public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.completed(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return Task.failed(new ReviewException(-2));
        }
        return Task.completed(null);
    }
}
