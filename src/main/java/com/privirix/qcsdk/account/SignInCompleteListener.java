/*
 * Handles the result of the first Play Games authentication check. If the user is already
 * authenticated, it requests server-side access with the client id from the app metadata key
 * GoogleClientServerID and passes the reply to ServerAuthTokenListener. Otherwise it starts an
 * interactive sign-in. When that finishes, it either makes the same request or shows the failure.
 * isSilentLogin and showUi are used only on that last failure path.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

public class SignInCompleteListener implements OnCompleteListener<AuthenticationResult> {
    public final SignInClient loginDelegate;
    public final GamesSignInClient gamesSignInClient;
    public final Activity activity;
    /**
     * When true, a failed interactive sign-in shows only the toast and reports nothing to the
     * callback.
     */
    public final boolean isSilentLogin;
    /**
     * Must be true, on a non-silent login, for the failure to reach onLoginFail.
     */
    public final boolean showUi;

    public SignInCompleteListener(SignInClient loginDelegate, GamesSignInClient gamesSignInClient, Activity activity, boolean isSilentLogin, boolean showUi) {
        this.loginDelegate = loginDelegate;
        this.gamesSignInClient = gamesSignInClient;
        this.activity = activity;
        this.isSilentLogin = isSilentLogin;
        this.showUi = showUi;
    }

    @Override
    public void onComplete(Task<AuthenticationResult> task) {
        // getResult is called only after isSuccessful returns true, because getResult on a failed
        // Task throws.
        boolean isAuthenticated = (task.isSuccessful() &&
                task.getResult().isAuthenticated());
        Log.i("SignInClient", "isAuthenticatedTask.isSuccessful()1\uff1a" + task.isSuccessful());
        Log.i("SignInClient", "isAuthenticated1\uff1a" + isAuthenticated);

        if (isAuthenticated) {
            SignInClient googleGameDelegate = loginDelegate;
            // The false argument asks for no forced refresh token; the returned code goes to
            // ServerAuthTokenListener.
            gamesSignInClient.requestServerSideAccess(ActivityUtil.getAppMetaData("GoogleClientServerID"), false)
                    .addOnCompleteListener(new ServerAuthTokenListener(googleGameDelegate));
        } else {
            // Not authenticated yet: fall back to an interactive sign-in.
            gamesSignInClient.signIn().addOnCompleteListener(
                    new OnCompleteListener<AuthenticationResult>() {
                        @Override
                        public void onComplete(Task<AuthenticationResult> task) {
                            // The same check as above, applied to the interactive sign-in result.
                            boolean isAuthenticated = (task.isSuccessful() &&
                                    task.getResult().isAuthenticated());
                            Log.i("SignInClient", "task.isSuccessful()2\uff1a" + task.isSuccessful());
                            Log.i("SignInClient", "isAuthenticated2\uff1a" + isAuthenticated);

                            if (isAuthenticated) {
                                SignInClient googleGameDelegate = loginDelegate;
                                gamesSignInClient.requestServerSideAccess(ActivityUtil.getAppMetaData("GoogleClientServerID"), false)
                                        .addOnCompleteListener(new ServerAuthTokenListener(googleGameDelegate));
                            } else {
                                // On failure, the alert is closed on the UI thread, but only when
                                // the activity is a QCBaseActivity.
                                ActivityUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity instanceof QCBaseActivity) {
                                            ((QCBaseActivity)activity).dismissAlert();
                                        }
                                    }
                                });
                                ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game"), true);
                                // onLoginFail is reported only for a non-silent login with showUi
                                // set; for example, a silent login that fails here shows the toast
                                // and returns without a callback.
                                if (!isSilentLogin) {
                                    if (!showUi) {
                                        return;
                                    }
                                    CallbackRegistry.getCallback().onLoginFail();
                                }
                            }
                        }
                    });

        }
    }
}
