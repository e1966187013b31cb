/*
 * Handles the HTTP result of a guest login or guest-account creation request. A success with
 * status true and a data object caches the returned account and password in encrypted preferences
 * and hands them to LoginHelper.loginWithAccount. Every other outcome clears AppConfig.isDebugMode
 * and reports the failure. The guestLogin flag picks how a failure is shown. When it is true, a
 * localized login error goes through loginHelper.showLoginMessage. When it is false, a message box
 * opens and, if reportLoginFail is set, the registry callback's onLoginFail fires.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class GuestLoginCallback implements HttpClient.HttpCallback2 {
    public final LoginHelper loginHelper;
    /**
     * true: failures go through showLoginMessage and never call onLoginFail. false: failures open
     * a message box and may notify onLoginFail.
     */
    public final boolean guestLogin;
    public final Activity activity;
    /**
     * Gates onLoginFail on every failure path and is also passed on to loginWithAccount.
     */
    public final boolean reportLoginFail;

    public GuestLoginCallback(LoginHelper loginHelper, boolean guestLogin, Activity activity, boolean reportLoginFail) {
        this.loginHelper = loginHelper;
        this.guestLogin = guestLogin;
        this.activity = activity;
        this.reportLoginFail = reportLoginFail;
    }

    @Override
    public void onError(int errCode, String errMsg, Exception e) {
        // Every failure path in this class clears AppConfig.isDebugMode.
        AppConfig.isDebugMode = false;
        // For codes 200 and 408, a timeout exception shows the time-out text. Any other exception
        // takes the general branch below.
        if ((errCode == 200 || errCode == 408)
                && (e instanceof TimeoutException || e instanceof SocketTimeoutException)) {
            // Only this timeout branch posts its UI work through runOnUIThread; the general branch
            // below calls the same helpers directly on the thread that invoked onError.
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (guestLogin) {
                        String loginError = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                            "qc_sdk_guest_login_error");
                        loginHelper.showLoginMessage(activity, loginError, true);
                    } else {
                        String createGuestFailed = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out");
                        ActivityUtil.openMsgBox(createGuestFailed, activity);
                        if (reportLoginFail) {
                            CallbackRegistry.getCallback().onLoginFail();
                        }
                    }
                }
            });
        } else {
            if (guestLogin) {
                String loginError = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                    "qc_sdk_guest_login_error");
                loginHelper.showLoginMessage(activity, loginError, true);
            } else {
                // By default the error code is appended, so code 500 gives "<create guest failed
                // text>(500)".
                String createGuestFailed =
                    ActivityUtil.getLocalizedString(R.string.qc_sdk_create_guest_failed,
                        "qc_sdk_create_guest_failed") + "(" + errCode + ")";
                // Codes 0 and -1 with a message swap the code for a reason. "SSL" is tested first,
                // so a message containing both "SSL" and "host" gets the SSL text. For example,
                // code -1 with "Unable to resolve host" gets the host-lookup text, and anything
                // else gets the network-down text.
                if ((0 == errCode || -1 == errCode) && !TextUtils.isEmpty(errMsg)) {
                    if (errMsg.contains("SSL")) {
                        createGuestFailed =
                            ActivityUtil.getLocalizedString(R.string.qc_sdk_create_guest_failed,
                                "qc_sdk_create_guest_failed") + "(" + ActivityUtil.getLocalizedString(
                                R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
                    } else if (errMsg.contains("host") || errMsg.contains("hostname")) {
                        createGuestFailed =
                            ActivityUtil.getLocalizedString(R.string.qc_sdk_create_guest_failed,
                                "qc_sdk_create_guest_failed") + "(" + ActivityUtil.getLocalizedString(
                                R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
                    } else {
                        createGuestFailed =
                            ActivityUtil.getLocalizedString(R.string.qc_sdk_create_guest_failed,
                                "qc_sdk_create_guest_failed") + "(" + ActivityUtil.getLocalizedString(
                                R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
                    }
                }
                ActivityUtil.openMsgBox(createGuestFailed, activity);
                if (reportLoginFail) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
        }
    }

    @Override
    public void onSuccess(String response) {
        // A null body counts as a failure, just like an error response.
        if (response == null) {
            AppConfig.isDebugMode = false;
            if (guestLogin) {
                String loginError = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                        "qc_sdk_guest_login_error");
                loginHelper.showLoginMessage(activity, loginError, true);
            } else {
                // No code is appended here, so both full-width and ASCII colons are stripped from
                // the localized text.
                String createGuestFailed = ActivityUtil.getLocalizedString(R.string.qc_sdk_create_guest_failed,
                        "qc_sdk_create_guest_failed").replace("：", "").replace(":", "");
                ActivityUtil.openMsgBox(createGuestFailed, activity);
                if (reportLoginFail) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
        } else {
            try {
                JSONObject ret = new JSONObject(response);
                // getBoolean, getJSONObject and getString throw on a missing or wrongly typed key.
                // Such a response ends in the catch block below, not in the status-false branch.
                if (ret.getBoolean("status")) {
                    JSONObject ext = ret.getJSONObject("data");
                    if (ext != null) {
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.accountName = ext.getString("account");
                        // The password is carried in the avatarUrl field, matching how it is read
                        // back and cached below.
                        accountInfo.avatarUrl = ext.getString("password");
                        accountInfo.loginType = AccountInfo.LoginType.Guest;
                        accountInfo.pendingLoginType = AccountInfo.LoginType.Guest;
                        // only guest accounts are cached before logging in
                        if (accountInfo.pendingLoginType != AccountInfo.LoginType.Guest) {
                            AppConfig.isDebugMode = false;
                        } else {
                            // Both values are written to the encrypted cache before
                            // loginWithAccount runs. This path is the only one that leaves
                            // isDebugMode as it was.
                            SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "guest_acct", accountInfo.accountName);
                            SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "guest_password", accountInfo.avatarUrl);
                            // The third argument is always false here, while the caller's
                            // reportLoginFail is passed through unchanged.
                            loginHelper.loginWithAccount(activity, accountInfo, false, reportLoginFail);
                        }
                    } else {
                        AppConfig.isDebugMode = false;
                        if (guestLogin) {
                            String loginError = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                                    "qc_sdk_guest_login_error");
                            loginHelper.showLoginMessage(activity, loginError, true);
                        } else {
                            String createGuestFailed = ActivityUtil.getLocalizedString(R.string.qc_sdk_create_guest_failed,
                                    "qc_sdk_create_guest_failed").replace("：", "").replace(":", "");
                            ActivityUtil.openMsgBox(createGuestFailed, activity);
                            if (reportLoginFail) {
                                CallbackRegistry.getCallback().onLoginFail();
                            }
                        }
                    }
                } else {
                    AppConfig.isDebugMode = false;
                    if (guestLogin) {
                        String loginError = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                                "qc_sdk_guest_login_error");
                        loginHelper.showLoginMessage(activity, loginError, true);
                    } else {
                        // For account creation, the server's own message is shown instead of a
                        // localized string; a missing message key throws into the catch below.
                        String msg = ret.getString("message");
                        ActivityUtil.openMsgBox(msg, activity);
                        if (reportLoginFail) {
                            CallbackRegistry.getCallback().onLoginFail();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppConfig.isDebugMode = false;
                if (guestLogin) {
                    String loginError = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error,
                            "qc_sdk_guest_login_error");
                    loginHelper.showLoginMessage(activity, loginError, true);
                } else {
                    // The exception's localized message becomes the dialog text, so a JSON parse
                    // error shows the parser's wording.
                    ActivityUtil.openMsgBox(e.getLocalizedMessage(), activity);
                    if (reportLoginFail) {
                        CallbackRegistry.getCallback().onLoginFail();
                    }
                }
            }
        }
    }
}
