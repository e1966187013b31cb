/*
 * Singleton that connects the SDK to the Facebook Android SDK for login, logout and sharing. login
 * and loginWithRetry store the calling activity, the silent flag and the callback flag in shared
 * fields. They then either reuse a current, unexpired access token or start the Facebook login UI.
 * loginCallback handles login outcomes: it passes tokens to handleAccessToken, which builds an
 * AccountInfo, and outside silent mode it reports cancel or failure to the registered
 * QCSDKCallback. Host activities must forward results to onActivityResult so the callback manager
 * receives them, including the request codes 33 and 36 that the share dialogs register. The login,
 * logout, activity-result and share methods do nothing while initialized is false, and the
 * login-related ones still dismiss any waiting alert.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.QCSDKCallback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookDialogException;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.ShareDialog;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public final class FacebookManager {
    /**
     * Created lazily by getInstance, so a single manager holds the login state for the whole
     * process.
     */
    public static FacebookManager instance = null;
    /**
     * Receives forwarded activity results and is passed to the share dialogs; onActivityResult
     * skips forwarding while it is null.
     */
    public CallbackManager callbackManager = null;
    public AccessTokenTracker accessTokenTracker = null;
    public AppEventsLogger appEventsLogger = null;
    /**
     * activity, silentMode and needCallback are written by login (logout writes the two flags) and
     * read later by the asynchronous login callback and by handleAccessToken, so a newer call
     * overwrites what an earlier, still-pending login will see.
     */
    public Activity activity = null;
    public boolean silentMode = false;

    /**
     * Checked at the start of the login, logout, activity-result and share methods; while it is
     * false they return without calling into the Facebook SDK.
     */
    public boolean initialized = false;
    public boolean needCallback = false;
    /**
     * Retry budget for login errors: loginWithRetry sets it to 1 and onError spends it, so one
     * failed attempt triggers exactly one automatic re-login; success, cancel and the retry itself
     * reset it to 0.
     */
    public int needReLoginWhenException = 0;
    /**
     * One handler shared by every login attempt; it reads silentMode, needCallback and activity
     * when the result arrives, not when login was called.
     */
    public FacebookCallback<LoginResult> loginCallback = new LoginResponseCallback() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            needReLoginWhenException = 0;
            AccessToken token = loginResult.getAccessToken();
            // A success without a token is treated as a failure: UnknownErrorTask runs on the UI
            // thread, the case goes to HttpWrapper.reportSdkLog, and onLoginFail fires unless the
            // login was silent or no callback was asked for.
            if (token != null) {
                handleAccessToken(token);
            } else {
                ActivityUtil.runOnUIThread(new UnknownErrorTask(this));
                HttpWrapper.reportSdkLog("Facebook login with null accessToken");
                if (!silentMode && needCallback) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
        }

        @Override
        public void onCancel() {
            needReLoginWhenException = 0;
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The alert is dismissed on whichever activity is current at this moment,
                    // which may not be the one login started from.
                    Activity activity = ActivityUtil.getCurrentActivity();
                    if (activity instanceof QCBaseActivity) {
                        QCBaseActivity baseActivity = (QCBaseActivity)activity;
                        baseActivity.dismissAlert();
                    }
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityUtil.getAppContext());
                    String language = sp.getString("qc_language_change", "");
                    // When a language choice is stored under qc_language_change, it is applied
                    // again so the toast text below is looked up in that language.
                    if (!TextUtils.isEmpty(language)) {
                        AppLanguageUtils.changeAppLanguage(ActivityUtil.getAppContext(), AppLanguageUtils.getAppLanguage(ActivityUtil.getAppContext()));
                    }
                    ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_login_facebook_cancel, "qc_sdk_login_facebook_cancel"));
                }
            });
            if (!silentMode && needCallback) {
                CallbackRegistry.getCallback().onLoginCancel();
            }
        }

        @Override
        public void onError(FacebookException error) {
            HttpWrapper.reportSdkLog("facebook login error: " + error.toString());
            // Retry path: the budget is zeroed before the new login, so if the retried attempt
            // also fails it falls into the else branch below and ends as a normal failure.
            if (needReLoginWhenException >= 1) {
                needReLoginWhenException = 0;
                final Activity thisActivity = activity;
                if (thisActivity != null) {
                    // Reuses the stored activity and flags; login may finish at once through
                    // handleAccessToken if a valid token now exists, otherwise it opens the
                    // Facebook login UI again, and no failure is reported for the first error.
                    login(thisActivity, silentMode, needCallback);
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = ActivityUtil.getCurrentActivity();
                            if (activity instanceof QCBaseActivity) {
                                QCBaseActivity baseActivity = (QCBaseActivity)activity;
                                baseActivity.dismissAlert();
                            }
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityUtil.getAppContext());
                            String language = sp.getString("qc_language_change", "");
                            if (!TextUtils.isEmpty(language)) {
                                AppLanguageUtils.changeAppLanguage(ActivityUtil.getAppContext(), AppLanguageUtils.getAppLanguage(ActivityUtil.getAppContext()));
                            }
                            ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry"));
                        }
                    });
                } else {
                    // No stored activity to retry on: the retry toast still shows, but the attempt
                    // ends here and onLoginFail is reported.
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = ActivityUtil.getCurrentActivity();
                            if (activity instanceof QCBaseActivity) {
                                QCBaseActivity baseActivity = (QCBaseActivity)activity;
                                baseActivity.dismissAlert();
                            }
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityUtil.getAppContext());
                            String language = sp.getString("qc_language_change", "");
                            if (!TextUtils.isEmpty(language)) {
                                AppLanguageUtils.changeAppLanguage(ActivityUtil.getAppContext(), AppLanguageUtils.getAppLanguage(ActivityUtil.getAppContext()));
                            }
                            ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry"));
                        }
                    });
                    if (!silentMode && needCallback) {
                        CallbackRegistry.getCallback().onLoginFail();
                    }
                }
            } else {
                needReLoginWhenException = 0;
                //facebook登录错误，提示未知错误，解除界面等待
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = ActivityUtil.getCurrentActivity();
                        if (activity instanceof QCBaseActivity) {
                            QCBaseActivity baseActivity = (QCBaseActivity)activity;
                            baseActivity.dismissAlert();
                        }
                    }
                });
                // Unlike the retry branch, this case shows a message box rather than a toast, and
                // no language re-apply is done first.
                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_unknown_err_msg, "qc_sdk_msg_fb_login_unknown_err_msg"));
                if (!silentMode && needCallback) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
        }
    };

    /** The login callback's type (UnknownErrorTask takes it). */
    public abstract class LoginResponseCallback implements FacebookCallback<LoginResult> {
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating a manager.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    /**
     * Saves the activity and flags for the callback, then takes one of two paths: a non-null,
     * unexpired current token goes straight to handleAccessToken with no UI; otherwise
     * LoginManager starts an interactive login with a null permission collection, and its result
     * comes back through onActivityResult. When not initialized it only dismisses the alert on the
     * given activity.
     */
    public void login(final Activity activity, boolean silent, boolean isCallback) {
        if (!initialized) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof QCBaseActivity) {
                        QCBaseActivity baseActivity = (QCBaseActivity)activity;
                        baseActivity.dismissAlert();
                    }
                }
            });
            return;
        }
        this.activity = activity;
        this.silentMode = silent;

        needCallback = isCallback;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            needReLoginWhenException = 0;
            handleAccessToken(accessToken);
        } else {
            LoginManager.getInstance().logIn(activity, (Collection)null);
        }
    }

    /**
     * Arms the single retry and then logs in, always in non-silent mode; the uninitialized case
     * behaves exactly like login's.
     */
    public void loginWithRetry(Activity activity, boolean isCallback) {
        if (!initialized) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof QCBaseActivity) {
                        QCBaseActivity baseActivity = (QCBaseActivity)activity;
                        baseActivity.dismissAlert();
                    }
                }
            });
            return;
        }
        needReLoginWhenException = 1;
        login(activity, false, isCallback);
    }

    /**
     * With a live token only LoginManager.logOut runs here; without one, clearSession runs
     * directly unless the logout is silent, so a silent logout with no token only updates the
     * stored flags.
     */
    public void logout(boolean silent, boolean isCallback) {

        if (!initialized) {
            return;
        }
        this.silentMode = silent;
        // The token tracker clears the session with this flag when the token goes.
        needCallback = isCallback;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        } else if (!silentMode) {
            ActivityDialogHelper.INSTANCE.clearSession(isCallback);
        }
    }

    /**
     * Must be called from the host activity's result handler. Only Facebook SDK request codes and
     * 33 to 36 are passed on; 33 and 36 are the codes shareLink and shareMedia register, and every
     * other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!initialized) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = ActivityUtil.getCurrentActivity();
                    if (activity instanceof QCBaseActivity) {
                        QCBaseActivity baseActivity = (QCBaseActivity)activity;
                        baseActivity.dismissAlert();
                    }
                }
            });
            return;
        }
        if (FacebookSdk.isFacebookRequestCode(requestCode)
                || requestCode == 33
                || requestCode == 34
                || requestCode == 35
                || requestCode == 36) {
            if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tags an AccountInfo as a Facebook login: accountName is "fb" plus the user id (user 12345
     * gives fb12345), the accessToken field holds the user id, and avatarUrl holds the token
     * string. Non-silent calls log in through loginSocial with needCallback; silent calls pass the
     * account to bindPlatformAccount with the activity stored by login.
     */
    public final void handleAccessToken(AccessToken token) {
        AccountInfo bindUtil = new AccountInfo();
        bindUtil.loginType = AccountInfo.LoginType.Facebook;
        bindUtil.pendingLoginType = bindUtil.loginType;
        bindUtil.accountName = "fb"+token.getUserId();
        bindUtil.accessToken = token.getUserId();
        bindUtil.avatarUrl = token.getToken();
        if (!silentMode) {
            ActivityDialogHelper.INSTANCE.loginSocial(bindUtil, needCallback);
        } else {
            ActivityDialogHelper.INSTANCE.bindPlatformAccount(activity, bindUtil);
        }
    }

    // Maps a share dialog error code to a localized message
    public final String getShareErrorMessage(FacebookDialogException err) {
        String message;
        // Codes -2 through -16 each map to their own localized string; for example, -8 gives
        // qc_sdk_android_share_time_out. Any other code, such as 0 or -1, returns "Unknown error:
        // " plus the exception's localized message instead.
        switch (err.getErrorCode()) {
            case -2: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup");
            }
            break;
            case -3: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_unsupport_auth_scheme, "qc_sdk_android_share_unsupport_auth_scheme");
            }
            break;
            case -4: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_auth_fail, "qc_sdk_android_share_auth_fail");
            }
            break;
            case -5: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_proxy_auth_fail, "qc_sdk_android_proxy_auth_fail");
            }
            break;
            case -6: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_conn_to_server_fail, "qc_sdk_android_share_conn_to_server_fail");
            }
            break;
            case -7: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_http_err, "qc_sdk_http_err");
            }
            break;
            case -8: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out");
            }
            break;
            case -9: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_redirect_loop, "qc_sdk_android_share_redirect_loop");
            }
            break;
            case -10: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_unsupport_url_scheme, "qc_sdk_android_share_unsupport_url_scheme");
            }
            break;
            case -11: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail");
            }
            break;
            case -12: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_bad_url, "qc_sdk_android_share_bad_url");
            }
            break;
            case -13: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_file_err, "qc_sdk_android_share_file_err");
            }
            break;
            case -14: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_file_not_found, "qc_sdk_android_share_file_not_found");
            }
            break;
            case -15: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_too_many_req, "qc_sdk_android_share_too_many_req");
            }
            break;
            case -16: {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_unsafe_res, "qc_sdk_android_share_unsafe_res");
            }
            break;
            default:
                return "Unknown error: " + err.getLocalizedMessage();
        }

        return message;
    }

    /**
     * Returns with no feedback when not initialized or when no link share dialog can be shown. The
     * hashtag is attached only when it is non-empty, and the url goes to Uri.parse exactly as
     * given.
     */
    public void shareLink(final Activity activity, final String url, String hashtag) {
        if (!initialized) {
            return;
        }
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(hashtag)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build());
        }
        ShareLinkContent content = builder
                .setContentUrl(Uri.parse(url))
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        // Cancel does nothing and errors only show a toast, so the host callback hears about a
        // link share only when it succeeds.
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                if (error instanceof FacebookDialogException) {
                    FacebookDialogException err = (FacebookDialogException)error;
                    // Dialog errors show the numeric code followed by the mapped message, e.g.
                    // "Share err(-8) " and then the time-out text.
                    ActivityUtil.showToast("Share err("+err.getErrorCode()+") "+ getShareErrorMessage(err));
                } else {
                    ActivityUtil.showToast("Share err " + error.getLocalizedMessage(), true);
                }
            }

            @Override
            public void onSuccess(final Sharer.Result result) {
                // The JSON carries the shared url and, when a result object is given, its post_id;
                // if a put fails, the stack trace is printed and the partial JSON is still
                // delivered.
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("url", url);
                    if (result != null) {
                        resultJson.put("post_id", result.getPostId());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                QCSDKCallback callback = CallbackRegistry.getCallback();
                callback.fbShareLinkCallback(resultJson);
            }
        };
        // Request code 33 must stay in onActivityResult's forwarding list, or this dialog's
        // outcome never reaches shareCallback.
        shareDialog.registerCallback(callbackManager, shareCallback, 33);
        shareDialog.show(content);
    }

    /**
     * Null lists count as empty, and at least one item is required: null bitmaps with two video
     * URIs gives 2 and goes ahead, while both lists null or empty gives 0 and only a toast. Photos
     * are added before videos, each in list order.
     */
    public void shareMedia(final Activity activity, List<Bitmap> bitmaps, List<Uri> videoUris) {
        if (!initialized) {
            return;
        }
        if (!ShareDialog.canShow(ShareMediaContent.class)) {
            return;
        }
        int num = 0;
        if (bitmaps != null) {
            num += bitmaps.size();
        }
        if (videoUris != null) {
            num += videoUris.size();
        }
        if (num == 0) {
            ActivityUtil.showToast("Please add your photo and video.");
            return;
        }

        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                builder.addMedium(new SharePhoto.Builder().setBitmap(bitmap).build());
            }
        }
        if (videoUris != null) {
            for (Uri uri : videoUris) {
                builder.addMedium(new ShareVideo.Builder().setLocalUrl(uri).build());
            }
        }
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                if (error instanceof FacebookDialogException) {
                    FacebookDialogException err = (FacebookDialogException)error;
                    ActivityUtil.showToast("Share err("+err.getErrorCode()+") "+ getShareErrorMessage(err));
                } else {
                    ActivityUtil.showToast("Share err " + error.getLocalizedMessage(), true);
                }
            }

            @Override
            public void onSuccess(final Sharer.Result result) {
                // Only post_id is reported here; unlike shareLink, no url is echoed back.
                JSONObject resultJson = new JSONObject();
                try {
                    if (result != null) {
                        resultJson.put("post_id", result.getPostId());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                QCSDKCallback callback = CallbackRegistry.getCallback();
                callback.fbShareMediaCallback(resultJson);
            }
        };
        ShareMediaContent content = builder
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback, 36);
        // Registered under request code 36, which onActivityResult also forwards, and shown in
        // automatic mode so the dialog chooses how to present the share.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }
}
