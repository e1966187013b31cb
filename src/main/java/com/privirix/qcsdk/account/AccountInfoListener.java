/*
 * Handles the reply to an account-info request and either fills the shared account or reports a
 * failure. onError sends timeouts to LoginFailTask on the UI thread and shows every other error
 * itself. onSuccess parses a JSON body with status, message and data keys. On success it copies
 * data into helper.accountInfo and then runs the optional onSuccess task. Each failure path first
 * resets AppConfig.isDebugMode. When isLogin and showLoginError are both set, the failure message
 * depends on the pending login type and is shown through LoginHelper. Otherwise a message box is
 * shown, and onLoginFail fires when isLogin and callbackOnFail are both set.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

// 登录结果处理
public class AccountInfoListener implements HttpClient.HttpCallback2 {
    /**
     * Supplies the AccountInfo whose pendingLoginType picks the failure text, and which the
     * success path overwrites field by field.
     */
    public final ActivityDialogHelper helper;
    /**
     * Gates all login-specific behaviour: the per-type message, the LAN-server message box form
     * and the onLoginFail callback.
     */
    public final boolean isLogin;
    /**
     * Together with isLogin, sends failures to LoginHelper.showLoginMessage instead of a message
     * box; that branch never fires onLoginFail.
     */
    public final boolean showLoginError;
    public final Activity activity;
    /**
     * Only read on the message-box branch, and only when isLogin is also true.
     */
    public final boolean callbackOnFail;
    /**
     * May be null; when set, it runs after the account fields are written.
     */
    public final Runnable onSuccess;

    public AccountInfoListener(ActivityDialogHelper helper, boolean isLogin, boolean showLoginError, Activity activity, boolean callbackOnFail, Runnable onSuccess) {
        this.helper = helper;
        this.isLogin = isLogin;
        this.showLoginError = showLoginError;
        this.activity = activity;
        this.callbackOnFail = callbackOnFail;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onError(int code, String reason, Exception exception) {
        // Every error starts by clearing the debug flag, the timeout case included.
        AppConfig.isDebugMode = false;

        // Codes 200 and 408 with a timeout go through LoginFailTask on the UI thread; any other
        // exception with these codes takes the general error handling below.
        if ((code == 200 || code == 408)
                && (exception instanceof TimeoutException || exception instanceof SocketTimeoutException)) {
            // LoginFailTask reads this listener's flags, activity and helper, so it repeats the
            // same branch choice with timeout wording.
            ActivityUtil.runOnUIThread(new LoginFailTask(this));
        } else if (isLogin && showLoginError) {
            String message;
            // The choice uses the type being attempted (pendingLoginType), not the type the server
            // last reported.
            AccountInfo.LoginType loginType = helper.accountInfo.pendingLoginType;
            if (loginType == AccountInfo.LoginType.Normal) {
                // The full-width and the ASCII colon are both stripped, so a text such as "Login
                // failed:" becomes "Login failed"; PhoneSMS uses the same text.
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                        .replace("：", "")
                        .replace(":", "");
            } else if (loginType == AccountInfo.LoginType.Google) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google,
                        "qc_sdk_android_login_failed_google");
            } else if (loginType == AccountInfo.LoginType.GoogleGame) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game,
                        "qc_sdk_android_login_failed_google_game");
            } else if (loginType == AccountInfo.LoginType.Facebook) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry,
                        "qc_sdk_msg_fb_login_retry");
            } else if (loginType == AccountInfo.LoginType.Twitter) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry,
                        "qc_sdk_msg_twitter_login_retry");
            } else if (loginType == AccountInfo.LoginType.Amazon) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                        "qc_sdk_android_msg_amazon_login_retry");
            } else if (loginType == AccountInfo.LoginType.Huawei) {
                // Huawei reuses the Amazon retry text and swaps the literal word "Amazon" for the
                // localized Huawei name; a translation without that English word is shown
                // unchanged.
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                        "qc_sdk_android_msg_amazon_login_retry")
                        .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
            } else if (loginType == AccountInfo.LoginType.PhoneSMS) {
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                        .replace("：", "")
                        .replace(":", "");
            } else {
                // Any other type, None included, gets the guest login error.
                message = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                        "qc_sdk_guest_login_error");
            }
            // The last argument is true here and on every other per-type path in this class, while
            // LoginFailTask passes false.
            LoginHelper.instance.showLoginMessage(activity, message, true);
        } else {
            // The HTTP code is appended in brackets, so code 500 gives the base text followed by
            // "(500)".
            String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed,
                    "qc_sdk_query_user_info_failed") + "(" + code + ")";
            // For codes 0 and -1 with a non-empty reason, the bracket holds a localized cause
            // instead of the number.
            if ((code == 0 || code == -1) && !TextUtils.isEmpty(reason)) {
                // SSL is tested first, so a reason that mentions both SSL and host is reported as
                // an SSL failure.
                if (reason.contains("SSL")) {
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed,
                            "qc_sdk_query_user_info_failed")
                            + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail,
                            "qc_sdk_android_share_ssl_fail") + ")";
                } else if (reason.contains("host") || reason.contains("hostname")) {
                    // For example, code -1 with the reason "Unable to resolve host" takes this
                    // host-lookup text.
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed,
                            "qc_sdk_query_user_info_failed")
                            + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup,
                            "qc_sdk_android_share_host_lookup") + ")";
                } else {
                    // Any other reason under codes 0 or -1 is reported as the network being down.
                    errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed,
                            "qc_sdk_query_user_info_failed")
                            + "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down,
                            "qc_sdk_giab_network_down") + ")";
                }
            }
            // When a login runs with the LAN server enabled, the overload that takes an extra 1 is
            // used.
            if (isLogin && AppConfig.ENABLE_LAN_SERVER) {
                ActivityUtil.openMsgBox(errorMsg, 1, activity);
            } else {
                ActivityUtil.openMsgBox(errorMsg, activity);
            }
            // The failure callback is opt-in, so a non-login query never reaches onLoginFail.
            if (isLogin && callbackOnFail) {
                CallbackRegistry.getCallback().onLoginFail();
            }
        }
    }

    @Override
    public void onSuccess(String result) {
        // The raw body is logged before any checks, the null case included.
        Log.i("queryAccountInfo", "onSuccess: " + result);
        // A null body counts as a failure and takes the same two branches as onError.
        if (result == null) {
            AppConfig.isDebugMode = false;
            if (isLogin && showLoginError) {
                String message;
                AccountInfo.LoginType loginType = helper.accountInfo.pendingLoginType;
                if (loginType == AccountInfo.LoginType.Normal) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                            .replace("：", "")
                            .replace(":", "");
                } else if (loginType == AccountInfo.LoginType.Google) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google,
                            "qc_sdk_android_login_failed_google");
                } else if (loginType == AccountInfo.LoginType.GoogleGame) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game,
                            "qc_sdk_android_login_failed_google_game");
                } else if (loginType == AccountInfo.LoginType.Facebook) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry,
                            "qc_sdk_msg_fb_login_retry");
                } else if (loginType == AccountInfo.LoginType.Twitter) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry,
                            "qc_sdk_msg_twitter_login_retry");
                } else if (loginType == AccountInfo.LoginType.Amazon) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                            "qc_sdk_android_msg_amazon_login_retry");
                } else if (loginType == AccountInfo.LoginType.Huawei) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                            "qc_sdk_android_msg_amazon_login_retry")
                            .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                } else if (loginType == AccountInfo.LoginType.PhoneSMS) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                            .replace("：", "")
                            .replace(":", "");
                } else {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                            "qc_sdk_guest_login_error");
                }
                LoginHelper.instance.showLoginMessage(activity, message, true);
            } else {
                // The message box shows only the base text, with no code, and both colon forms
                // stripped.
                String errorMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed,
                        "qc_sdk_query_user_info_failed")
                        .replace("：", "")
                        .replace(":", "");
                if (isLogin && AppConfig.ENABLE_LAN_SERVER) {
                    ActivityUtil.openMsgBox(errorMsg, 1, activity);
                } else {
                    ActivityUtil.openMsgBox(errorMsg, activity);
                }
                if (isLogin && callbackOnFail) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
            // Returning here keeps the JSON parsing below from seeing null.
            return;
        }

        // Any get* call below that finds no key or the wrong type throws JSONException and ends up
        // in the catch block.
        try {
            JSONObject json = new JSONObject(result);
            // A reply without a boolean status throws here and is handled as a parse error.
            if (!json.getBoolean("status")) {
                AppConfig.isDebugMode = false;
                // A false status from the server goes through the same per-type message table.
                if (isLogin && showLoginError) {
                    String message;
                    AccountInfo.LoginType loginType = helper.accountInfo.pendingLoginType;
                    if (loginType == AccountInfo.LoginType.Normal) {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                                .replace("：", "")
                                .replace(":", "");
                    } else if (loginType == AccountInfo.LoginType.Google) {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google,
                                "qc_sdk_android_login_failed_google");
                    } else if (loginType == AccountInfo.LoginType.GoogleGame) {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game,
                                "qc_sdk_android_login_failed_google_game");
                    } else if (loginType == AccountInfo.LoginType.Facebook) {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry,
                                "qc_sdk_msg_fb_login_retry");
                    } else if (loginType == AccountInfo.LoginType.Twitter) {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry,
                                "qc_sdk_msg_twitter_login_retry");
                    } else if (loginType == AccountInfo.LoginType.Amazon) {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                                "qc_sdk_android_msg_amazon_login_retry");
                    } else if (loginType == AccountInfo.LoginType.Huawei) {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                                "qc_sdk_android_msg_amazon_login_retry")
                                .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                    } else if (loginType == AccountInfo.LoginType.PhoneSMS) {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                                .replace("：", "")
                                .replace(":", "");
                    } else {
                        message = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                                "qc_sdk_guest_login_error");
                    }
                    LoginHelper.instance.showLoginMessage(activity, message, true);
                } else {
                    if (isLogin && AppConfig.ENABLE_LAN_SERVER) {
                        // The server's own message is shown; if message is missing, getString
                        // throws, the catch block runs and shows the exception text instead.
                        ActivityUtil.openMsgBox(json.getString("message"), 1, activity);
                    } else {
                        ActivityUtil.openMsgBox(json.getString("message"), activity);
                    }
                    if (isLogin && callbackOnFail) {
                        CallbackRegistry.getCallback().onLoginFail();
                    }
                }
                return;
            }

            // getJSONObject throws when data is absent or is not an object, so such replies take
            // the catch branch.
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                // Keys read with optString and a default fall back to an empty string when absent.
                String token = data.optString("email", "");
                String email = data.optString("phone", "");
                // type is the only required string here; if it is missing, the whole reply fails
                // in the catch block before any shared state is touched.
                String userId = data.getString("type");
                // optString without a default also yields an empty string for a missing
                // login_type.
                String openId = data.optString("login_type");
                String password = data.optString("user_id", "");

                String bindEmail = data.optString("google_name", "");
                String bindToken = data.optString("amazon_name", "");
                String bindOpenId = data.optString("huawei_name", "");
                String bindPhone = data.optString("facebook_name", "");
                String bindNickname = data.optString("twitter_name", "");

                // Each defaults to false: privirix sets autoLoginFlag, google newUserFlag, amazon
                // phoneBoundFlag, huawei guestBoundFlag, facebook frozenFlag, twitter
                // emailBoundFlag.
                boolean autoLoginFlag = data.optBoolean("privirix", false);
                boolean newUserFlag = data.optBoolean("google", false);
                boolean phoneBoundFlag = data.optBoolean("amazon", false);
                boolean guestBoundFlag = data.optBoolean("huawei", false);
                boolean frozenFlag = data.optBoolean("facebook", false);
                boolean emailBoundFlag = data.optBoolean("twitter", false);
                // The customer service URL is global and set before the lock; it becomes empty
                // when disable_url is missing.
                AppConfig.customerServiceUrl = data.optString("disable_url", "");

                // The server's type string becomes loginType, and login_type becomes the candidate
                // pending type.
                AccountInfo.LoginType loginType = AccountInfo.fromString(userId);
                AccountInfo.LoginType pendingLoginType = AccountInfo.fromString(openId);

                // All fields are written under the listener's monitor, so code that syncs on this
                // listener reads them as one update.
                synchronized (AccountInfoListener.this) {
                    AccountInfo accountInfo = helper.accountInfo;
                    accountInfo.userId = userId;
                    accountInfo.openId = openId;
                    accountInfo.password = password;
                    accountInfo.loginType = loginType;
                    // A None result leaves the earlier pendingLoginType in place, so the failure
                    // table above still sees the type that was attempted.
                    if (pendingLoginType != AccountInfo.LoginType.None) {
                        accountInfo.pendingLoginType = pendingLoginType;
                    }
                    accountInfo.token = token;
                    accountInfo.email = email;
                    accountInfo.autoLoginFlag = autoLoginFlag;
                    accountInfo.newUserFlag = newUserFlag;
                    accountInfo.phoneBoundFlag = phoneBoundFlag;
                    accountInfo.guestBoundFlag = guestBoundFlag;
                    accountInfo.frozenFlag = frozenFlag;
                    accountInfo.emailBoundFlag = emailBoundFlag;

                    accountInfo.bindEmail = bindEmail;
                    accountInfo.bindToken = bindToken;
                    accountInfo.bindOpenId = bindOpenId;
                    accountInfo.bindPhone = bindPhone;
                    accountInfo.bindNickname = bindNickname;
                }

                // The follow-up runs after the lock is released, on the thread that delivered
                // onSuccess.
                if (onSuccess != null) {
                    onSuccess.run();
                }
                // Returning here skips the failure handling below.
                return;
            }

            AppConfig.isDebugMode = false;
            if (isLogin && showLoginError) {
                String message;
                AccountInfo.LoginType loginType = helper.accountInfo.pendingLoginType;
                if (loginType == AccountInfo.LoginType.Normal) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                            .replace("：", "")
                            .replace(":", "");
                } else if (loginType == AccountInfo.LoginType.Google) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google,
                            "qc_sdk_android_login_failed_google");
                } else if (loginType == AccountInfo.LoginType.GoogleGame) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game,
                            "qc_sdk_android_login_failed_google_game");
                } else if (loginType == AccountInfo.LoginType.Facebook) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry,
                            "qc_sdk_msg_fb_login_retry");
                } else if (loginType == AccountInfo.LoginType.Twitter) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry,
                            "qc_sdk_msg_twitter_login_retry");
                } else if (loginType == AccountInfo.LoginType.Amazon) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                            "qc_sdk_android_msg_amazon_login_retry");
                } else if (loginType == AccountInfo.LoginType.Huawei) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                            "qc_sdk_android_msg_amazon_login_retry")
                            .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                } else if (loginType == AccountInfo.LoginType.PhoneSMS) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                            .replace("：", "")
                            .replace(":", "");
                } else {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                            "qc_sdk_guest_login_error");
                }
                LoginHelper.instance.showLoginMessage(activity, message, true);
            } else {
                if (isLogin && AppConfig.ENABLE_LAN_SERVER) {
                    // Unlike the other boxes in this class, this text is a fixed English string,
                    // not a localized one.
                    ActivityUtil.openMsgBox("Account data is null", 1, activity);
                } else {
                    ActivityUtil.openMsgBox("Account data is null", activity);
                }
                if (isLogin && callbackOnFail) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
        } catch (JSONException e) {
            // The stack trace is printed before the usual failure handling.
            e.printStackTrace();

            AppConfig.isDebugMode = false;
            if (isLogin && showLoginError) {
                String message;
                // The same per-type table as in onError, keyed on the pending type that was set
                // before the request.
                AccountInfo.LoginType loginType = helper.accountInfo.pendingLoginType;
                if (loginType == AccountInfo.LoginType.Normal) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                            .replace("：", "")
                            .replace(":", "");
                } else if (loginType == AccountInfo.LoginType.Google) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google,
                            "qc_sdk_android_login_failed_google");
                } else if (loginType == AccountInfo.LoginType.GoogleGame) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game,
                            "qc_sdk_android_login_failed_google_game");
                } else if (loginType == AccountInfo.LoginType.Facebook) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry,
                            "qc_sdk_msg_fb_login_retry");
                } else if (loginType == AccountInfo.LoginType.Twitter) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry,
                            "qc_sdk_msg_twitter_login_retry");
                } else if (loginType == AccountInfo.LoginType.Amazon) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                            "qc_sdk_android_msg_amazon_login_retry");
                } else if (loginType == AccountInfo.LoginType.Huawei) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry,
                            "qc_sdk_android_msg_amazon_login_retry")
                            .replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei"));
                } else if (loginType == AccountInfo.LoginType.PhoneSMS) {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed")
                            .replace("：", "")
                            .replace(":", "");
                } else {
                    message = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                            "qc_sdk_guest_login_error");
                }
                LoginHelper.instance.showLoginMessage(activity, message, true);
            } else {
                if (isLogin && AppConfig.ENABLE_LAN_SERVER) {
                    // The box shows the exception's own text, which names the JSON problem.
                    ActivityUtil.openMsgBox(e.getLocalizedMessage(), 1, activity);
                } else {
                    ActivityUtil.openMsgBox(e.getLocalizedMessage(), activity);
                }
                if (isLogin && callbackOnFail) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
        }
    }
}
