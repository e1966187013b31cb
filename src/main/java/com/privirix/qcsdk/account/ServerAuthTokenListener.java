/*
 * Receives the server auth code requested after Play Games authentication succeeds. On success, it
 * loads the current player and hands the token, the delegate and its activity to
 * GoogleLoginListener. On failure, it closes the alert on the sign-in activity and shows a failure
 * toast. It may also report onLoginFail, depending on the delegate's signInInProgress and showUi
 * flags.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

public class ServerAuthTokenListener implements OnCompleteListener<String> {
    public final SignInClient loginDelegate;

    public ServerAuthTokenListener(SignInClient loginDelegate) {
        this.loginDelegate = loginDelegate;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (task.isSuccessful()) {
            String serverAuthToken = task.getResult();
            // The token itself is a credential and is not written to the log.
            Log.d("SignInClient", "serverAuthToken2\uff1a" + (serverAuthToken != null ? "<redacted>" : "null"));

            final SignInClient googleGameDelegate = loginDelegate;
            final Activity activity = googleGameDelegate.activity;
            // The player lookup runs only on API level 19 and above; below that, a successful
            // token leads to no further step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PlayGames.getPlayersClient(activity)
                        .getCurrentPlayer()
                        .addOnCompleteListener(
                                new GoogleLoginListener(googleGameDelegate, serverAuthToken, activity));
            }
        } else {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = loginDelegate.activity;
                    if (activity instanceof QCBaseActivity) {
                        ((QCBaseActivity) activity).dismissAlert();
                    }
                }
            });
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game"), true);
            // onLoginFail is reported only when no sign-in is in progress and showUi is set. In
            // every other case the toast is the only feedback.
            if (!loginDelegate.signInInProgress) {
                if (!loginDelegate.showUi) {
                    return;
                }
                CallbackRegistry.getCallback().onLoginFail();
            }
        }
    }
}
