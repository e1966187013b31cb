// Stand-in for Google Sign-In (not the real library): signs in one local account made here, no real
// authentication.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

/**
 * Sign-in state of the local account. The sign-in screen is the Intent of
 * GoogleSignInClient.getSignInIntent: handing that same Intent back as the activity result means
 * the user picked the account; no data (a cancelled screen) means the sign-in was cancelled.
 */
public final class GoogleSignIn {
    static final String EXTRA_ACCOUNT_ID = "stand_in.google_sign_in.account_id";
    static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.local();
        if (data != null && account.getId().equals(data.getStringExtra(EXTRA_ACCOUNT_ID))) {
            setSignedIn(account);
            return Task.completed(account);
        }
        return Task.failed(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
    }

    /** The local account is granted every scope it is asked for once it is signed in. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && !account.isExpired();
    }

    static synchronized void setSignedIn(GoogleSignInAccount account) {
        signedIn = account;
    }
}
