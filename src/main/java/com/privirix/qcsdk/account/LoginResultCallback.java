/*
 * Handles the server reply to a login verification request sent through HttpClient. Each failure
 * is shown in one of two ways, chosen by showRetry: a message picked from request.pendingLoginType
 * and passed to LoginHelper.instance.showLoginMessage, or a message box followed by
 * CallbackRegistry.getCallback().onLoginFail(). A JSON reply with status true copies the access
 * token and its expiry into the shared AccountInfo, saves both to encrypted preferences, and hands
 * control to loginHandler.requestGameToken. A reply with status false and code 423 opens a dialog
 * whose two buttons log out, start a new login and then open a repay link or a service chat.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpClient.HttpCallback2. All four fields are fixed at construction and are read by
 * both callbacks and by the runnables they post to the UI thread.
 */
public class LoginResultCallback
        implements HttpClient.HttpCallback2 {
    /**
     * Gets the requestGameToken call on success, and is passed to
     * ActivityDialogHelper.signOutPlatform when a status-true reply carries no data object.
     */
    public final ActivityDialogHelper loginHandler;
    /**
     * Picks how every failure is shown: true sends a type-specific text to LoginHelper, false
     * opens a message box and reports onLoginFail.
     */
    public final boolean showRetry;
    /**
     * Its pendingLoginType picks the failure text. On success its nickname and expireTime fields
     * are overwritten with the returned access_token and expires_in.
     */
    public final AccountInfo request;
    /**
     * Hosts the message boxes, the 423 dialog and the browser intents. The delayed runnables
     * behind the 423 buttons use this field, not whatever activity is current at the time.
     */
    public final Activity activity;

    /**
     * Stores the four arguments as given and does nothing else.
     */
    public LoginResultCallback(ActivityDialogHelper accountManager, boolean retry, AccountInfo accountInfo, Activity act) {
        loginHandler = accountManager;
        showRetry = retry;
        request = accountInfo;
        activity = act;
    }

    @Override
    public void onError(int errorCode, String msg, Exception exception) {
        // Each error path clears this flag before anything is shown, the timeout path included,
        // whose messages are posted to run later.
        AppConfig.isDebugMode = false;
        // Codes 200 and 408 take the timeout path only when the exception is a TimeoutException or
        // SocketTimeoutException; with any other exception they fall through to the general
        // failure path below.
        if ((errorCode == 200 || errorCode == 408) && (exception instanceof TimeoutException || exception instanceof SocketTimeoutException)) {
            // Only the timeout path wraps its messages in a UI-thread runnable, so the checks
            // below run when that runnable is dispatched.
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // With retry, a timeout goes through the same type-to-text mapping as other
                    // failures. Here, though, showLoginMessage gets false as its last argument,
                    // while every other failure path in this class passes true.
                    if (showRetry) {
                        String info = "";
                        // Read when the runnable runs, so any change to request.pendingLoginType
                        // made before then is seen.
                        final AccountInfo.LoginType pendingType = request.pendingLoginType;
                        if (pendingType == AccountInfo.LoginType.Normal) {
                            // Normal and PhoneSMS share the generic login-failed text with both
                            // full-width and ASCII colons removed. For example, a text that ends
                            // in a colon loses that colon.
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                        } else if (pendingType == AccountInfo.LoginType.Google) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google");
                        } else if (pendingType == AccountInfo.LoginType.GoogleGame) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game");
                        } else if (pendingType == AccountInfo.LoginType.Facebook) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Twitter) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Amazon) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Huawei) {
                            // This branch reuses the retry text of the branch above and swaps one
                            // literal word in it for the qc_sdk_huawei string. If a translation
                            // lacks that word, the text stays as it is.
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry")
                                    .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                        } else if (pendingType == AccountInfo.LoginType.PhoneSMS) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                        } else {
                            // Any type not matched above, a null pendingLoginType included, gets
                            // the guest-login error text. The == comparisons do not throw on null.
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                        }
                        LoginHelper.instance.showLoginMessage(activity, info, false);
                    } else {
                        // Without retry, a timeout shows the share-timeout text and ignores msg
                        // and errorCode.
                        String errStr = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out");
                        // On the test server the openMsgBox overload taking 1 is used; otherwise
                        // the two-argument form is used.
                        if (AppConfig.isTestServer) {
                            ActivityUtil.openMsgBox(errStr, 1, activity);
                        } else {
                            ActivityUtil.openMsgBox(errStr, activity);
                        }
                        // Reported on the UI thread, after the box has been opened.
                        CallbackRegistry.getCallback().onLoginFail();
                    }
                }
            });
        } else {
            // Stays empty on the retry path; only the branch without retry fills it.
            String tips = "";
            if (showRetry) {
                // Same mapping as the timeout path, but it runs on the calling thread and passes
                // true to showLoginMessage.
                final AccountInfo.LoginType pendingType = request.pendingLoginType;
                String info = "";
                // Normal and PhoneSMS again get the colon-stripped login-failed text.
                if (pendingType == AccountInfo.LoginType.Normal) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                } else if (pendingType == AccountInfo.LoginType.Google) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google");
                } else if (pendingType == AccountInfo.LoginType.GoogleGame) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game");
                } else if (pendingType == AccountInfo.LoginType.Facebook) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Twitter) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Amazon) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Huawei) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry")
                            .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                } else if (pendingType == AccountInfo.LoginType.PhoneSMS) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                } else {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                }
                LoginHelper.instance.showLoginMessage(activity, info, true);
            } else {
                // The default text appends the code. For example, errorCode 500 gives the
                // query-failed text followed by (500).
                tips = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed") + "(" + errorCode + ")";
                // For codes 0 and -1 with a non-empty msg, the number is replaced by a cause found
                // by substring: SSL first, then host, else network down. For example, code -1 with
                // a message containing SSL shows the query-failed text with the SSL-failure text
                // in parentheses. A null or empty msg keeps the numeric form.
                if ((errorCode == 0 || errorCode == -1) && !TextUtils.isEmpty(msg)) {
                    if (msg.contains("SSL")) {
                        tips = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
                    } else if (msg.contains("host") || msg.contains("hostname")) {
                        tips = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
                    } else {
                        tips = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed") + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
                    }
                }
                // Same test-server choice of openMsgBox overload as on the timeout path.
                if (AppConfig.isTestServer) {
                    ActivityUtil.openMsgBox(tips, 1, activity);
                } else {
                    ActivityUtil.openMsgBox(tips, activity);
                }
                // Reported once, after the box has been opened, on this path only when showRetry
                // is false.
                CallbackRegistry.getCallback().onLoginFail();
            }
        }
    }

    @Override
    public void onSuccess(String msg) {
        // Logs only whether a body arrived, never its content.
        android.util.Log.d("gamesdk.example/refresh ", " onSuccess msg received:" + (msg != null));
        // A null body is treated as a failure that carries no error code. Without retry, the box
        // shows the query-failed text with colons stripped and no code in parentheses.
        if (null == msg) {
            AppConfig.isDebugMode = false;
            if (showRetry) {
                String info = "";
                final AccountInfo.LoginType pendingType = request.pendingLoginType;
                // Same type-to-text mapping as in onError, passing true to showLoginMessage.
                if (pendingType == AccountInfo.LoginType.Normal) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                } else if (pendingType == AccountInfo.LoginType.Google) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google");
                } else if (pendingType == AccountInfo.LoginType.GoogleGame) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game");
                } else if (pendingType == AccountInfo.LoginType.Facebook) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Twitter) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Amazon) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Huawei) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry")
                            .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                } else if (pendingType == AccountInfo.LoginType.PhoneSMS) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                } else {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                }
                LoginHelper.instance.showLoginMessage(activity, info, true);
            } else {
                // Unlike onError, this text has its colons removed and no code appended.
                String tips = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed").replace("：", "").replace(":", "");
                if (AppConfig.isTestServer) {
                    ActivityUtil.openMsgBox(tips, 1, activity);
                } else {
                    ActivityUtil.openMsgBox(tips, activity);
                }
                CallbackRegistry.getCallback().onLoginFail();
            }
            // Returning here keeps the JSON parsing below from running on a null body.
            return;
        }//if null == msg
        // A JSONException thrown anywhere from here on, such as a missing status, data field or
        // message, lands in the catch block at the end.
        try {
            JSONObject json = new JSONObject(msg);
            // getBoolean throws when status is absent or not a boolean, which sends the reply to
            // the catch path. code uses optInt, so it becomes 0 when absent.
            boolean status = json.getBoolean("status");
            int code = json.optInt("code");
            if (status) {
                JSONObject jsonObj = json.getJSONObject("data");
                // This branch shows the failure and then calls signOutPlatform before returning,
                // whichever way showRetry goes.
                if (null == jsonObj) {
                    AppConfig.isDebugMode = false;
                    if (showRetry) {
                        String info = "";
                        // Same mapping again; only the retry side of this branch shows a message.
                        final AccountInfo.LoginType pendingType = request.pendingLoginType;
                        if (pendingType == AccountInfo.LoginType.Normal) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                        } else if (pendingType == AccountInfo.LoginType.Google) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google");
                        } else if (pendingType == AccountInfo.LoginType.GoogleGame) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game");
                        } else if (pendingType == AccountInfo.LoginType.Facebook) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Twitter) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Amazon) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Huawei) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry")
                                    .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                        } else if (pendingType == AccountInfo.LoginType.PhoneSMS) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                        } else {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                        }
                        LoginHelper.instance.showLoginMessage(activity, info, true);
                    } else {
                        // Without retry, no message box is opened. The posted runnable only closes
                        // the alert on the current activity, if that activity is a QCBaseActivity.
                        ActivityUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                {
                                    Activity activity = ActivityUtil.getCurrentActivity();
                                    if (activity instanceof QCBaseActivity) {
                                        ((QCBaseActivity) activity).dismissAlert();
                                    }
                                }
                            }
                        });
                        CallbackRegistry.getCallback().onLoginFail();
                        // On the test server the failure also logs out with logout2(true) and
                        // finishes all activities.
                        if (AppConfig.isTestServer) {
                            ActivityDialogHelper.INSTANCE.logout2(true);
                            ActivityUtil.finishAll();
                        }
                    }
                    // Runs after either branch above, with false as its last argument.
                    ActivityDialogHelper.signOutPlatform(loginHandler, request, false);
                    return;
                }
                // The token is kept in request.nickname and expires_in in request.expireTime.
                // getString and getLong throw if either key is missing, which sends the reply to
                // the catch path.
                request.nickname = jsonObj.getString("access_token");
                request.expireTime = jsonObj.getLong("expires_in");
                // Both values are written under the same preference name. The long is saved as
                // text, so 3600 becomes "3600".
                SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "access_token", request.nickname);
                SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "expires_in", request.expireTime + "");
                // The values are saved before the game-token request is made. showRetry is passed
                // on, with true as the last argument.
                loginHandler.requestGameToken(activity, request, showRetry, true);
            } else {
                // With status false, code picks one of three handlers: 401, 423, or any other
                // value, including the 0 given when code is absent.
                AppConfig.isDebugMode = false;
                if (401 == code) { // 401 Unauthorized
                    // Shows the server message with the openMsgBox overload taking 3. Neither this
                    // branch nor the 423 branch calls onLoginFail.
                    ActivityUtil.openMsgBox(json.getString("message"), 3, activity);
                } else if (423 == code) { // 423 Locked
                    // The title falls back to the localized frozen-account text. message and data
                    // are required, so a 423 reply lacking either goes to the catch path before
                    // any dialog appears.
                    final String title = json.optString("title", ActivityUtil.getLocalizedString(R.string.qc_sdk_account_is_frozen, "qc_sdk_account_is_frozen"));
                    final String content = json.getString("message");
                    final JSONObject repayData = json.getJSONObject("data");
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without retry, this closes the alert on the current activity, or on
                            // the stored activity if the current one is not a QCBaseActivity.
                            if (!showRetry) {
                                Activity activity = ActivityUtil.getCurrentActivity();
                                if (activity instanceof QCBaseActivity) {
                                    ((QCBaseActivity) activity).dismissAlert();
                                } else if (LoginResultCallback.this.activity instanceof QCBaseActivity) {
                                    ((QCBaseActivity) LoginResultCallback.this.activity).dismissAlert();
                                }
                            }
                            // The dialog is built on the stored activity. Both buttons run the
                            // same three steps first: logout2(false), finishing all activities,
                            // and a new login started with login(null).
                            QCAlertDialog.createDialog(LoginResultCallback.this.activity, title, content)
                                    .setConfirmButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_go_repay, "qc_sdk_go_repay"), new Runnable() {
                                        @Override
                                        public void run() {
                                            ActivityDialogHelper.INSTANCE.logout2(false);
                                            ActivityUtil.finishAll();
                                            QCPlatform.getInstance().login(null);
                                            // The new Handler uses the looper of the thread
                                            // running the button callback. The repay URL is opened
                                            // 250 ms after login(null) is called. Here activity
                                            // means the stored field, because the local variable
                                            // above is out of scope.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Opens data.url in a viewer. A missing url throws
                                                            // JSONException and a failed activity start throws
                                                            // some other Exception; both are only printed.
                                                            if (null != repayData) {
                                                                try {
                                                                    String url = repayData.getString("url");
                                                                    Intent action = new Intent(Intent.ACTION_VIEW);
                                                                    action.setData(Uri.parse(url));
                                                                    activity.startActivity(action);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                Log.e(" 423 err code：", "data null");
                                                            }
                                                        }
                                                    });
                                                }
                                            }, 250);
                                        }
                                    })
                                    .setCancelButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_chart_service, "qc_sdk_chart_service"), new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same logout, finish and login sequence as the
                                            // confirm button, before the service chat is opened.
                                            ActivityDialogHelper.INSTANCE.logout2(false);
                                            ActivityUtil.finishAll();
                                            QCPlatform.getInstance().login(null);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Service chat priority is the aihelp switch, then
                                                            // qiyu, then the worksheet URL, which is used only
                                                            // when its switch is on and the URL is non-empty.
                                                            // When none applies, only an error is logged.
                                                            if (AppConfig.aihelpSwitch) {
                                                                QCPlatform.getInstance().openServiceChat("aihelp");
                                                            } else if (AppConfig.qiyuSwitch) {
                                                                QCPlatform.getInstance().openServiceChat("qiyu");
                                                            } else if (AppConfig.worksheetSwitch && !TextUtils.isEmpty(AppConfig.worksheetUrl)) {
                                                                String url = AppConfig.worksheetUrl;
                                                                Intent action = new Intent(Intent.ACTION_VIEW);
                                                                action.setData(Uri.parse(url));
                                                                activity.startActivity(action);
                                                            } else {
                                                                Log.e(" 423 err code：", "no chart service");
                                                            }
                                                        }
                                                    });
                                                }
                                            }, 250);
                                        }
                                    })
                                    .show();
                        }
                    });

                } else {
                    // For any other code, retry maps pendingLoginType as elsewhere. Without retry,
                    // the server message is shown and onLoginFail fires.
                    if (showRetry) {
                        String info = "";
                        final AccountInfo.LoginType pendingType = request.pendingLoginType;
                        if (pendingType == AccountInfo.LoginType.Normal) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                        } else if (pendingType == AccountInfo.LoginType.Google) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google");
                        } else if (pendingType == AccountInfo.LoginType.GoogleGame) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game");
                        } else if (pendingType == AccountInfo.LoginType.Facebook) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Twitter) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Amazon) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry");
                        } else if (pendingType == AccountInfo.LoginType.Huawei) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry")
                                    .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                        } else if (pendingType == AccountInfo.LoginType.PhoneSMS) {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                        } else {
                            info = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                        }
                        LoginHelper.instance.showLoginMessage(activity, info, true);
                    } else {
                        if (AppConfig.isTestServer) {
                            // getString throws if message is missing, which jumps to the catch
                            // path before onLoginFail here. The catch path then reports the
                            // failure itself, so onLoginFail still fires once.
                            ActivityUtil.openMsgBox(json.getString("message"), 1, activity);//check err, show msg
                        } else {
                            ActivityUtil.openMsgBox(json.getString("message"), activity);
                        }
                        CallbackRegistry.getCallback().onLoginFail();
                    }
                }
            }
        } catch (JSONException e) {
            // Covers malformed bodies and any missing required key above. The stack trace is
            // printed before the failure is shown.
            e.printStackTrace();
            AppConfig.isDebugMode = false;
            // Retry again maps pendingLoginType to a text and passes true to showLoginMessage.
            if (showRetry) {
                String info = "";
                final AccountInfo.LoginType pendingType = request.pendingLoginType;
                if (pendingType == AccountInfo.LoginType.Normal) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                } else if (pendingType == AccountInfo.LoginType.Google) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google");
                } else if (pendingType == AccountInfo.LoginType.GoogleGame) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game");
                } else if (pendingType == AccountInfo.LoginType.Facebook) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Twitter) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Amazon) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry");
                } else if (pendingType == AccountInfo.LoginType.Huawei) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry")
                            .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                } else if (pendingType == AccountInfo.LoginType.PhoneSMS) {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "");
                } else {
                    info = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                }
                LoginHelper.instance.showLoginMessage(activity, info, true);
            } else {
                if (AppConfig.isTestServer) {
                    // Without retry, the box shows a fixed prefix followed by the parser's
                    // exception message, so a missing status key shows that prefix plus the
                    // parser's own wording.
                    ActivityUtil.openMsgBox("verify login account err: " + e.getMessage(), 1, activity);
                } else {
                    ActivityUtil.openMsgBox("verify login account err: " + e.getMessage(), activity);
                }
                // Ends the JSON-failure path the same way as the other paths without retry, with a
                // single onLoginFail.
                CallbackRegistry.getCallback().onLoginFail();
            }
        }
    }
}
