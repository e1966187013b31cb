/*
 * Keeps the signed-in session as one AccountInfo that is read through synchronized getters. It
 * also loads saved account and phone lists from encrypted prefs on first use, and it starts the
 * HTTP requests for login, registration, binding, unbinding and logout. loginByType either starts
 * a platform sign-in or reuses a cached token. loginSocial posts platform credentials, caches the
 * returned token and then calls requestGameToken, whose callback takes over. clearSession swaps
 * out the session object, and logout2 signs out of the platform and wipes the login cache. The
 * indexed list getters need the matching count or load method to have run first.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.BindAccountActivity;
import com.privirix.qcsdk.abroad.activity.BindEmailActivity;
import com.privirix.qcsdk.abroad.activity.Login2Activity;
import com.privirix.qcsdk.abroad.activity.LoginPwdActivity;
import com.privirix.qcsdk.abroad.activity.PhoneActivity;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.abroad.activity.RegisterActivity;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.abroad.delegate.ServiceChatDelegate;
import com.privirix.qcsdk.account.AccountInfo.LoginType;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前账号状态, 以及登录、绑定、注销相关的请求
 */
public final class ActivityDialogHelper {

    /**
     * Shared instance of the helper. openBindFlow and logout2 reach the session through INSTANCE
     * rather than this, so those reads and resets always go to the singleton even when they are
     * called on another helper.
     */
    public static final ActivityDialogHelper INSTANCE = new ActivityDialogHelper();
    /**
     * The current session. The synchronized getters read it under the lock on this helper, and
     * clearSession replaces the whole object under the same lock. bindAccount,
     * bindPlatformAccount, unbindPlatform and toLoginJson read its fields directly.
     */
    public AccountInfo accountInfo = new AccountInfo();
    /**
     * A null value means the list has not been read yet. An empty list means it was read and held
     * nothing, or the batch read failed; in both cases loadAccounts does not read again.
     */
    public ArrayList<CachedAccount> accountCache = null;
    /**
     * Follows the same null-versus-empty rule as accountCache, but only getPhoneCount fills this
     * list.
     */
    public ArrayList<CachedPhone> phoneCache = null;

    /**
     * Each getter from here to getAccessToken locks on this helper and reads one field of the
     * current AccountInfo. Because clearSession swaps the object under the same lock, a getter
     * sees either the old session or the reset one. This getter returns the email field.
     */
    public String getAccountName() {
        synchronized (this) {
            return accountInfo.email;
        }
    }

    /**
     * openBindFlow and bindAccount branch on this value, with None meaning no one is signed in.
     */
    public LoginType getLoginType() {
        synchronized (this) {
            return accountInfo.loginType;
        }
    }

    /**
     * This returns pendingLoginType. clearSession uses it to decide whether there is a session to
     * clear, and logout2 uses it to pick which platform to sign out of.
     */
    public LoginType getLastLoginType() {
        synchronized (this) {
            return accountInfo.pendingLoginType;
        }
    }

    public String getDisplayName() {
        synchronized (this) {
            return accountInfo.bindOpenId;
        }
    }

    /**
     * This returns the token field. openBindFlow treats a non-empty value as the bound email to
     * show. toLoginJson derives is_privirix_email from the same field.
     */
    public String getEmail() {
        synchronized (this) {
            return accountInfo.token;
        }
    }

    public int getAccountCount() {
        // The first call loads the cached account list from encrypted prefs. Later calls reuse it.
        if (this.accountCache == null) {
            this.accountCache = loadAccounts();
        }
        // The list is never null at this point, because loadAccounts assigns a list on every path,
        // even when the prefs are empty or unreadable.
        return this.accountCache.size();
    }

    public String getAccountAt(int index) {
        // accountCache is only filled by getAccountCount or loadAccounts. Call one of them first,
        // since this bounds check dereferences the list.
        if (index < 0 || index >= this.accountCache.size()) {
            return null;
        }
        // Index i returns the value stored under cache_acct_i, which loadAccounts read into this
        // entry.
        return this.accountCache.get(index).account;
    }

    /**
     * Like getAccountAt, this returns null for an out-of-range index. The value comes from the
     * cache_pwd_i key paired with the same index.
     */
    public String getPasswordAt(int index) {
        if (index < 0 || index >= this.accountCache.size()) {
            return null;
        }
        return this.accountCache.get(index).password;
    }

    public String getPhoneAt(int index) {
        // phoneCache is only filled by getPhoneCount. Call it before indexing.
        if (index < 0 || index >= this.phoneCache.size()) {
            return null;
        }
        // Index i returns the value stored under cache_phone_i.
        return this.phoneCache.get(index).number;
    }

