/*
 * Signs users in with Twitter through one shared instance and hands the session to the SDK's
 * login, account binding or share flow. login reuses an active session whose token has not
 * expired; otherwise it starts TwitterAuthClient.authorize. Both paths reach loginWithSession,
 * which dispatches on loginMode. The hosting activity must pass its results to onActivityResult2
 * for authorize to complete. shareToTwitter needs an active session; without one it stores the
 * image and text and logs in with mode 2, so loginWithSession later calls it again with them.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.util.List;

public class TwitterDelegate {
    public static TwitterDelegate instance;
    /**
     * Set by each login call and read later by loginWithSession for binding and for the pending
     * share.
     */
    public Activity activity;
    public TwitterAuthClient authClient;
    /**
     * shareUri and shareText hold a pending share while a login started by shareToTwitter runs.
     */
    public Uri shareUri;
    public String shareText;

    public static TwitterDelegate getInstance() {
        if (instance == null) {
            synchronized (TwitterDelegate.class) {
                if (instance == null) {
                    instance = new TwitterDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first use under the class lock, so login and onActivityResult2 share one client.
     */
    public TwitterAuthClient getAuthClient() {
        if (this.authClient == null) {
            synchronized (TwitterDelegate.class) {
                if (this.authClient == null) {
                    this.authClient = new TwitterAuthClient();
                }
            }
        }
        return this.authClient;
    }

    /**
     * Here showErrorTip only decides, for mode 0, whether a failure sends onLoginFail; it is also
     * passed on to loginWithSession.
     */
    public void login(final Activity activity, final int loginMode, final boolean showErrorTip) {
        this.activity = activity;
        TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession != null) {
            TwitterAuthToken authToken = twitterSession.getAuthToken();
            // A session with a missing or expired token falls through to a fresh authorize.
            if (authToken != null && !authToken.isExpired()) {
                loginWithSession(twitterSession, loginMode, showErrorTip);
                return;
            }
        }
        getAuthClient().authorize(activity, new Callback<TwitterSession>() { 
            @Override 
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                Log.i("TwitterAuthClient", exception.getMessage());
                HttpWrapper.reportSdkLog("twitter login error: " + exception.getMessage());
                // Closes any alert of a QCBaseActivity host and re-applies the app language when
                // qc_language_change holds a value, then shows the retry toast.
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity loginActivity = activity;
                        if (loginActivity instanceof QCBaseActivity) {
                            ((QCBaseActivity) loginActivity).dismissAlert();
                        }
                        if (!TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(ActivityUtil.getAppContext()).getString("qc_language_change", ""))) {
                            AppLanguageUtils.changeAppLanguage(ActivityUtil.getAppContext(), AppLanguageUtils.getAppLanguage(ActivityUtil.getAppContext()));
                        }
                        ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry"));
                    }
                });
                // Modes 1 and 2 fail with just the toast and no login callback.
                if (loginMode == 0 && showErrorTip) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }

            @Override
            public void success(Result<TwitterSession> result) {
                // A success without a session is handled like a failure, with the unknown-error
                // toast and a server log.
                if (result == null || result.data == null) {
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity loginActivity = activity;
                            if (loginActivity instanceof QCBaseActivity) {
                                ((QCBaseActivity) loginActivity).dismissAlert();
                            }
                            if (!TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(ActivityUtil.getAppContext()).getString("qc_language_change", ""))) {
                                AppLanguageUtils.changeAppLanguage(ActivityUtil.getAppContext(), AppLanguageUtils.getAppLanguage(ActivityUtil.getAppContext()));
                            }
                            ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_unknown_err_msg, "qc_sdk_msg_twitter_login_unknown_err_msg"));
                        }
                    });
                    HttpWrapper.reportSdkLog("Twitter login with null accessToken");
                    if (loginMode == 0 && showErrorTip) {
                        CallbackRegistry.getCallback().onLoginFail();
                        return;
                    }
                    return;
                }
                Log.i("TwitterAuthClient", "getTwitterAuthClient().authorize  success");
                loginWithSession(result.data, loginMode, showErrorTip);
            }
        });
    }

    /**
     * In mode 0 the SDK session is cleared whether or not a Twitter session was active; other
     * modes only clear the Twitter session.
     */
    public void signOut(int loginMode, boolean showErrorTip) {
        Log.i("TwitterDelegate", "signOut");
        TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession != null) {
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
            if (loginMode == 0) {
                ActivityDialogHelper.INSTANCE.clearSession(showErrorTip);
            }
        } else if (loginMode == 0) {
            ActivityDialogHelper.INSTANCE.clearSession(showErrorTip);
        }
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent intent) {
        // Other request codes are ignored, so results from other flows never reach the auth
        // client.
        if (requestCode == 140) {
            getAuthClient().onActivityResult(requestCode, resultCode, intent);
        }
    }

    // loginMode: 0 logs in, 1 binds the account, anything else continues a pending share
    public final void loginWithSession(TwitterSession twitterSession, int loginMode, boolean showErrorTip) {
        TwitterAuthToken authToken = twitterSession.getAuthToken();
        String userName = twitterSession.getUserName();
        String userId = "" + twitterSession.getUserId();
        String token = null;
        String secret = null;
        if (authToken != null) {
            token = authToken.token;
            secret = authToken.secret;
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.loginType = AccountInfo.LoginType.Twitter;
        accountInfo.pendingLoginType = AccountInfo.LoginType.Twitter;
        accountInfo.accountName = userName;
        // These fields hold other data than their names say: accessToken gets the user id,
        // nickname the token secret and avatarUrl the token.
        accountInfo.accessToken = userId;
        accountInfo.nickname = secret;
        accountInfo.avatarUrl = token;
        Log.i("TwitterDelegate", " isExpired: " + authToken.isExpired() + ", userName: " + userName + ", userId: " + userId);
        if (loginMode == 0) {
            // Mode 0 passes showErrorTip on; binding and sharing use the activity stored by the
            // last login call.
            ActivityDialogHelper.INSTANCE.loginSocial(accountInfo, showErrorTip);
        } else if (loginMode == 1) {
            ActivityDialogHelper.INSTANCE.bindPlatformAccount(activity, accountInfo);
        } else {
            // Uses the values saved by shareToTwitter; if none were saved, a null uri and text are
            // passed.
            shareToTwitter(activity, shareUri, shareText);
        }
    }

    /**
     * Opens the Twitter composer with an image and text for the active session, or saves them and
     * logs in first.
     */
    public void shareToTwitter(Activity activity, Uri imageUri, String text) {
        try {
            TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (twitterSession != null) {
                // Read access goes to the Twitter app package, then read and write access to each
                // activity resolving the composer intent (queried with flag 65536), before the
                // intent starts.
                activity.grantUriPermission("com.twitter.android", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent createIntent = new ComposerActivity.Builder(activity).session(twitterSession).image(imageUri).text(text).createIntent();
                List<ResolveInfo> queryIntentActivities = activity.getPackageManager().queryIntentActivities(createIntent, 65536);
                for (ResolveInfo resolveInfo : queryIntentActivities) {
                    Log.i("TwitterDelegate", "name: " + resolveInfo.activityInfo.name);
                    activity.grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                activity.startActivity(createIntent);
                return;
            }
            Log.e("TwitterDelegate", "TwitterSession must not be null");
            shareUri = imageUri;
            shareText = text;
            // Mode 2 with no error tip: once login succeeds, loginWithSession calls this method
            // again with the saved uri and text.
            login(activity, 2, false);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("TwitterDelegate", "showShareLaunchComposer method: error creating tweet intent", e);
        }
    }
}
