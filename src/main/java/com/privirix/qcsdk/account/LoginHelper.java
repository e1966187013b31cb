/*
 * Starts the SDK's account and guest logins, binds an email or phone to an account, and shows the
 * resulting error dialogs. Account logins POST the name, with the password kept in
 * AccountInfo.avatarUrl, to /login, and LoginResponseHandler handles the reply. A guest login
 * reuses cached credentials from the encrypted LoginCache prefs through the same /login call, or
 * POSTs to /guest when none are cached. bindUserInfo posts a value and code to /user/update with
 * the account's nickname as the Bearer credential, and reports failures in message boxes. The
 * dialog helpers show a result dialog on the UI thread, posting there first when the caller says
 * it is on another thread.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.Login2Activity;
import com.privirix.qcsdk.account.AccountInfo.LoginType;
import com.privirix.qcsdk.account.HttpClient.HttpCallback2;
import com.privirix.qcsdk.account.HttpClient.HttpMethod2;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginHelper {
    /**
     * Shared instance, created when the class loads.
     */
    public static LoginHelper instance = new LoginHelper();

    /**
     * Callback pair for a finished login: the account on success, or a cancel with no account.
     */
    public interface LoginListener {
        void onLoginSuccess(AccountInfo acct);
        void onCancel();
    }

    /** What the register flow hands on to its result tasks. */
    public static class LoginFlowCallback {
        public AccountInfo account;
        public LoginHelper loginHelper;
        public Activity activity;
        public String accountKey;
    }

    public interface LoginStateListener {
        void onUnbindFailed();
    }

    /** Logs in with a just registered account, remembering it and its password. */
    public void saveUserInfo(Activity activity, String key, String account, String password) {
        AccountInfo info = new AccountInfo();
        // Both types are Normal, so a failed reply shows the login-failed text rather than the
        // guest error, because LoginResponseHandler picks its dialog text from pendingLoginType.
        info.pendingLoginType = info.loginType = LoginType.Normal;
        info.accountName = account;
        // The password travels in avatarUrl, which loginWithAccount sends as the "password" body
        // value.
        info.avatarUrl = password;
        info.rememberAccount = true;
        info.rememberPassword = true;
        loginWithAccount(activity, info, true, true);
    }

    public void loginGuest(final Activity activity, final boolean using_dialog, final boolean report_fail) {
        // A guest_acct entry in the encrypted LoginCache prefs decides the path: if it is present,
        // the login goes through /login with the cached pair; if it is absent, the request is a
        // POST to /guest.
        String guestAcct = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "guest_acct");
        if (guestAcct != null) {
            String guestPwd =SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "guest_password");
            AccountInfo account = new AccountInfo();
            // Guest for both types, so a failed reply shows the guest error text in dialog mode.
            account.pendingLoginType = LoginType.Guest;
            account.loginType = account.pendingLoginType;
            account.accountName = guestAcct;
            account.avatarUrl = guestPwd;
            loginWithAccount(activity, account, using_dialog, report_fail);
        } else {
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
            HttpWrapper httpWrapper = new HttpWrapper();
            // No body is sent; GuestLoginCallback receives the dialog, activity and reporting
            // flags and handles the reply.
            httpWrapper.send(new String[]{SdkUtil.buildUrl("https://%s.gamesdk.example/guest")},
                    header, null, HttpMethod2.POST, new GuestLoginCallback(this, using_dialog, activity, report_fail), true);
        }
    }

    /**
     * Posts account and password to /login. LoginResponseHandler parses the reply, persists the
     * token and continues through ActivityDialogHelper.
     */
    public void loginWithAccount(final Activity activity, final AccountInfo acct, final boolean using_dialog, final boolean report_fail) {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        // The body carries the account name and avatarUrl, which the callers here fill with the
        // password.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("account", acct.accountName);
        body.put("password", acct.avatarUrl);
        HttpWrapper httpWrapper = new HttpWrapper();
        // LoginResponseHandler keeps acct and writes the reply's login types, token and expiry
        // into it, so the caller's object changes once a successful reply arrives.
        httpWrapper.send(new String[]{SdkUtil.buildUrl("https://%s.gamesdk.example/login")},
                header, body, HttpMethod2.POST, new LoginResponseHandler(this, using_dialog, acct, activity, report_fail), true);
    }

    /**
     * Binds a value to the signed-in account, confirmed by code. type is used as the body key, so
     * type "email" sends {"email": info, "code": code}.
     */
    public void bindUserInfo(final AccountInfo account, final String info, final String type, final String code) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        // The nickname field holds the access token that LoginResponseHandler stores there on a
        // successful login.
        header.put("Authorization", "Bearer " + account.nickname);
        HashMap<String, Object> body = new HashMap<>();
        body.put(type, info);
        body.put("code", code);
        HttpWrapper httpWrapper = new HttpWrapper();
        httpWrapper.send(new String[]{SdkUtil.buildUrl("https://%s.gamesdk.example/user/update")},
                header, body, HttpMethod2.POST, new HttpCallback2() {
            @Override
            public void onError(int status, String message, Exception e) {
                // A 200 or 408 never reaches the failure box. A timeout exception shows the
                // time-out text on the UI thread, and any other exception returns with no message.
                if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    boolean isTimeout = e instanceof TimeoutException || e instanceof SocketTimeoutException;
                    if (isTimeout) {
                        ActivityUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                String strError = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out,"qc_sdk_android_share_time_out");
                                ActivityUtil.openMsgBox(strError, false);
                            }
                        });
                    }
                    return;
                }
                String strInfo = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed,
                        "qc_sdk_bind_account_failed");
                // The status goes in parentheses; for example, 500 gives the bind-failed text
                // followed by "(500)".
                strInfo += "(" + status + ")";
                // For status 0 or -1 with a message, the parenthesised part becomes a cause
                // instead: SSL when the message mentions SSL, network down when it mentions
                // neither host nor hostname, and host lookup otherwise.
                if ((status == 0 || status == -1) && !TextUtils.isEmpty(message)) {
                    String strSslValue = "SSL";
                    if (message.contains(strSslValue)) {
                        strSslValue = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail,"qc_sdk_android_share_ssl_fail");
                        strInfo = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed,
                                "qc_sdk_bind_account_failed");
                        strInfo = strInfo + "(" + strSslValue + ")";
                    } else if (!message.contains("host") && !message.contains("hostname")) {
                        strSslValue = ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down,"qc_sdk_giab_network_down");
                        strInfo = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed,
                                "qc_sdk_bind_account_failed");
                        strInfo = strInfo + "(" + strSslValue + ")";
                    } else {
                        strSslValue = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup,"qc_sdk_android_share_host_lookup");
                        strInfo = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed,
                                "qc_sdk_bind_account_failed");
                        strInfo = strInfo + "(" + strSslValue + ")";
                    }
                }
                ActivityUtil.openMsgBox(strInfo, false);
            }

            @Override
            public void onSuccess(String s) {
                // A null body counts as failure; both the full-width and the ASCII colon are
                // stripped from the text.
                if (s == null) {
                    String strInfo = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed,
                            "qc_sdk_bind_account_failed");
                    strInfo = strInfo.replace("\uff1a", "").replace(":", "");
                    ActivityUtil.openMsgBox(strInfo, false);
                    return;
                }
                try {
                    JSONObject objResponse = new JSONObject(s);
                    // getBoolean, getString and getJSONObject throw JSONException on a missing or
                    // mistyped key, so a malformed reply ends in the catch below.
                    boolean status = objResponse.getBoolean("status");
                    if (!status) {
                        // A false status shows the server's own message.
                        String message = objResponse.getString("message");
                        ActivityUtil.openMsgBox(message, false);
                        return;
                    }
                    JSONObject data = objResponse.getJSONObject("data");
                    if (data == null) {
                        String strInfo = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed,
                                "qc_sdk_bind_account_failed");
                        strInfo = strInfo.replace("\uff1a", "").replace(":", "");
                        ActivityUtil.openMsgBox(strInfo, false);
                        return;
                    }
                    // An "email" binding is stored in account.token and a "phone" binding in
                    // account.email. Any other type only logs a warning and still goes on to the
                    // success task.
                    if (type.equals("email")) {
                        account.token = info;
                    } else if (type.equals("phone")) {
                        account.email = info;
                    } else {
                        Log.w("SdkAcct", "Unknown user info type binding");
                    }
                    ActivityDialogHelper manager = ActivityDialogHelper.INSTANCE;
                    // The success task runs on the UI thread with the shared ActivityDialogHelper
                    // and the updated account.
                    ActivityUtil.runOnUIThread(new BindEmailSuccessTask(manager, account));
                } catch (JSONException e) {
                    e.printStackTrace();
                    String strInfo = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed,
                            "qc_sdk_bind_account_failed");
                    strInfo = strInfo.replace("\uff1a", "");
                    strInfo = strInfo.replace(":", "");
                    ActivityUtil.openMsgBox(strInfo, false);
                }
            }
        }, true);
    }

    /**
     * Result dialog that cannot be closed by button flag and whose close button starts
     * Login2Activity from the given activity.
     */
    public final void showLoginDialogAndReturn(final Activity activity, final String info) {
        QCAlertDialog.createResultDialog(activity, info, false)
                .setConfirmButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_close, "qc_sdk_close"), new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.start(activity, Login2Activity.class);
                    }
                }).show();
    }

    /**
     * fromNonUiThread decides whether to post to the UI thread first. LoginResponseHandler passes
     * true from its network callbacks, and ShowLoginErrorTask passes false because it already runs
     * there.
     */
    public void showLoginMessage(final Activity activity, final String info, boolean fromNonUiThread) {
        if (fromNonUiThread) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showLoginDialogAndReturn(activity, info);
                }
            });
            return;
        }

        showLoginDialogAndReturn(activity, info);
    }

    /**
     * closeByButton goes to createResultDialog, and runnable is attached to the close button.
     */
    public final void showLoginDialog(final Activity activity, final String info, boolean closeByButton, final Runnable runnable) {
        QCAlertDialog.createResultDialog(activity, info, closeByButton)
                .setConfirmButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_close, "qc_sdk_close"), runnable)
                .show();
    }

    /**
     * Uses the same thread handling as showLoginMessage, but the close button gets a null runnable
     * instead of opening Login2Activity, and reset_progress is passed on as closeByButton.
     */
    public void showLoginMessageOnUi(final Activity activity, final String message, boolean reset_progress, boolean fromNonUiThread) {
        final Runnable runnable = null;
        if (fromNonUiThread) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showLoginDialog(activity, message, reset_progress, runnable);
                }
            });
            return;
        }

        showLoginDialog(activity, message, reset_progress, runnable);
    }
}