    /**
     * This loads the phone list from the CachePhoneList prefs file on first use and returns its
     * size. A missing cache_size key gives an empty list, so the count is 0 and getPhoneAt returns
     * null for every index.
     */
    public int getPhoneCount() {
        if (this.phoneCache == null) {
            if (this.phoneCache == null) {
                String sz_size = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.CachePhoneList", "cache_size");
                if (sz_size == null) {
                    this.phoneCache = new ArrayList<>();
                } else {
                    // The phone list keeps the same layout as the account list with one key per
                    // entry. Example: cache_size "3" reads cache_phone_0, cache_phone_1 and
                    // cache_phone_2. A non-numeric size throws NumberFormatException.
                    int keyCount = Integer.parseInt(sz_size);
                    // With cache_size "0", the key array is empty and the batch read asks for no
                    // keys. A non-null result then leaves an empty list cached.
                    String[] keys = new String[keyCount];
                    for (int i = 0; i < keyCount; i++) {
                        keys[i] = String.format(Locale.US, "cache_phone_%d", i);
                    }
                    // The values array is read in key order, so values[i] belongs to
                    // cache_phone_i. The loop below indexes it up to keyCount.
                    String[] values = SdkUtil.getEncryptedPrefs("com.privirix.qcabroadsdk.CachePhoneList", keys);
                    // When the batch read returns null, the cache becomes an empty list, so later
                    // calls do not retry the read.
                    if (values == null) {
                        this.phoneCache = new ArrayList<>();
                    } else {
                        this.phoneCache = new ArrayList<>(keyCount);
                        for (int i = 0; i < keyCount; i++) {
                            // Each stored string becomes one CachedPhone in key order, so list
                            // positions match the stored indices.
                            CachedPhone account = new CachedPhone(values[i]);
                            this.phoneCache.add(account);
                        }
                    }
                }
            }
        }
        return this.phoneCache.size();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so this returns false for both.
     */
    public boolean hasAccountName() {
        synchronized (this) {
            return !TextUtils.isEmpty(accountInfo.email);
        }
    }

    /**
     * openBindFlow uses this flag (autoLoginFlag) to choose, for a non-password login, between
     * showing the email or binding an account and opening registration.
     */
    public boolean isAccountBound() {
        synchronized (this) {
            return accountInfo.autoLoginFlag;
        }
    }

    public boolean isEmailBound() {
        synchronized (this) {
            return accountInfo.newUserFlag;
        }
    }

    public boolean isAuthorized() {
        synchronized (this) {
            return accountInfo.guestBoundFlag;
        }
    }

    public boolean isPhoneVerified() {
        synchronized (this) {
            return accountInfo.emailBoundFlag;
        }
    }

    public boolean isPhoneBound() {
        synchronized (this) {
            return accountInfo.frozenFlag;
        }
    }

    public boolean isRegistered() {
        synchronized (this) {
            return accountInfo.phoneBoundFlag;
        }
    }

    /**
     * This returns the nickname field. fetchUserInfo treats null here as not being logged in, and
     * the request methods send the same field as the Bearer credential.
     */
    public String getAccessToken() {
        synchronized (this) {
            return accountInfo.nickname;
        }
    }

    /**
     * This returns the cached list itself, not a copy. Changes a caller makes to the returned list
     * are therefore seen by getAccountCount, getAccountAt and getPasswordAt.
     */
    public final ArrayList<CachedAccount> loadAccounts() {
        // Once loaded, the cached list is returned as is. Prefs are read only on the first call.
        if (this.accountCache == null) {
            // The accounts live in the CacheAcctList prefs file. A missing cache_size key means
            // nothing was saved, and it produces an empty list.
            String acctCount = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.CacheAcctList", "cache_size");
            if (acctCount == null) {
                this.accountCache = new ArrayList<>();
            } else {
                // cache_size must be a decimal string. Anything else makes Integer.parseInt throw
                // NumberFormatException out of this method.
                int keyCount = Integer.parseInt(acctCount);
                // Accounts are stored as interleaved key pairs. Example: cache_size "2" builds
                // keys [cache_acct_0, cache_pwd_0, cache_acct_1, cache_pwd_1], so account i reads
                // values[2i] and its password values[2i+1].
                String[] keys = new String[keyCount * 2];
                for (int i = 0; i < keyCount; i++) {
                    keys[2 * i] = String.format(Locale.US, "cache_acct_%d", i);
                    keys[2 * i + 1] = String.format(Locale.US, "cache_pwd_%d", i);
                }
                // Both the account and the password for every index come back in one batch read,
                // ordered like keys.
                String[] values = SdkUtil.getEncryptedPrefs("com.privirix.qcabroadsdk.CacheAcctList", keys);
                // A failed batch read caches an empty list, so the count drops to 0 and later
                // calls do not read again.
                if (values == null) {
                    this.accountCache = new ArrayList<>();
                } else {
                    this.accountCache = new ArrayList<>(keyCount);
                    for (int i = 0; i < keyCount; i++) {
                        // With values [a0, p0, a1, p1], i = 1 builds CachedAccount(a1, p1),
                        // pairing values[2] with values[3].
                        CachedAccount account = new CachedAccount(values[2 * i], values[2 * i + 1]);
                        this.accountCache.add(account);
                    }
                }
            }
        }
        return this.accountCache;
    }

    /**
     * The guard reads pendingLoginType, not loginType. A session whose pending type is None is
     * left in place even if its loginType is set.
     */
    public void clearSession(boolean sendEvent) {
        // Nothing happens, and no logout event is sent, when the last login type is already None.
        if (getLastLoginType() != LoginType.None) {
            // A fresh AccountInfo replaces the whole session object under the lock. Readers using the
            // synchronized getters then see either the old account or the empty one, never a mix.
            AccountInfo oldInfo = new AccountInfo();
            synchronized (this) {
                accountInfo = oldInfo;
            }
            // The logout event is posted to the UI thread only on request. Internal resets pass
            // false to stay silent.
            if (sendEvent)
                ActivityUtil.runOnUIThread(new LogoutSuccessTask(this));
        }
    }

    public void openBindFlow(final Activity activity) {
        // Three outcomes: no login shows a hint. A password account shows its email, or opens
        // BindEmailActivity if none is set. Any other account shows the email when bound, or
        // otherwise opens account binding (mode 0) or registration (mode 3).
        if (getLoginType() == LoginType.None) {
            String tip = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not");
            // With no login, the helper only shows a localized hint. No activity is started.
            ActivityUtil.openMsgBox(tip, activity);
        } else if (getLoginType() == LoginType.Normal) {
            // This reads through INSTANCE, so the email shown is the singleton's token field. The
            // variable is final so the Runnable can capture it.
            final String email = INSTANCE.getEmail();
            if (!TextUtils.isEmpty(email)) {
                // The dialog is built and shown inside a Runnable passed to runOnUIThread, so
                // openBindFlow can be called from a thread other than the UI thread.
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        QCAlertDialog dialog = QCAlertDialog.createDialog(activity, null,
                                ActivityUtil.getLocalizedString(R.string.qc_sdk_account_info_email2, "qc_sdk_account_info_email2")
                                        + ": " + email);
                        dialog.show();
                    }
                });
            } else {
                // A password account with no email on record goes straight to BindEmailActivity.
                ActivityUtil.start(activity, BindEmailActivity.class);
            }
        } else {
            if (INSTANCE.isAccountBound()) {
                final String email = INSTANCE.getEmail();
                if (!TextUtils.isEmpty(email)) {
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            QCAlertDialog dialog = QCAlertDialog.createDialog(activity, null,
                                    ActivityUtil.getLocalizedString(R.string.qc_sdk_account_info_email2, "qc_sdk_account_info_email2")
                                            + ": " + email);
                            dialog.show();
                        }
                    });
                } else {
                    // Mode 0 is passed to BindAccountActivity through the "mode" extra when the
                    // account flag is set but no email is known.
                    Intent intent = new Intent(activity, BindAccountActivity.class);
                    intent.putExtra("mode", 0);
                    ActivityUtil.start(activity, intent);
                }
            } else {
                // When the account flag is not set, RegisterActivity opens with "mode" 3.
                Intent intent = new Intent(activity, RegisterActivity.class);
                intent.putExtra("mode", 3);
                ActivityUtil.start(activity, intent);
            }
        }
    }

    /**
     * This builds the login payload for an arbitrary account. The whole body runs under the lock
     * on this helper, so the session fields read at the end come from one consistent AccountInfo.
     * A JSONException makes the method return null, so callers must allow for a null result.
     */
    public final JSONObject toLoginJson(AccountInfo account) {
        try {
            JSONObject result = new JSONObject();
            synchronized (this) {
                // 序号 10 使用账号中记录的类型名
                String type;
                // The case numbers are LoginType ordinals, so this mapping follows the enum's
                // declaration order. Reordering or inserting constants in LoginType changes the
                // "type" string sent for every account. Ordinal 0 and any value above 10 fall to
                // "None".
                switch (account.loginType.ordinal()) {
                    case 1:
                        type = "PriviRix";
                        break;
                    case 2:
                        type = "Guest";
                        break;
                    case 3:
                        type = "Google";
                        break;
                    case 4:
                        type = "GoogleGame";
                        break;
                    case 5:
                        type = "Amazon";
                        break;
                    case 6:
                        type = "Huawei";
                        break;
                    case 7:
                        type = "Facebook";
                        break;
                    case 8:
                        type = "Twitter";
                        break;
                    case 9:
                        type = "Sms";
                        break;
                    case 10:
                        // For ordinal 10 the first switch takes the name from the account's
                        // userId, so the type string is whatever that field holds and may be null.
                        type = account.userId;
                        break;
                    default:
                        type = "None";
                        break;
                }
                String loginType;
                // This switch can overwrite the type chosen above. For pending ordinals 3 to 9 and
                // 10, "type" becomes the pending platform's name. For 1, 2 and the default case it
                // keeps the value from the first switch. Example: loginType Guest (2) with
                // pendingLoginType Google (3) gives type "Google" and login_type "Google".
                switch (account.pendingLoginType.ordinal()) {
                    case 1:
                        loginType = "PriviRix";
                        break;
                    case 2:
                        loginType = "Guest";
                        break;
                    case 3:
                        loginType = "Google";
                        type = "Google";
                        break;
                    case 4:
                        loginType = "GoogleGame";
                        type = "GoogleGame";
                        break;
                    case 5:
                        loginType = "Amazon";
                        type = "Amazon";
                        break;
                    case 6:
                        loginType = "Huawei";
                        type = "Huawei";
                        break;
                    case 7:
                        loginType = "Facebook";
                        type = "Facebook";
                        break;
                    case 8:
                        loginType = "Twitter";
                        type = "Twitter";
                        break;
                    case 9:
                        loginType = "Sms";
                        type = "Sms";
                        break;
                    case 10:
                        // For pending ordinal 10, both type and login_type come from the account's
                        // openId, which replaces whatever the first switch chose.
                        type = account.openId;
                        loginType = type;
                        break;
                    default:
                        loginType = "None";
                        break;
                }
                // The JSON keys do not always share names with the fields that fill them. userId
                // is read from password, and auth_code is read from refreshToken. Changing which
                // field holds a value changes the payload.
                result.put("name", account.accountName);
                result.put("token", account.accessToken);
                result.put("type", type);
                result.put("login_type", loginType);
                // expireTime is put as a long, so the JSON carries a number rather than a string.
                result.put("expire_time", account.expireTime);
                result.put("userId", account.password);
                result.put("auth_code", account.refreshToken);
                // These last three fields come from the current session's accountInfo, not from
                // the account argument. For any other AccountInfo they describe the signed-in
                // account.
                result.put("created_at", accountInfo.region);
                result.put("is_new", accountInfo.loggedIn);
                result.put("is_privirix_email", !TextUtils.isEmpty(accountInfo.token));
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure, the stack trace is printed and null is returned instead of a partly
            // filled object.
            return null;
        }
    }

    /**
     * This posts a registration for newAccount. The account name comes from accountName and the
     * password from avatarUrl. The result is handled by RegisterCallback, which also receives the
     * listener, the activity and both credentials; this method itself returns nothing.
     */
    public void registerAccount(Activity activity, int mode, String code,
                                String name, String idCard, String birthday, String address, String phone,
                                String email, String idCardDate, String idCardAuthority, AccountInfo newAccount) {
        LoginHelper loginHelper = LoginHelper.instance;
        String account = newAccount.accountName;
        String password = newAccount.avatarUrl;
        // This listener overrides nothing, so the register callback gets only the interface's
        // default behaviour.
        LoginHelper.LoginFlowCallback listener = new LoginHelper.LoginFlowCallback() {};
        // The listener is given the new account, the login helper and the activity before it is
        // passed to RegisterCallback.
        listener.account = newAccount;
        listener.loginHelper = loginHelper;
        listener.activity = activity;
        HashMap<String, String> headers = new HashMap<>();
        // Every request in this helper sends the current app language in Accept-Language.
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

        HashMap<String, Object> params = new HashMap<>();
        // account, password and code are put into the request on every call, even when they are
        // null or empty, unlike the optional fields below.
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        // Optional registration fields are sent only when non-empty. Absent and empty values both
        // leave the key out of the request.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(idCard)) {
            params.put("id_card", idCard);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(idCardDate)) {
            params.put("id_card_date", idCardDate);
        }
        if (!TextUtils.isEmpty(idCardAuthority)) {
            params.put("id_card_authority", idCardAuthority);
        }
        // buildUrl fills the "%s" placeholder in the host.
        String url = SdkUtil.buildUrl("https://%s.gameservice.example/register");
        HttpWrapper httpWrapper = new HttpWrapper();
        RegisterCallback callback = new RegisterCallback(loginHelper, listener, activity, account, password);
        // The request goes to a single URL as a POST with the parameter map. Its outcome reaches
        // the caller only through RegisterCallback.
        httpWrapper.send(new String[]{url}, headers, params, HttpClient.HttpMethod2.POST, callback, true);
    }

    /**
     * This links a platform account to the signed-in session. A login type with no branch below
     * (for example Normal, Guest, GoogleGame or None) returns before any request, so no result
     * ever reaches the listener created here.
     */
    public void bindPlatformAccount(Activity activity, final AccountInfo newAccount) {
        final BindResultListener2 listener = new BindResultListener2(this, activity, newAccount);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        // The current session's access token (nickname) authorises the bind. The account being
        // bound supplies oauth_id and oauth_token.
        headers.put("Authorization", "Bearer " + accountInfo.nickname);

        HashMap<String, Object> params = new HashMap<>();
        // For every supported platform, oauth_id comes from the bound account's accessToken, and
        // oauth_token, where sent, comes from its avatarUrl.
        params.put("oauth_id", newAccount.accessToken);
        params.put("game_id", ActivityUtil.getQcGameID());
        params.put("platform", "android");
        if (newAccount.loginType.equals(LoginType.Google)) {
            params.put("oauth_token", newAccount.avatarUrl);
            // For Google and Amazon, the email in token is the preferred display name. accountName
            // is the fallback when token is empty.
            if (!TextUtils.isEmpty(newAccount.token)) {
                params.put("name", newAccount.token);
            } else {
                params.put("name", newAccount.accountName);
            }
            params.put("channel", "google");
        } else if (newAccount.loginType.equals(LoginType.Amazon)) {
            params.put("oauth_token", newAccount.avatarUrl);
            if (!TextUtils.isEmpty(newAccount.token)) {
                params.put("name", newAccount.token);
            } else {
                params.put("name", newAccount.accountName);
            }
            params.put("channel", "amazon");
        } else if (newAccount.loginType.equals(LoginType.Huawei)) {
            params.put("oauth_token", newAccount.avatarUrl);
            params.put("name", newAccount.accountName);
            params.put("channel", "huawei");
        } else if (newAccount.loginType.equals(LoginType.Facebook)) {
            params.put("oauth_token", newAccount.avatarUrl);
            params.put("channel", "facebook");
            params.put("name", newAccount.accountName);
        } else if (newAccount.loginType.equals(LoginType.Twitter)) {
            params.put("oauth_token", newAccount.avatarUrl);
            params.put("channel", "twitter");
            params.put("name", newAccount.accountName);
        } else if (newAccount.loginType.equals(LoginType.PhoneSMS)) {
            // The SMS branch sends no oauth_token. It sends the phone field as "code" and the
            // channel "sms".
            params.put("channel", "sms");
            params.put("code", newAccount.phone);
            params.put("name", newAccount.accountName);
        } else {
            return;
        }
        String url = SdkUtil.buildUrl("https://%s.gameservice.example/socialite/bind");
        HttpWrapper httpWrapper = new HttpWrapper();
        // SocialBindCallback receives this helper, the activity, the listener and the bound
        // account, and it handles the server reply.
        SocialBindCallback callback = new SocialBindCallback(this, activity, listener, newAccount);
        httpWrapper.send(new String[]{url}, headers, params, HttpClient.HttpMethod2.POST, callback, true);

    }

    public void bindAccount(Activity activity, int loginType, String username, String password) {
        // Binding a password account is only allowed from a session that is neither Normal nor
        // None. Both refusals dismiss any open alert on the UI thread before showing the message.
        if (getLoginType() == LoginType.Normal) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // dismissAlert is reached only when the activity is a QCBaseActivity. For any
                    // other activity the posted Runnable does nothing.
                    if (activity instanceof QCBaseActivity) {
                        QCBaseActivity qcBaseActivity = (QCBaseActivity) activity;
                        qcBaseActivity.dismissAlert();
                    }
                }
            });
            String tip = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_already, "qc_sdk_bind_account_already");
            ActivityUtil.openMsgBox(tip, activity);
        } else if (getLoginType() == LoginType.None) {
            ActivityUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof QCBaseActivity) {
                        QCBaseActivity qcBaseActivity = (QCBaseActivity) activity;
                        qcBaseActivity.dismissAlert();
                    }
                }
            });
            String tip = ActivityUtil.getLocalizedString(R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not");
            ActivityUtil.openMsgBox(tip, activity);
        } else {
            // A fresh AccountInfo carries the username in accountName and the password in
            // avatarUrl, the same slots registerAccount reads.
            AccountInfo newAccount = new AccountInfo();
            newAccount.accountName = username;
            newAccount.avatarUrl = password;
            LoginHelper loginHelper = LoginHelper.instance;
            AccountInfo currentAccount = this.accountInfo;
            // The integer loginType parameter reaches only BindResultListener. It is not part of
            // the request.
            BindResultListener listener = new BindResultListener(this, loginType, activity);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
            // The bind is authorised by the current session's nickname, read from the accountInfo
            // captured just above.
            headers.put("Authorization", "Bearer " + currentAccount.nickname);

            HashMap<String, Object> params = new HashMap<>();
            params.put("account", newAccount.accountName);
            params.put("password", newAccount.avatarUrl);
            params.put("game_id", ActivityUtil.getQcGameID());

            String url = SdkUtil.buildUrl("https://%s.gameservice.example/user/bind");
            HttpWrapper httpWrapper = new HttpWrapper();
            // BindAccountCallback receives the login helper, the listener and the new account, and
            // it handles the reply.
            BindAccountCallback callback = new BindAccountCallback(loginHelper, listener, newAccount);
            httpWrapper.send(new String[]{url}, headers, params, HttpClient.HttpMethod2.POST, callback, true);
        }
    }

    /**
     * This removes a platform link from the signed-in session. Only a channel name is sent, with
     * no oauth fields. An unsupported login type returns before any request, so the listener is
     * never called.
     */
    public void unbindPlatform(Activity activity, String phoneNum, LoginType loginType) {
        final UnbindResultListener listener = new UnbindResultListener(this, activity, loginType);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        headers.put("Authorization", "Bearer " + accountInfo.nickname);

        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", ActivityUtil.getQcGameID());
        params.put("platform", "android");
        if (loginType.equals(LoginType.Google)) {
            params.put("channel", "google");
        } else if (loginType.equals(LoginType.Amazon)) {
            params.put("channel", "amazon");
        } else if (loginType.equals(LoginType.Huawei)) {
            params.put("channel", "huawei");
        } else if (loginType.equals(LoginType.Facebook)) {
            params.put("channel", "facebook");
        } else if (loginType.equals(LoginType.Twitter)) {
            params.put("channel", "twitter");
        } else if (loginType.equals(LoginType.PhoneSMS)) {
            params.put("channel", "sms");
            // The phone number is sent as "code" only for SMS. Other channels ignore phoneNum.
            params.put("code", phoneNum);
        } else {
            return;
        }

        String url = SdkUtil.buildUrl("https://%s.gameservice.example/socialite/unbind");
        HttpWrapper httpWrapper = new HttpWrapper();
        // UnbindCallback receives this helper, the activity and the listener, which holds the
        // login type being removed.
        UnbindCallback callback = new UnbindCallback(this, activity, listener);
        httpWrapper.send(new String[]{url}, headers, params, HttpClient.HttpMethod2.POST, callback, true);

    }

    /**
     * The decision uses the loginType of the given account, not the session's. GoogleGame, Normal,
     * Guest and PhoneSMS have no branch and do nothing.
     */
    public static void signOutPlatform(ActivityDialogHelper activityDialogHelper, AccountInfo accountInfo, boolean callback) {
        if (accountInfo.loginType.equals(LoginType.Google)) {
            GoogleSignInManager mgr = GoogleSignInManager.getInstance();
            // The sign-out is skipped when the manager reports no signed-in user.
            if (mgr.isSignedIn())
                mgr.signOut(false, callback);
        } else if (accountInfo.loginType.equals(LoginType.Amazon)) {
            Activity activity = ActivityUtil.getCurrentActivity();
            // With no foreground activity, sign-out falls back to the game's main activity.
            if (activity == null) {
                activity = QCPlatformEx.getInstance().getGameMainActivity();
            }
            // The channel string "amazon" or "huawei" tells the shared adapter which store
            // sign-out to run.
            IapAdapterDelegate.getInstance().signOut(activity, callback, "amazon");
        } else if (accountInfo.loginType.equals(LoginType.Huawei)) {
            Activity activity = ActivityUtil.getCurrentActivity();
            if (activity == null) {
                activity = QCPlatformEx.getInstance().getGameMainActivity();
            }
            IapAdapterDelegate.getInstance().signOut(activity, callback, "huawei");
        } else if (accountInfo.loginType.equals(LoginType.Facebook)) {
            FacebookManager mgr = FacebookManager.getInstance();
            // Facebook logout runs only when the manager is initialized. Otherwise nothing happens
            // for that type.
            if (mgr.initialized) {
                mgr.logout(false, callback);
            }
        } else if (accountInfo.loginType.equals(LoginType.Twitter)) {
            // The callback flag is forwarded unchanged to every platform sign-out in this method.
            TwitterDelegate.getInstance().signOut(0, callback);
        }
    }

    /**
     * This signs out according to the pending login type and then always clears the cached login
     * prefs. Only the GoogleGame (when initialized), PhoneSMS, Guest and Normal cases call
     * clearSession directly. None posts LogoutSuccessTask even when callback is false.
     */
    public void logout2(boolean callback) {
        // 取消自动登陆
        switch (getLastLoginType()) {
            case Google:
                // Both Google cases clear the SignInClient account and player before any sign-out.
                // For plain Google, sign-out then runs only if the manager reports a signed-in
                // user.
                SignInClient.instance.account = null;
                SignInClient.instance.player = null;
                GoogleSignInManager mgr = GoogleSignInManager.getInstance();
                if (mgr.isSignedIn())
                    mgr.signOut(false, callback);
                break;
            case GoogleGame:
                SignInClient.instance.account = null;
                SignInClient.instance.player = null;
                // If SignInClient is not initialized, the GoogleGame case clears only the cached
                // account and player. The session stays in place and no event is sent.
                if (SignInClient.instance.initialized) {
                    SignInClient.instance.connected = false;
                    INSTANCE.clearSession(callback);
                }
                break;
            case Amazon: {
                // With no foreground activity, the game's main activity is handed to the adapter,
                // as in signOutPlatform.
                Activity activity = ActivityUtil.getCurrentActivity();
                if (activity == null) {
                    activity = QCPlatformEx.getInstance().getGameMainActivity();
                }
                IapAdapterDelegate.getInstance().signOut(activity, callback, "amazon");
            }
            break;
            case Huawei: {
                Activity activity = ActivityUtil.getCurrentActivity();
                if (activity == null) {
                    activity = QCPlatformEx.getInstance().getGameMainActivity();
                }
                IapAdapterDelegate.getInstance().signOut(activity, callback, "huawei");
            }
            break;
            case Facebook:
                FacebookManager mgr2 = FacebookManager.getInstance();
                if (mgr2.initialized) {
                    mgr2.logout(false, callback);
                }
                break;
            case Twitter:
                TwitterDelegate.getInstance().signOut(0, callback);
                break;
            case PhoneSMS:
            case Guest:
                INSTANCE.clearSession(callback);
                break;
            case Normal:
                INSTANCE.clearSession(callback);
                break;
            case None:
                ActivityDialogHelper activityDialogHelper = INSTANCE;
                // With nothing signed in, the logout success event is still posted so the caller
                // gets a reply. clearSession is skipped because it would return early for None
                // anyway.
                ActivityUtil.runOnUIThread(new LogoutSuccessTask(activityDialogHelper));
                break;
        }
        // These prefs are cleared for every branch, including None. last_acct_type "none" makes
        // the next loginByType(None) skip silent login and open Login2Activity.
        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "none");
        // The cached token and its expiry are written as null. With a null token, loginByType
        // cannot take its cached-token path.
        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "access_token", null);
        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "expires_in", null);
        // 注销客服中心
        ServiceChatDelegate.getInstance().logout();
    }

    /**
     * This exchanges platform credentials for an SDK access token. It then caches the token and
     * expiry and calls requestGameToken. promptDialog only controls whether failures also call
     * onLoginFail. Types without a branch below (Normal, Guest, None) still send the request, but
     * with only oauth_id, game_id and platform.
     */
    public void loginSocial(AccountInfo newAccount, final boolean promptDialog) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

        HashMap<String, Object> params = new HashMap<>();
        // The platform's user id is taken from accessToken for every type and sent as oauth_id.
        params.put("oauth_id", newAccount.accessToken);
        params.put("game_id", ActivityUtil.getQcGameID());

        params.put("platform", "android");
        if (newAccount.loginType.equals(LoginType.Google)) {
            params.put("oauth_token", newAccount.avatarUrl);
            // email is added whenever token is non-null, even if empty. "name" uses token only
            // when it is non-empty.
            if (newAccount.token != null)
                params.put("email", newAccount.token);

            if (!TextUtils.isEmpty(newAccount.token)) {
                params.put("name", newAccount.token);
            } else {
                params.put("name", newAccount.accountName);
            }
            params.put("channel", "google");
        } else if (newAccount.loginType.equals(LoginType.GoogleGame)) {
            params.put("oauth_token", newAccount.avatarUrl);
            // For Play Games, accessToken is sent both as oauth_id and, when non-null, as
            // player_id.
            if (newAccount.accessToken != null) {
                params.put("player_id", newAccount.accessToken);
            }
            params.put("name", newAccount.accountName);
            params.put("channel", "google_game");
        } else if (newAccount.loginType.equals(LoginType.Amazon)) {
            params.put("oauth_token", newAccount.avatarUrl);
            if (newAccount.token != null)
                params.put("email", newAccount.token);

            if (!TextUtils.isEmpty(newAccount.token)) {
                params.put("name", newAccount.token);
            } else {
                params.put("name", newAccount.accountName);
            }
            params.put("channel", "amazon");
        } else if (newAccount.loginType.equals(LoginType.Huawei)) {
            params.put("oauth_token", newAccount.avatarUrl);
            params.put("channel", "huawei");
            params.put("name", newAccount.accountName);
        } else if (newAccount.loginType.equals(LoginType.Facebook)) {
            params.put("oauth_token", newAccount.avatarUrl);
            params.put("channel", "facebook");
            params.put("name", newAccount.accountName);
        } else if (newAccount.loginType.equals(LoginType.Twitter)) {
            params.put("oauth_token", newAccount.avatarUrl);
            params.put("channel", "twitter");
            params.put("name", newAccount.accountName);
        } else if (newAccount.loginType.equals(LoginType.PhoneSMS)) {
            // For SMS, the phone field is sent as the verification "code" and no oauth_token is
            // included.
            params.put("code", newAccount.phone);
            params.put("channel", "sms");
            params.put("name", newAccount.accountName);
        }
        String url = SdkUtil.buildUrl("https://%s.gameservice.example/socialite");
        HttpWrapper httpWrapper = new HttpWrapper();
        httpWrapper.send(new String[]{url}, headers, params, HttpClient.HttpMethod2.POST,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onError(int statusCode, String statusText, Exception ex) {
                        // For 200 and 408, a timeout exception shows the time-out message and
                        // reports login failure. Any other exception takes the general path below.
                        if (statusCode == 200 || statusCode == 408) {
                            if (ex instanceof TimeoutException || ex instanceof SocketTimeoutException) {
                                ActivityUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out");
                                        ActivityUtil.openMsgBox(msg);
                                        if (promptDialog) {
                                            CallbackRegistry.getCallback().onLoginFail();
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        // Example: status 500 gives the localized failure text followed by
                        // "(500)". The SSL, host and network-down texts below replace only the
                        // part in brackets.
                        String sz_msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_oauth_to_sdk_server_failed, "qc_sdk_oauth_to_sdk_server_failed")
                                + '(' + statusCode + ')';
                        // Status 0 or -1 means no HTTP response was received. The statusText is
                        // matched by substring to choose the SSL, host-lookup or generic
                        // network-down text. With empty statusText the message keeps the plain
                        // "(code)" suffix.
                        if ((statusCode == 0 || statusCode == -1) && !TextUtils.isEmpty(statusText)) {
                            if (statusText.contains("SSL")) {
                                sz_msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_oauth_to_sdk_server_failed, "qc_sdk_oauth_to_sdk_server_failed")
                                        + '(' + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ')';
                            } else if (statusText.contains("host") || statusText.contains("hostname")) {
                                sz_msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_oauth_to_sdk_server_failed, "qc_sdk_oauth_to_sdk_server_failed")
                                        + '(' + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ')';
                            } else {
                                sz_msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_oauth_to_sdk_server_failed, "qc_sdk_oauth_to_sdk_server_failed")
                                        + '(' + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ')';
                            }
                        }
                        ActivityUtil.openMsgBox(sz_msg);
                        if (promptDialog) {
                            CallbackRegistry.getCallback().onLoginFail();
                        }

                    }

                    @Override
                    public void onSuccess(String msg) {
                        Log.d("gameservice.example/socialite", " onSuccess");
                        if (msg == null) {
                            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_oauth_to_sdk_server_failed,
                                    "qc_sdk_oauth_to_sdk_server_failed").replace("：", "").replace(":", ""));
                            if (promptDialog) {
                                CallbackRegistry.getCallback().onLoginFail();
                            }
                        } else {
                            try {
                                JSONObject root = new JSONObject(msg);
                                // A missing or non-boolean "status" throws JSONException, which
                                // goes to the catch block below.
                                boolean isOK = root.getBoolean("status");
                                if (!isOK) {
                                    String msgText = root.getString("message");
                                    // On status false, the server's own "message" text is shown
                                    // instead of a localized one.
                                    ActivityUtil.openMsgBox(msgText);
                                    if (promptDialog) {
                                        CallbackRegistry.getCallback().onLoginFail();
                                    }
                                } else {
                                    JSONObject data = root.getJSONObject("data");
                                    if (data == null) {
                                        ActivityUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Activity activity = ActivityUtil.getCurrentActivity();
                                                if (activity instanceof QCBaseActivity) {
                                                    QCBaseActivity qcBaseActivity = (QCBaseActivity) activity;
                                                    qcBaseActivity.dismissAlert();
                                                }
                                            }
                                        });
                                        // The platform sign-out is requested with callback false,
                                        // so the sign-out itself raises no logout event.
                                        signOutPlatform(ActivityDialogHelper.this, newAccount, false);
                                        if (promptDialog) {
                                            CallbackRegistry.getCallback().onLoginFail();
                                        }
                                    } else {
                                        // In this method's use of AccountInfo, nickname holds the SDK
                                        // access token. It is the value later sent as "Bearer" by
                                        // requestGameToken and read by getAccessToken once the
                                        // session is active.
                                        newAccount.nickname = data.getString("access_token");
                                        // getString and getLong throw JSONException when a key is
                                        // missing. That path dismisses the alert but, unlike the
                                        // data-null branch, does not sign out of the platform.
                                        newAccount.expireTime = data.getLong("expires_in");

                                        // The token and expiry are cached before the game-token
                                        // request. The next silent login in loginByType can then
                                        // reuse them, even if that request fails.
                                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "access_token", newAccount.nickname);
                                        // The expiry is stored as a decimal string. loginByType
                                        // later compares it with the current time in seconds, so a
                                        // stored 5000 counts as valid while the clock reads 4999 s
                                        // or less.
                                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "expires_in", newAccount.expireTime + "");

                                        Activity activity = ActivityUtil.getCurrentActivity();
                                        // With no foreground activity, the game's main activity is
                                        // passed on to the game-token request.
                                        if (activity == null) {
                                            activity = QCPlatformEx.getInstance().getGameMainActivity();
                                        }
                                        // isFirstTime is always false here. promptDialog is
                                        // carried through so the game-token step reports failure
                                        // the same way.
                                        requestGameToken(activity, newAccount, false, promptDialog);
                                    }
                                }
                            } catch (JSONException e) {
                                // Any JSON error after the status check ends here. The current
                                // alert is closed on the UI thread and failure is reported when
                                // promptDialog is set.
                                e.printStackTrace();
                                ActivityUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Activity activity = ActivityUtil.getCurrentActivity();
                                        // 先关闭弹窗UI
                                        if (activity instanceof QCBaseActivity) {
                                            QCBaseActivity qcBaseActivity = (QCBaseActivity) activity;
                                            qcBaseActivity.dismissAlert();
                                        }
                                    }
                                });
                                if (promptDialog) {
                                    CallbackRegistry.getCallback().onLoginFail();
                                }
                            }
                        }
                    }
                }, true);
    }

    /**
     * This trades the SDK access token for a game token. Only game_id is sent in the body.
     * LoginResponseCallback gets this helper, isFirstTime, the account, the activity and
     * promptDialog, and it handles the reply.
     */
    public void requestGameToken(Activity activity, final AccountInfo AccountInfo, boolean isFirstTime, boolean promptDialog) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        // Callers must set AccountInfo.nickname to the SDK access token first. It is the only
        // credential sent.
        headers.put("Authorization", "Bearer " + AccountInfo.nickname);

        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", ActivityUtil.getQcGameID());

        String url = SdkUtil.buildUrl("https://%s.gameservice.example/game-token");
        HttpWrapper httpWrapper = new HttpWrapper();
        LoginResponseCallback callback = new LoginResponseCallback(this, isFirstTime,
                AccountInfo, activity, promptDialog);
        httpWrapper.send(new String[]{url}, headers, params, HttpClient.HttpMethod2.POST, callback, true);
    }

    /**
     * This fetches the user record for the current session. onQuit, isPhoneAcct and both flags are
     * not used here. They are only passed to AccountInfoListener, which handles the reply.
     */
    public final void fetchUserInfo(Activity activity, Runnable onQuit, boolean isFirstTime, boolean promptDialog, boolean isPhoneAcct) {
        // Without a session token this returns before any request, and no callback runs. It also
        // resets AppConfig.isDebugMode on this path.
        if (getAccessToken() == null) {
            Log.w("SdkAcct", "Query account before login, ignore");
            AppConfig.isDebugMode = false;
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        // getAccessToken is read again here under its own lock, so the header uses the session's
        // current nickname.
        headers.put("Authorization", "Bearer " + getAccessToken());

        String url = SdkUtil.buildUrl("https://%s.gameservice.example/user/info");
        HttpWrapper httpWrapper = new HttpWrapper();
        AccountInfoListener callback = new AccountInfoListener(this, isFirstTime,
                promptDialog, activity, isPhoneAcct, onQuit);
        // This is a GET with no parameters; the bearer token alone identifies the user.
        httpWrapper.send(new String[]{url}, headers, null, HttpClient.HttpMethod2.GET, callback, true);
    }

    /**
     * This starts a login of the given type. For None it tries to resume the last login from the
     * LoginCache prefs, and if there is no usable cache it opens Login2Activity. The other cases
     * start the platform's own sign-in, or the matching screen, with promptDialog passed through.
     */
    public void loginByType(Activity activity, LoginType loginType, boolean promptDialog) {
        switch (loginType) {
            case None: {
                // 读取登录缓存, 尝试按上次的方式登录
                String lastAcctType = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
                // last_login_type is read only for this log line. Only last_acct_type drives the
                // choice below.
                Log.i("silentLogin", " type:" + lastAcctType + " last_login_type:"
                        + SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type"));
                // Both "none" and "None" mean there is no cached login. "none" is the value
                // logout2 writes.
                if (!TextUtils.isEmpty(lastAcctType) && !lastAcctType.equals("none") && !lastAcctType.equals("None")) {
                    String accessToken = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "access_token");
                    String expiresIn = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "expires_in");
                    // Without a cached access token, the last platform login is repeated. "sms"
                    // and any unknown type have no branch here and open Login2Activity instead.
                    if (TextUtils.isEmpty(accessToken)) {
                        if (lastAcctType.equals("account")) {
                            String lastAcct = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct");
                            String lastPassword = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password");
                            AccountInfo account = new AccountInfo();
                            account.loginType = LoginType.Normal;
                            account.accountName = lastAcct;
                            // For password accounts, avatarUrl carries the password, as in
                            // bindAccount and registerAccount.
                            account.avatarUrl = lastPassword;
                            // For google, google_game, amazon, huawei, facebook and twitter, the
                            // silent call passes true where the explicit case below passes
                            // promptDialog. For guest, the silent call passes false, true where
                            // the explicit case passes promptDialog, false.
                            LoginHelper.instance.loginWithAccount(activity, account, false, true);
                        } else if (lastAcctType.equals("guest")) {
                            LoginHelper.instance.loginGuest(activity, false, true);
                        } else if (lastAcctType.equals("google")) {
                            GoogleSignInManager mgr = GoogleSignInManager.getInstance();
                            if (mgr.initialized) {
                                mgr.signIn(activity, false, true);
                            } else {
                                // If the Google manager is not initialized, ActivityFinishTask
                                // runs on the UI thread with the manager and activity instead of a
                                // sign-in.
                                ActivityUtil.runOnUIThread(new ActivityFinishTask(mgr, activity));
                            }
                        } else if (lastAcctType.equals("google_game")) {
                            SignInClient.instance.signIn(activity, true);
                        } else if (lastAcctType.equals("amazon")) {
                            IapAdapterDelegate.getInstance().signIn(activity, true, "amazon");
                        } else if (lastAcctType.equals("huawei")) {
                            IapAdapterDelegate.getInstance().signIn(activity, true, "huawei");
                        } else if (lastAcctType.equals("facebook")) {
                            FacebookManager.getInstance().loginWithRetry(activity, true);
                        } else if (lastAcctType.equals("twitter")) {
                            TwitterDelegate.getInstance().login(activity, 0, true);
                        } else {
                            ActivityUtil.start(activity, Login2Activity.class);
                        }
                    } else {
                        // A cached token skips the platform sign-in. An unrecognised
                        // last_acct_type leaves both login types at the AccountInfo default.
                        AccountInfo account = new AccountInfo();
                        // Only the cached token is carried over into the new AccountInfo. Every
                        // other field keeps its AccountInfo default until a callback fills it.
                        account.nickname = accessToken;
                        if (lastAcctType.equals("account")) {
                            account.pendingLoginType = account.loginType = LoginType.Normal;
                        } else if (lastAcctType.equals("guest")) {
                            account.pendingLoginType = account.loginType = LoginType.Guest;
                        } else if (lastAcctType.equals("google")) {
                            account.pendingLoginType = account.loginType = LoginType.Google;
                        } else if (lastAcctType.equals("google_game")) {
                            account.pendingLoginType = account.loginType = LoginType.GoogleGame;
                        } else if (lastAcctType.equals("amazon")) {
                            account.pendingLoginType = account.loginType = LoginType.Amazon;
                        } else if (lastAcctType.equals("huawei")) {
                            account.pendingLoginType = account.loginType = LoginType.Huawei;
                        } else if (lastAcctType.equals("facebook")) {
                            account.pendingLoginType = account.loginType = LoginType.Facebook;
                        } else if (lastAcctType.equals("twitter")) {
                            account.pendingLoginType = account.loginType = LoginType.Twitter;
                        } else if (lastAcctType.equals("sms")) {
                            account.pendingLoginType = account.loginType = LoginType.PhoneSMS;
                        }
                        // token 未过期则直接换取游戏 token, 否则先刷新
                        if (!TextUtils.isEmpty(expiresIn) && Long.parseLong(expiresIn) > System.currentTimeMillis() / 1000L) {
                            account.expireTime = Long.parseLong(expiresIn);
                            // Note the argument order: promptDialog is passed as isFirstTime, and
                            // the promptDialog parameter is always true on this path.
                            requestGameToken(activity, account, promptDialog, true);
                        } else {
                            // The refresh is a POST with no body parameters, authorised by the
                            // cached token. LoginResultCallback gets this helper, promptDialog,
                            // the account and the activity.
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
                            headers.put("Authorization", "Bearer " + account.nickname);
                            String url = SdkUtil.buildUrl("https://%s.gameservice.example/refresh");
                            HttpWrapper httpWrapper = new HttpWrapper();
                            LoginResultCallback callback = new LoginResultCallback(this, promptDialog, account, activity);
                            httpWrapper.send(new String[]{url}, headers, null, HttpClient.HttpMethod2.POST, callback, true);
                        }
                    }
                } else {
                    // This path covers a missing or empty last_acct_type as well as "none" and
                    // "None".
                    ActivityUtil.start(activity, Login2Activity.class);
                }
            }
            break;
            case Normal:
                // promptDialog opens the password screen as the default entry. Otherwise the
                // general login chooser opens.
                if (promptDialog) {
                    Intent intent = new Intent(activity, LoginPwdActivity.class);
                    intent.putExtra("isDefault", true);
                    ActivityUtil.start(activity, intent);
                } else {
                    ActivityUtil.start(activity, Login2Activity.class);
                }
                break;
            case Guest:
                // Guest login passes promptDialog first and false second, the reverse of the
                // silent guest call above.
                LoginHelper.instance.loginGuest(activity, promptDialog, false);
                break;
            case Google: {
                GoogleSignInManager mgr = GoogleSignInManager.getInstance();
                // Google sign-in proceeds only when the manager is initialized. Otherwise
                // ActivityFinishTask runs on the UI thread.
                if (mgr.initialized) {
                    mgr.signIn(activity, false, promptDialog);
                } else {
                    ActivityUtil.runOnUIThread(new ActivityFinishTask(mgr, activity));
                }
            }
            break;
            case GoogleGame:
                // The play-games client receives promptDialog directly, with no initialization
                // check like the one in the Google case.
                SignInClient.instance.signIn(activity, promptDialog);
                break;
            case Facebook:
                FacebookManager.getInstance().loginWithRetry(activity, promptDialog);
                break;
            case Twitter:
                TwitterDelegate.getInstance().login(activity, 0, promptDialog);
                break;
            case PhoneSMS:
                Intent intent = new Intent(activity, PhoneActivity.class);
                // The flag is forwarded to PhoneActivity as "isDefault", unlike the Normal case,
                // which always passes true.
                intent.putExtra("isDefault", promptDialog);
                // PhoneActivity handles the whole SMS flow. No request is sent from here.
                ActivityUtil.start(activity, intent);
                break;
            case Huawei: {
                // Huawei and Amazon share one adapter sign-in that is selected by the channel
                // string, the same strings signOutPlatform uses.
                IapAdapterDelegate.getInstance().signIn(activity, promptDialog, "huawei");
            }
            break;
            case Amazon: {
                IapAdapterDelegate.getInstance().signIn(activity, promptDialog, "amazon");
            }
            break;
            // Any LoginType constant without a case above only logs an error. No screen opens and
            // no callback runs.
            default:
                Log.e("SdkLogin", "Unrecognized login type");
                break;
        }
    }

    /**
     * This is an inner class, so instances hold the enclosing helper. They are created from an
     * ActivityDialogHelper instance.
     */
    public class CachedAccount {
        /**
         * The stored account name, read from cache_acct_i by loadAccounts.
         */
        public String account;
        /**
         * The stored password paired with the account, read from cache_pwd_i.
         */
        public String password;

        public CachedAccount(String account, String password) {
            this.account = account;
            this.password = password;
        }

        /**
         * ArrayList.contains, indexOf and remove(Object) use this method, so for those lookups a
         * cached entry matches any other entry with the same account name.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (obj instanceof CachedAccount) {
                CachedAccount account = (CachedAccount) obj;
                // Equality uses only the account name, so two entries with the same account but
                // different passwords count as equal. The receiver's account must be non-null.
                return this.account.equals(account.account);
            }
            return false;
        }
    }

    public class CachedPhone {
        /**
         * The stored number, read from cache_phone_i by getPhoneCount.
         */
        public String number;

        public CachedPhone(String number) {
            this.number = number;
        }

        /**
         * List lookups such as contains and indexOf use this method, so two phone entries with the
         * same number match each other.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (obj instanceof CachedPhone) {
                CachedPhone phone = (CachedPhone) obj;
                // Equality uses only the number. The receiver's number must be non-null.
                return this.number.equals(phone.number);
            }
            return false;
        }
    }
}
