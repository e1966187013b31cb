/*
 * Holds one account's login state as public fields: identifiers, tokens, credentials, profile
 * data, binding details and status flags. Every field starts at null, false, 0 or LoginType.None
 * until callers assign it. fromString turns the login type strings used elsewhere into LoginType
 * values. Unknown strings are logged and become Others. Equality looks only at the two login
 * types, the access token and the account name. Records that differ in userId, password or any
 * flag still compare equal. The copy constructor copies every field one by one, so the copy shares
 * the same String references as the source.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;
import android.util.Log;

public final class AccountInfo {
    /**
     * Where the account came from. fromString can produce every constant, with Others as the
     * catch-all for unrecognised strings.
     */
    public enum LoginType {
        None,

        Normal,

        Guest,

        Google,

        GoogleGame,

        Amazon,

        Huawei,

        Facebook,

        Twitter,

        PhoneSMS,

        Others;

    };

    // 用户ID
    public String userId = null;

    // OpenID
    public String openId = null;

    // 昵称
    public String nickname = null;

    // 访问令牌
    public String accessToken = null;

    // 平台访问刷新令牌
    public String refreshToken = null;

    // 用户名
    public String accountName = null;

    // 用户密码
    public String password = null;

    // 用户头像URL
    public String avatarUrl = null;

    // 平台授权令牌
    public String token = null;

    // 用户邮箱
    public String email = null;

    // 用户手机号码
    public String phone = null;

    // 用户区域
    public String region = null;

    // 已登录标志
    public boolean loggedIn = false;

    // 绑定标志
    public boolean bindFlag = false;

    // 游客标识
    public boolean guestFlag = false;

    // 已验证标志
    public boolean verifiedFlag = false;

    // 是否同意服务协议
    public boolean agreedFlag = false;

    // 账号过期时间
    public long expireTime = 0;

    // 是否自动登录
    public boolean autoLoginFlag = false;

    // 是否新用户
    public boolean newUserFlag = false;

    // 是否已冻结
    public boolean frozenFlag = false;

    // 邮箱已绑定
    public boolean emailBoundFlag = false;

    // 手机已绑定
    public boolean phoneBoundFlag = false;

    // 游客已绑定
    public boolean guestBoundFlag = false;

    // 绑定账号类型
    public String bindTarget = null;

    // 已绑定的邮箱
    public String bindEmail = null;

    // 已绑定的手机号码
    public String bindPhone = null;

    // 已绑定的昵称
    public String bindNickname = null;

    // 已绑定的访问令牌
    public String bindToken = null;

    // 已绑定的OpenID
    public String bindOpenId = null;

    // 账号登录类型
    public LoginType loginType = LoginType.None;

    // 待登录账号类型
    public LoginType pendingLoginType = LoginType.None;

    /** Set by the login screen: keep the account (and its password) in the login records. */
    public boolean rememberAccount = false;
    public boolean rememberPassword = false;

    /**
     * Maps login type strings to LoginType. Null, empty, "None" and "none" give None, and
     * "account" and "PriviRix" both give Normal. Matching is case-sensitive, so "Google" falls
     * through to Others.
     */
    public static LoginType fromString(String typeString) {
        // TextUtils.isEmpty is true for both null and "", so no later branch can see a null
        // string.
        if (TextUtils.isEmpty(typeString) ||
            "None".equals(typeString) ||
            "none".equals(typeString)) {
            return LoginType.None;
        } else if (typeString.equals("guest")) {
            return LoginType.Guest;
        } else if (typeString.equals("account") || typeString.equals("PriviRix")) {
            return LoginType.Normal;
        } else if (typeString.equals("google")) {
            return LoginType.Google;
        } else if (typeString.equals("google_game")) {
            return LoginType.GoogleGame;
        } else if (typeString.equals("amazon")) {
            return LoginType.Amazon;
        } else if (typeString.equals("huawei")) {
            return LoginType.Huawei;
        } else if (typeString.equals("facebook")) {
            return LoginType.Facebook;
        } else if (typeString.equals("twitter")) {
            return LoginType.Twitter;
        } else if (typeString.equals("sms")) {
            return LoginType.PhoneSMS;
        } else {
            // Only this fallback logs. For example, "apple" or "Facebook" with a capital letter
            // ends up here.
            Log.i("AcctInfo", "Account type is others");
            return LoginType.Others;
        }
    }

    /**
     * Two accounts are equal when they have the same login type, the same pending login type, the
     * same access token and the same account name. Profile, binding and remember fields are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        // A null argument is rejected before the identity and type checks.
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        if (!(o instanceof AccountInfo)) {
            return false;
        }

        AccountInfo acct = (AccountInfo)o;

        // this.loginType and this.pendingLoginType must be non-null, or the equals calls throw.
        // TextUtils.equals treats two nulls as equal. For example, two Normal records with null
        // tokens and accountName "bob" compare equal.
        return this.loginType.equals(acct.loginType) &&
            this.pendingLoginType.equals(acct.pendingLoginType) &&
            TextUtils.equals(this.accessToken, acct.accessToken) &&
            TextUtils.equals(this.accountName, acct.accountName);
    }

    /**
     * src must be non-null. Strings and the enums are immutable, so sharing their references
     * leaves the copy independent for later field writes.
     */
    public AccountInfo(AccountInfo src) {
        this.userId = src.userId;
        this.openId = src.openId;
        this.loginType = src.loginType;
        this.pendingLoginType = src.pendingLoginType;
        this.nickname = src.nickname;
        this.accessToken = src.accessToken;
        this.refreshToken = src.refreshToken;
        this.accountName = src.accountName;
        this.password = src.password;
        this.avatarUrl = src.avatarUrl;
        this.token = src.token;
        this.email = src.email;
        this.bindFlag = src.bindFlag;
        this.guestFlag = src.guestFlag;
        this.verifiedFlag = src.verifiedFlag;
        this.agreedFlag = src.agreedFlag;
        this.expireTime = src.expireTime;
        this.autoLoginFlag = src.autoLoginFlag;
        this.newUserFlag = src.newUserFlag;
        this.phoneBoundFlag = src.phoneBoundFlag;
        this.frozenFlag = src.frozenFlag;
        this.emailBoundFlag = src.emailBoundFlag;
        this.bindEmail = src.bindEmail;
        this.bindToken = src.bindToken;
        this.bindPhone = src.bindPhone;
        this.bindNickname = src.bindNickname;
        this.bindTarget = src.bindTarget;
        this.region = src.region;
        this.loggedIn = src.loggedIn;
        this.phone = src.phone;
        this.guestBoundFlag = src.guestBoundFlag;
        this.bindOpenId = src.bindOpenId;
        this.rememberAccount = src.rememberAccount;
        this.rememberPassword = src.rememberPassword;
    }

    /**
     * Creates an empty record with every field at its declared default.
     */
    public AccountInfo() {
    }
}
