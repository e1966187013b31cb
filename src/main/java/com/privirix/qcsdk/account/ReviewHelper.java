/*
 * Singleton holding the ReviewManager that ReviewCompleteListener uses. reviewManager starts null
 * until assigned.
 */
package com.privirix.qcsdk.account;

import com.google.android.play.core.review.ReviewManager;

public class ReviewHelper {
    public static ReviewHelper instance = new ReviewHelper();

    public ReviewManager reviewManager;

    public ReviewHelper() {
    }
}
