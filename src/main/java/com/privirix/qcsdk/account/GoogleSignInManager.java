/*
 * Drives Google account sign-in and sign-out for the SDK through one shared GoogleSignInManager
 * object. signIn records the caller's activity and flags and checks Play services. It then tries
 * the cached account, a silent sign-in and finally the interactive sign-in screen, whose result
 * comes back through onActivityResult and handleSignInResult. Every path that yields an account
 * ends in handleAccount, which hands an AccountInfo to ActivityDialogHelper as a social login or
 * as a platform bind, depending on silentMode. The public fields are state shared by these calls,
 * and signInState lets a failure after signIn start one more interactive attempt before a failure
 * is reported.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

public final class GoogleSignInManager {

    /**
     * Singleton object.
     */
    public static GoogleSignInManager instance;

    /**
     * Get the singleton object.
     */
    public static GoogleSignInManager getInstance() {
        // Checked once without the lock for the common case, and again inside it so two callers
        // that both saw null don't each construct a manager.
        if (instance == null) {
            synchronized (GoogleSignInManager.class) {
                if (instance == null) {
                    instance = new GoogleSignInManager();
                }
            }
        }
        return instance;
    }

    /**
     * signIn and handleSignInResult dereference it without a null check, so it must be set before
     * signIn runs; signOut alone tolerates null.
     */
    public GoogleSignInClient client;

    /**
     * Activity from the latest signIn call; handleAccount passes it to bindPlatformAccount in
     * silent mode.
     */
    public Activity activity;

    /**
     * When true, handleAccount binds the account instead of logging in, and onLoginFail is
     * skipped; both signIn and signOut overwrite it.
     */
    public boolean silentMode = false;
    /**
     * Gate for every public entry point: while false, isSignedIn returns false and signIn, signOut
     * and onActivityResult return without signing anything in or out.
     */
    public boolean initialized = false;
    public boolean needCallback = false;

    /**
     * Example: signIn sets 1; the first failed result sees 1, skips onLoginFail, resets to 0 and
     * relaunches sign-in if the status is SIGN_IN_REQUIRED; a second failure sees 0 and reports
     * onLoginFail.
     */
    public int signInState = 0;

    /**
     * Check whether a non-expired Google account is signed in.
     *
     * @return check result
     */
    public boolean isSignedIn() {
        if (!this.initialized) {
            return false;
        }
        // Reads the account cached on the device, with no network call; an expired account counts
        // as signed out.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ActivityUtil.getAppContext());
        return account != null && !account.isExpired();
    }

    public void signIn(final Activity activity, final boolean silentMode, final boolean needCallback) {
        // Without initialization the only effect is closing the caller's alert; no failure
        // callback is sent.
        if (!this.initialized) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof QCBaseActivity) {
                        ((QCBaseActivity) activity).dismissAlert();
                    }
                }
            });
            return;
        }
        // Stored because handleAccount and handleSignInResult read them later, often from async
        // callbacks after this method has returned.
        this.activity = activity;
        this.silentMode = silentMode;
        this.needCallback = needCallback;
        this.signInState = 1;

        // check that Google Play services are available
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int status = apiAvailability.isGooglePlayServicesAvailable(ActivityUtil.getAppContext());
        boolean warning = false;
        // Any non-SUCCESS status shows the Play services error dialog when an activity is given,
        // then aborts sign-in below.
        if (status != ConnectionResult.SUCCESS) {
            warning = true;
            if (activity != null) {
                Dialog dialog = apiAvailability.getErrorDialog(activity, status, 9001 /* REQUEST_CODE_RECOVER_PLAY_SERVICES */, null);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }

        if (warning) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof QCBaseActivity) {
                        ((QCBaseActivity) activity).dismissAlert();
                    }
                }
            });
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google"), true);
            if (!silentMode && needCallback) {
                CallbackRegistry.getCallback().onLoginFail();
            }
            return;
        }
        // try to get last signed in account first
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // A cached account is used directly, skipping both silent and interactive sign-in.
        if (account != null) {
            handleAccount(account);
            return;
        }

        // try to silent sign in
        Task<GoogleSignInAccount> task = this.client.silentSignIn();
        // silentSignIn may return a task that has already finished; a successful one is handled at
        // once, and a null account there ends the flow with nothing sent.
        if (task.isSuccessful()) {
            account = task.getResult();
            if (account != null) {
                handleAccount(account);
            }
        } else {
            // The listener runs when the task completes, or at once if it already has; any
            // ApiException, not only SIGN_IN_REQUIRED, opens the interactive sign-in screen, whose
            // result must reach onActivityResult with code 9001.
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    try {
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        if (account != null) {
                            handleAccount(account);
                        }
                    } catch (ApiException exception) {
                        if (exception.getStatusCode() != CommonStatusCodes.SIGN_IN_REQUIRED) {
                            exception.printStackTrace();
                        }
                        Intent signInIntent = client.getSignInIntent();
                        activity.startActivityForResult(signInIntent, 9001 /* REQUEST_CODE_RECOVER_PLAY_SERVICES */);
                    }
                }
            });
        }

    }

    /**
     * silent only suppresses the session clear; the Google client is signed out either way.
     */
    public void signOut(final boolean silent, final boolean clearSession) {
        if (!this.initialized) {
            return;
        }
        this.silentMode = silent;
        if (this.client != null) {
            // onComplete runs whether the Google sign-out succeeded or failed, so the session is
            // cleared in both cases.
            this.client.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // logout from corresponding module
                    if (!silent) {
                        ActivityDialogHelper.INSTANCE.clearSession(clearSession);
                    }
                }
            });
        } else {
            if (!silent) {
                ActivityDialogHelper.INSTANCE.clearSession(clearSession);
            }
        }
    }

    /**
     * The host activity has to forward its results here; only code 9001 is handled, which is used
     * both by the Play services dialog and by the sign-in screens.
     */
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, Intent data) {
        if (!this.initialized) {
            return;
        }
        switch (requestCode) {
            case 9001:      // REQUEST_CODE_RECOVER_PLAY_SERVICES
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(activity, task, resultCode);
                break;
        }
    }

    /**
     * Turns a finished sign-in task into either handleAccount or the failure path: stack-trace
     * printing, at most one retry, an SDK log report and a toast.
     */
    public final void handleSignInResult(Activity activity, Task<GoogleSignInAccount> completedTask, int resultCode) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                handleAccount(account);
            }
        } catch (ApiException e) {
            if (12501 != e.getStatusCode()) {
                e.printStackTrace();
            }
            // resultCode 0 (Activity.RESULT_CANCELED) with status 16 only adds a developer log
            // line.
            if (resultCode == 0 && e.getStatusCode() == 16) {
                Log.e("ToDev", "Have you registered your app to Google for OAuth?");
            }
            // Read before the reset below, so the first failure after signIn never fires
            // onLoginFail.
            if (this.signInState <= 0) {
                if (!this.silentMode && needCallback) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
            if (this.signInState > 0) {
                this.signInState = 0;
                // should try again sign-in
                if (e.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                    // The resolution or plain sign-in screen returns as 9001, and with signInState
                    // now 0 a further failure is reported instead of retried.
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, 9001 /* REQUEST_CODE_RECOVER_PLAY_SERVICES */);
                        } catch (IntentSender.SendIntentException ex) {
                            Intent signInIntent = this.client.getSignInIntent();
                            activity.startActivityForResult(signInIntent, 9001 /* REQUEST_CODE_RECOVER_PLAY_SERVICES */);
                        }
                    } else {
                        Intent signInIntent = this.client.getSignInIntent();
                        activity.startActivityForResult(signInIntent, 9001 /* REQUEST_CODE_RECOVER_PLAY_SERVICES */);
                    }
                }
            }
            // Reached on every failure, retried or not, so the toast appears even while a retry
            // screen opens.
            HttpWrapper.reportSdkLog("handleGoogleSignInResult: " + GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // When a language was saved under qc_language_change, it is applied again
                    // before the localized failure text is looked up.
                    String languageStr = PreferenceManager.getDefaultSharedPreferences(ActivityUtil.getAppContext()).getString("qc_language_change", "");
                    if (!TextUtils.isEmpty(languageStr)) {
                        AppLanguageUtils.changeAppLanguage(ActivityUtil.getAppContext(), AppLanguageUtils.getAppLanguage(ActivityUtil.getAppContext()));
                    }
                    ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google"), true);
                }
            });
        }

    }

    /**
     * Maps the Google account onto AccountInfo as the code stands: ID token to avatarUrl, account
     * id to accessToken, email to token, and both login type fields to Google.
     */
    public final void handleAccount(GoogleSignInAccount account) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.avatarUrl = account.getIdToken();
        accountInfo.accessToken = account.getId();
        accountInfo.accountName = account.getDisplayName();
        accountInfo.token = account.getEmail();
        accountInfo.pendingLoginType = accountInfo.loginType = AccountInfo.LoginType.Google;
        // Not silent: a full social login with the caller's callback choice; silent: attach the
        // account using the activity stored by signIn.
        if (!this.silentMode) {
            ActivityDialogHelper.INSTANCE.loginSocial(accountInfo, this.needCallback);
        } else {
            ActivityDialogHelper.INSTANCE.bindPlatformAccount(this.activity, accountInfo);
        }
    }
}
