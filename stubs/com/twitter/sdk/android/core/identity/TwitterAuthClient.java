// Stand-in for Twitter Kit (not the real library): signs in one local account made here, no real
// authentication; tweets go through the system share sheet.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.SecureRandom;

/**
 * Signs the local account in. authorize starts the sign-in screen for result with request code
 * 140; the caller hands the result to onActivityResult. RESULT_OK signs the local account in (it
 * becomes the active session and the callback gets it); any other result is a failure.
 */
public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private static final SecureRandom random = new SecureRandom();
    private static long localUserId;
    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null || activity.isFinishing()) {
            callback.failure(new TwitterException("Cannot authorize, activity is finishing."));
            return;
        }
        pending = callback;
        Intent intent = new Intent("stand_in.twitter.AUTHORIZE");
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pending = null;
            callback.failure(new TwitterException("Authorize failed: no sign-in screen."));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK) {
            callback.failure(new TwitterException("Authorize failed."));
            return;
        }
        TwitterSession session = newLocalSession();
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    private static synchronized TwitterSession newLocalSession() {
        if (localUserId == 0) {
            localUserId = 1_000_000_000L + (random.nextLong() & 0x7fffffffL);
        }
        TwitterAuthToken token = new TwitterAuthToken(localUserId + "-" + hex(24), hex(40));
        return new TwitterSession(token, localUserId, "local_player");
    }

    private static String hex(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }
}
