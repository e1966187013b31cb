// Stand-in for Google Sign-In (not the real library): signs in one local account made here, no real
// authentication.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

/** Signs the local account in and out. */
public class GoogleSignInClient {

    /** Succeeds only when the local account is already signed in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account != null) {
            return Task.completed(account);
        }
        return Task.failed(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in required"));
    }

    /** The sign-in screen; see GoogleSignIn for how its result is read. */
    public Intent getSignInIntent() {
        Intent intent = new Intent("stand_in.google_sign_in.SIGN_IN");
        intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, GoogleSignInAccount.local().getId());
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.setSignedIn(null);
        return Task.completed(null);
    }
}
