/*
 * Holds the fixed paths for user-center, login and anti-addiction requests. LoginRequest,
 * LoginCheckRequest, UserVerifyRecordRequest and VerifyCodeRequest each read one of them.
 */
package com.alipay.login;

public class UserApiPaths {
    public static final String verifyCodePath = "/ucenter-app-server/api/v1/login/verify/code";
    public static final String loginPath = "/comb-login-server/api/v1/login";
    public static final String loginCheckPath = "/comb-login-server/api/v1/login/check";
    public static final String antiAddictionLoginPath = "/anti_addiction-server/api/v1/comb/upload/login";

    public static final String userVerifyRecordPath = "/ucenter-app-server/api/vcomb/user/verify/record";
}
