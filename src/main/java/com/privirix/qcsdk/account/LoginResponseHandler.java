/*
 * Turns the reply to a /login POST into either a stored session or a failure report. useDialog
 * chooses the failure form. With a dialog, a localized message goes through
 * LoginHelper.showLoginMessage, whose close button starts Login2Activity. Without one, a message
 * box or alert dismissal runs, followed by onLoginFail on the registered callback when
 * reportFailure is set. On success it maps user_info's type and login_type onto the shared
 * AccountInfo, stores the token and expiry in the encrypted LoginCache prefs, and passes the
 * account to ActivityDialogHelper.requestGameToken. ShowLoginErrorTask and both close tasks
 * receive this handler and read its final fields on the UI thread.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AccountInfo.LoginType;
import com.privirix.qcsdk.account.HttpClient.HttpCallback2;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler implements HttpCallback2 {
    /**
     * Shared with the caller; the success path writes the login types, token and expiry into it.
     */
    public final AccountInfo account;
    public final Activity activity;
    /**
     * When set, each non-dialog failure ends with CallbackRegistry's onLoginFail; dialog-mode
     * failures never call it.
     */
    public final boolean reportFailure;
    public final LoginHelper loginHelper;
    /**
     * Chooses the failure form: a dialog that leads back to Login2Activity, or a message box or
     * alert dismissal with optional onLoginFail.
     */
    public final boolean useDialog;

    public LoginResponseHandler(LoginHelper loginHelper, boolean useDialog, final AccountInfo acct, final Activity activity, final boolean reportFailure) {
        this.loginHelper = loginHelper;
        this.useDialog = useDialog;
        this.account = acct;
        this.activity = activity;
        this.reportFailure = reportFailure;
    }

    @Override
    public void onError(final int status_code, final String message, final Exception exception) {
        // Every failure path clears AppConfig.isDebugMode, including the timeout one; only the
        // success path leaves it unchanged.
        AppConfig.isDebugMode = false;
        // A 200 or 408 delivered with a timeout exception is reported by ShowLoginErrorTask, which
        // builds that message on the UI thread. Any other exception takes the general path below.
        if (status_code == HttpURLConnection.HTTP_OK || status_code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
            final boolean isTimeout = (exception instanceof TimeoutException || exception instanceof SocketTimeoutException);
            if (isTimeout) {
                ActivityUtil.runOnUIThread(new ShowLoginErrorTask(this));
                return;
            }
        }
        // Dialog mode shows one generic text, login-failed for a Normal pending login and the
        // guest error otherwise; status and message are not shown.
        if (this.useDialog) {
            String humanMsg = "";
            if (this.account.pendingLoginType == LoginType.Normal) {
                String str = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                str = str.replace("：", "");
                humanMsg = str.replace(":", "");
            } else {
                humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
            }
            // true because this callback may arrive off the UI thread, so the dialog is posted
            // there first.
            this.loginHelper.showLoginMessage(this.activity, humanMsg, true);
            return;
        }
        // The status code is appended with no separator; for example, 500 yields the login-failed
        // text followed by "500".
        String humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
        humanMsg += status_code;
        // For 0 or -1 with a message, the code is dropped and a cause follows the text: SSL first,
        // then host lookup, else network down. A 0 with an empty message keeps the "0" suffix.
        if (status_code == 0 || status_code == -1) {
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("SSL")) {
                    String strSslValue = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail");
                    humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                    humanMsg = humanMsg + strSslValue;
                } else if (message.contains("host") || message.contains("hostname")) {
                    String strHostValue = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup");
                    humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                    humanMsg = humanMsg + strHostValue;
                } else {
                    String strErr = ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down");
                    humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                    humanMsg = humanMsg + strErr;
                }
            }
        }

        ActivityUtil.openMsgBox(humanMsg, this.activity);
        if (this.reportFailure) {
            CallbackRegistry.getCallback().onLoginFail();
        }
    }

    @Override
    public void onSuccess(final String response) {
        // A null body counts as failure; unlike onError, the non-dialog text here has its colons
        // stripped and carries no code.
        if (response == null) {
            AppConfig.isDebugMode = false;
            if (this.useDialog) {
                String humanMsg = "";
                if (this.account.pendingLoginType == LoginType.Normal) {
                    String str = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                    str = str.replace("：", "");
                    humanMsg = str.replace(":", "");
                } else {
                    humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                }
                this.loginHelper.showLoginMessage(this.activity, humanMsg, true);
                return;
            }
            String humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
            humanMsg = humanMsg.replace("：", "");
            humanMsg = humanMsg.replace(":", "");
            ActivityUtil.openMsgBox(humanMsg, this.activity);
            if (this.reportFailure) {
                CallbackRegistry.getCallback().onLoginFail();
            }
            return;
        }

        try {
            final JSONObject data = new JSONObject(response);
            // getBoolean, getJSONObject and getString throw JSONException on a missing or mistyped
            // key, which lands in the catch at the end.
            final boolean status = data.getBoolean("status");
            if (!status) {
                AppConfig.isDebugMode = false;
                if (this.useDialog) {
                    String humanMsg = "";
                    if (this.account.pendingLoginType == LoginType.Normal) {
                        String str = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                        str = str.replace("：", "");
                        humanMsg = str.replace(":", "");
                    } else {
                        humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                    }
                    this.loginHelper.showLoginMessage(this.activity, humanMsg, true);
                } else {
                    // Without a dialog, the server's message is shown as is.
                    final String message = data.getString("message");
                    ActivityUtil.openMsgBox(message, this.activity);
                    if (this.reportFailure) {
                        CallbackRegistry.getCallback().onLoginFail();
                    }
                }
                return;
            }

            final JSONObject accountDataTemp = data.getJSONObject("data");
            if (accountDataTemp == null) {
                AppConfig.isDebugMode = false;
                if (this.useDialog) {
                    String humanMsg = "";
                    if (this.account.pendingLoginType == LoginType.Normal) {
                        String str = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                        str = str.replace("：", "");
                        humanMsg = str.replace(":", "");
                    } else {
                        humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                    }
                    this.loginHelper.showLoginMessage(this.activity, humanMsg, true);
                } else {
                    // Without a dialog, this branch dismisses the activity's alert instead of
                    // showing text.
                    ActivityUtil.runOnUIThread(new CloseActivityTask(this));
                    if (this.reportFailure) {
                        CallbackRegistry.getCallback().onLoginFail();
                    }
                }
                // The cached last account type is set to "none" in both modes of this branch.
                SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "none");
                return;
            }

            final String accessToken = accountDataTemp.getString("access_token");
            final long expires_in = accountDataTemp.getLong("expires_in");
            final JSONObject userInfo = accountDataTemp.getJSONObject("user_info");
            final String login_type = userInfo.getString("type");
            // optString yields "" for a missing login_type, so such a reply fails below. For
            // example, type "google" with no login_type gives loginType Google and then takes the
            // failure branch.
            final String showTipsType = userInfo.optString("login_type", "");
            // The raw strings are kept: type in userId and login_type in openId.
            this.account.userId = login_type;
            this.account.openId = showTipsType;
            // "account" and "PriviRix" both map to Normal. An empty, "None" or "none" type gives
            // None and the login still continues. Any other value gives Others.
            if (login_type.equals("account") || login_type.equals("PriviRix")) {
                this.account.loginType = LoginType.Normal;
            } else if (login_type.equals("guest")) {
                this.account.loginType = LoginType.Guest;
            } else if (login_type.equals("google")) {
                this.account.loginType = LoginType.Google;
            } else if (login_type.equals("google_game")) {
                this.account.loginType = LoginType.GoogleGame;
            } else if (login_type.equals("amazon")) {
                this.account.loginType = LoginType.Amazon;
            } else if (login_type.equals("huawei")) {
                this.account.loginType = LoginType.Huawei;
            } else if (login_type.equals("facebook")) {
                this.account.loginType = LoginType.Facebook;
            } else if (login_type.equals("twitter")) {
                this.account.loginType = LoginType.Twitter;
            } else if (login_type.equals("sms")) {
                this.account.loginType = LoginType.PhoneSMS;
            } else if (TextUtils.isEmpty(login_type) || "None".equals(login_type) || "none".equals(login_type)) {
                this.account.loginType = LoginType.None;
            } else {
                this.account.loginType = LoginType.Others;
            }
            // login_type feeds pendingLoginType through the same name table as type, with unknown
            // values becoming Others here as well.
            if (showTipsType.equals("account") || showTipsType.equals("PriviRix")) {
                this.account.pendingLoginType = LoginType.Normal;
            } else if (showTipsType.equals("guest")) {
                this.account.pendingLoginType = LoginType.Guest;
            } else if (showTipsType.equals("google")) {
                this.account.pendingLoginType = LoginType.Google;
            } else if (showTipsType.equals("google_game")) {
                this.account.pendingLoginType = LoginType.GoogleGame;
            } else if (showTipsType.equals("amazon")) {
                this.account.pendingLoginType = LoginType.Amazon;
            } else if (showTipsType.equals("huawei")) {
                this.account.pendingLoginType = LoginType.Huawei;
            } else if (showTipsType.equals("facebook")) {
                this.account.pendingLoginType = LoginType.Facebook;
            } else if (showTipsType.equals("twitter")) {
                this.account.pendingLoginType = LoginType.Twitter;
            } else if (showTipsType.equals("sms")) {
                this.account.pendingLoginType = LoginType.PhoneSMS;
            } else if (TextUtils.isEmpty(showTipsType) || "None".equals(showTipsType) || "none".equals(showTipsType)) {
                // No usable login type in the response: the login counts as failed
                this.account.pendingLoginType = LoginType.None;
                AppConfig.isDebugMode = false;
                // pendingLoginType was just set to None, so in dialog mode the text here is always
                // the guest error.
                if (this.useDialog) {
                    String humanMsg = "";
                    if (this.account.pendingLoginType == LoginType.Normal) {
                        String str = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                        str = str.replace("：", "");
                        humanMsg = str.replace(":", "");
                    } else {
                        humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                    }
                    this.loginHelper.showLoginMessage(this.activity, humanMsg, true);
                } else {
                    // Without a dialog, the activity's alert is dismissed instead of showing text.
                    ActivityUtil.runOnUIThread(new CloseActivityRetryTask(this));
                    if (this.reportFailure) {
                        CallbackRegistry.getCallback().onLoginFail();
                    }
                }
                return;
            } else {
                this.account.pendingLoginType = LoginType.Others;
            }

            // nickname holds the access token, which LoginHelper.bindUserInfo later sends as its
            // Bearer credential.
            this.account.nickname = accessToken;
            this.account.expireTime = expires_in;
            SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "access_token", accessToken);
            // Stored as decimal text; for example, 7200 becomes "7200".
            SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "expires_in", this.account.expireTime + "");

            // This handler's part ends here, and the updated account goes on to the game-token
            // request.
            ActivityDialogHelper.INSTANCE.requestGameToken(this.activity, this.account, this.useDialog, false);
        } catch (JSONException e) {
            // Reached for any missing or mistyped key; without a dialog, the box shows "Login err:
            // " followed by the exception text.
            e.printStackTrace();
            AppConfig.isDebugMode = false;
            if (this.useDialog) {
                String humanMsg = "";
                if (this.account.pendingLoginType == LoginType.Normal) {
                    String str = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed");
                    str = str.replace("：", "");
                    humanMsg = str.replace(":", "");
                } else {
                    humanMsg = ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error");
                }
                this.loginHelper.showLoginMessage(this.activity, humanMsg, true);
            } else {
                ActivityUtil.openMsgBox("Login err: " + e.getMessage(), this.activity);
                if (this.reportFailure) {
                    CallbackRegistry.getCallback().onLoginFail();
                }
            }
        }
    }
}
