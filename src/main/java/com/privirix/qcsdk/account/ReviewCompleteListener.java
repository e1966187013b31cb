/*
 * Handles the result of requesting Play in-app review info. On success it launches the review flow
 * on the stored activity with ReviewHelper's reviewManager. On failure it logs, including the
 * ReviewException error code when there is one. Each path reports one boolean through
 * CallbackRegistry.getCallback, which is a no-op when no callback is registered.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;

public class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewHelper reviewHelper;
    public final Activity activity;
    public ReviewCompleteListener(ReviewHelper reviewHelper, Activity activity) {
        this.reviewHelper = reviewHelper;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task != null && task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            // reviewManager must already be assigned on the helper, or this throws
            // NullPointerException.
            Task<Void> flow = reviewHelper.reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // true is reported only when the launch task completes successfully. A null or
                    // failed task reports false.
                    if (task != null && task.isSuccessful()) {
                        Log.i("GoogleReviewDelegate", "onComplete");
                        CallbackRegistry.getCallback().onReviewFlowResult(true);
                    } else {
                        CallbackRegistry.getCallback().onReviewFlowResult(false);
                    }
                }
            });
        } else {
            // There was some problem, report the failure.
            Log.e("GoogleReviewDelegate", "failure");
            // instanceof is false for a null exception, so only a ReviewException adds the
            // error-code log line.
            if (task != null && task.getException() instanceof ReviewException) {
                Log.e("GoogleReviewDelegate", "failure reviewErrorCode: " + ((ReviewException) task.getException()).getErrorCode());
            }
            CallbackRegistry.getCallback().onReviewFlowResult(false);
        }
    }
}
