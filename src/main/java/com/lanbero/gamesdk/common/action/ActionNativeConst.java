/*
 * Holds a second set of action identifiers, each a public static final String with a literal
 * value, so each is a compile-time constant copied into the classes that read it. Most values
 * begin with "native-", and many come in pairs whose names end _REQ and _REPLY and whose values
 * end "-req" and "-reply". Several values are an ActionConst value with "native-" prepended, as
 * "wx-getcode" becomes "native-wx-getcode", though not every pair follows that rule.
 */
package com.lanbero.gamesdk.common.action;

/**
 * H5 与 Native  action
 */
public class ActionNativeConst {


    /**
     * H5 请求登录事件
     */
    public static final String NATIVE_ACTION_USER_LOGIN = "native-user-login";
    /**
     * H5 请求游客登录事件 native处理
     */
    public static final String NATIVE_REQ_ACTION_VISITOR_LOGIN = "native-user-visitorlogin";

    /**
     * Distinct from NATIVE_REQ_ACTION_VISITOR_LOGIN above, whose value is
     * "native-user-visitorlogin"; the two names spell visitor differently and hold different
     * strings, so using the wrong field changes the key.
     */
    public static final String NATIVE_ACTION_VISTOR_LOGIN = "native-vistor-login";


    public static final String NATIVE_SHOW_ANTI_ADDICTION_DIALOG = "native-shwo-anti-addiction-dialog";
    public static final String NATIVE_ADDICTION_CONFIG = "native-addiction-config";

    public static final String NATIVE_EVENT_ACTIVE = "native-event-active";

    /**
     * Paired with NATIVE_STOP_HEART_BEAT; the two values differ only in "start" and "stop".
     */
    public static final String NATIVE_START_HEART_BEAT = "native-start-heart-beat";

    //停止心跳包
    public static final String NATIVE_STOP_HEART_BEAT = "native-stop-heart-beat";

    /**
     * 游戏初始化
     */
    public static final String NATIVE_ACTION_GAME_INIT = "native-game-init";

    /**
     * H5 请求登出事件
     */
    public static final String NATIVE_ACTION_USER_LOGOUT = "native-user-logout";

    /**
     * 支付同步回调
     */
    public static final  String NATIVE_PAY_FINISH = "native-pay-finish";
    //上报游戏事件
    public static final  String NATIVE_APPLOG_EVENT_REGISTER = "native-applog-register";
    //上报游戏事件
    public static final  String NATIVE_APPLOG_EVENT_PAY = "native-applog-pay";

    public static final  String NATIVE_SET_LOGIN_DIALOG_SHOW = "native-set-login-dialog-show";

    /**
     * Against ActionConst's "user-facebook-login", this value adds both the "native-" prefix and a
     * "-req" suffix, so the plain prefix rule does not produce it.
     */
    public static final  String NATIVE_USER_FACEBOOK_LOGIN_REQ = "native-user-facebook-login-req";

    public static final  String NATIVE_USER_FACEBOOK_LOGIN_REPLY = "native-user-facebook-login-reply";

    public static final  String NATIVE_USER_GOOGLE_LOGIN_REQ = "native-user-google-login-req";

    public static final  String NATIVE_USER_GOOGLE_LOGIN_REPLY = "native-user-google-login-reply";

    /**
     * Here the direction word follows "native-" ("native-req-", "native-reply-") rather than
     * ending the value as in the -req and -reply pairs above.
     */
    public static final  String NATIVE_REQ_ACTION_QQ_LOGIN_CODE = "native-req-action-qq-login-code";
    public static final  String NATIVE_REPLY_QQ_LOGIN_CODE = "native-reply-action-qq-login-code";

    public static final  String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REQ = "native-wx-share-miniprogram-req";

    public static final  String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REPLY = "native-wx-share-miniprogram-reply";

    /**
     * The QQ mini program values spell "mini-program" with a hyphen, while the wx pair above uses
     * "miniprogram"; the two families cannot be built from one pattern.
     */
    public static final  String NATIVE_QQ_SHARE_MINI_PROGRAM_REQ = "native-qq-share-mini-program-req";

    public static final  String NATIVE_QQ_SHARE_MINI_PROGRAM_REPLY = "native-qq-share-mini-program-reply";

    public static final  String NATIVE_ACTION_FACEBOOK_GET_CODE = "native-facebook-getcode";

    /**
     * Reply values for get-code put "reply-" right after "native-": "native-facebook-getcode"
     * answers as "native-reply-facebook-getcode", and the oppo, vivo, xiaomi, google, twitter, wx
     * and naver pairs below do the same.
     */
    public static final  String NATIVE_REPLY_FACEBOOK_GET_CODE = "native-reply-facebook-getcode";

    public static final  String NATIVE_ACTION_OPPO_GET_CODE = "native-oppo-getcode";

    public static final  String NATIVE_ACTION_VIVO_GET_CODE = "native-vivo-getcode";

    public static final  String NATIVE_ACTION_XIAOMI_GET_CODE = "native-xiaomi-getcode";

    public static final  String NATIVE_ACTION_GOOGLE_GET_CODE = "native-google-getcode";

    public static final  String NATIVE_ACTION_TWITTER_GET_CODE = "native-twitter-getcode";

    public static final  String NATIVE_ACTION_WECHAT_GET_CODE = "native-wx-getcode";

    /**
     * Unlike the other get-code values in this class, naver has no matching get-code value in
     * ActionConst.
     */
    public static final  String NATIVE_ACTION_NAVER_GET_CODE = "native-naver-getcode";

    public static final  String NATIVE_REPLY_OPPO_GET_CODE = "native-reply-oppo-getcode";

    public static final  String NATIVE_REPLY_VIVO_GET_CODE = "native-reply-vivo-getcode";

    public static final  String NATIVE_REPLY_XIAOMI_GET_CODE = "native-reply-xiaomi-getcode";

    public static final  String NATIVE_REPLY_GOOGLE_GET_CODE = "native-reply-google-getcode";

    public static final  String NATIVE_REPLY_TWITTER_GET_CODE = "native-reply-twitter-getcode";

    public static final  String NATIVE_REPLY_WECHAT_GET_CODE = "native-reply-wx-getcode";

    public static final  String NATIVE_REPLY_NAVER_GET_CODE = "native-reply-naver-getcode";

    /**
     * The we-entry values have only reply forms; no request value for we-entry exists in this
     * class.
     */
    public static final String NATIVE_WE_ENTRY_REPLY_GET_CODE = "native-reply-we-entry-getcode";
    public static final String NATIVE_WE_ENTRY_REPLY_SHARE = "native-reply-we-entry-share";

    public static final String NATIVE_REQ_WECHAT_SHARE_IMG = "native-wx-share-img";
    public static final String NATIVE_WX_SHARE_URL_REQ = "native-wx-share-url-req";
    public static final String NATIVE_WX_SHARE_URL_REPLY = "native-wx-share-url-reply";
    public static final String NATIVE_WECHAT_SHARE_REPLY = "native-reply-wx-share";
    public static final String NATIVE_REQ_QQ_SHARE_IMAGE = "native-qq-share-image";

    public static final String NATIVE_QQ_SHARE_URL_REQ = "native-qq-share-url-req";
    public static final String NATIVE_QQ_SHARE_URL_REPLY = "native-qq-share-url-reply";

    public static final  String NATIVE_QQ_SHARE_IMAGE_REPLY = "native-reply-qq-share-image";
    public static final String NATIVE_REQ_WECHAT_SHARE_IMG_BY_PATH = "native-wx-share-img-by-path";
    /**
     * A reply with no matching request value in this class.
     */
    public static final String NATIVE_CREATE_PAY_REPLY = "native-create-pay-reply";
    public static final String NATIVE_WECHAT_PAY_REQ = "native-wechat-pay-req";
    public static final String NATIVE_WECHAT_PAY_REPLY = "native-wechat-pay-reply";
    /**
     * Wechat pay is the one pay kind here with a third value, "-result", besides the request and
     * reply.
     */
    public static final String NATIVE_WECHAT_PAY_RESULT = "native-wechat-pay-result";
    public static final String NATIVE_ALIPAY_REQ = "native-alipay-req";
    public static final String NATIVE_ALIPAY_REPLY = "native-alipay-reply";

    public static final String NATIVE_OPPO_PAY_REQ = "native-oppo-pay-req";
    public static final String NATIVE_OPPO_PAY_REPLY = "native-oppo-pay-reply";

    public static final String NATIVE_VIVO_PAY_REQ = "native-vivo-pay-req";
    public static final String NATIVE_VIVO_PAY_REPLY = "native-vivo-pay-reply";

    public static final String NATIVE_XIAOMI_PAY_REQ = "native-xiaomi-pay-req";
    public static final String NATIVE_XIAOMI_PAY_REPLY = "native-xiaomi-pay-reply";

    public static final  String NATIVE_ALIPAY_SUPPORT_REQ = "native-alipay-support-req";
    public static final  String NATIVE_ALIPAY_SUPPORT_REPLY = "native-alipay-support-reply";

    public static final String NATIVE_ONEKEY_AUTH_REPLY = "native-reply-start-onekey-auth";
    public static final String NATIVE_ACTION_ONEKEY_AUTH = "native-start-onekey-auth";

    public static final  String NATIVE_WECHAT_SUPPORT_REQ = "native-wechat-support-req";
    public static final  String NATIVE_WECHAT_SUPPORT_REPLY = "native-wechat-support-reply";

    public static final  String NATIVE_OPPO_SUPPORT_REQ = "native-oppo-support-req";
    public static final  String NATIVE_OPPO_SUPPORT_REPLY = "native-oppo-support-reply";
    /**
     * The oppo, vivo and xiaomi user-info values start with "sdk-" instead of "native-" and end in
     * "-try-req" or "-try-reply".
     */
    public static final  String NATIVE_ACTION_OPPO_USER_INFO_TRY = "sdk-get-oppo-info-try-req";
    public static final  String NATIVE_ACTION_OPPO_USER_INFO_TRY_REPLY = "sdk-get-oppo-info-try-reply";

    public static final  String NATIVE_VIVO_SUPPORT_REQ = "native-vivo-support-req";
    public static final  String NATIVE_VIVO_SUPPORT_REPLY = "native-vivo-support-reply";
    public static final  String NATIVE_ACTION_VIVO_USER_INFO_TRY = "sdk-get-vivo-info-try-req";
    public static final  String NATIVE_ACTION_VIVO_USER_INFO_TRY_REPLY = "sdk-get-vivo-info-try-reply";

    public static final  String NATIVE_XIAOMI_SUPPORT_REQ = "native-xiaomi-support-req";
    public static final  String NATIVE_XIAOMI_SUPPORT_REPLY = "native-xiaomi-support-reply";
    public static final  String NATIVE_ACTION_XIAOMI_USER_INFO_TRY = "sdk-get-xiaomi-info-try-req";
    public static final  String NATIVE_ACTION_XIAOMI_USER_INFO_TRY_REPLY = "sdk-get-xiaomi-info-try-reply";
    /**
     * A reply value with no request value of its own in this class.
     */
    public static final  String NATIVE_PAY_REAL_AUTH_REPLY = "native-pay-real-auth-reply";
    public static final  String NATIVE_GET_OLD_SDK_UDID_REQ = "native-get-old-sdk-udid-req";
    public static final  String NATIVE_GET_OLD_SDK_UDID_REPLY = "native-get-old-sdk-udid-reply";

    /**
     * Holds upper-case letters and begins with NATIVE_HTLOG's value plus a hyphen, so
     * startsWith(NATIVE_HTLOG) matches both keys while String.equals keeps them apart.
     */
    public static final String NATIVE_HTLOG_APPSFLYER = "native-htlog-appsFlyer";

    public static final String NATIVE_HTLOG = "native-htlog";

    public static final String NATIVE_SHOW_REAL_NAME_AUTH = "native-show-real-name-auth";

    /**
     * One of the values here without the "native-" prefix.
     */
    public static final String NATIVE_ACTION_REAL_NAME_SUCCESS = "real-name-success";

    //google pay
    public static final  String NATIVE_GOOGLE_SUPPORT_REQ = "native-google-support-req";
    /**
     * Google, paypal and one store each have four values: a support request and reply and a pay
     * request and reply.
     */
    public static final  String NATIVE_GOOGLE_SUPPORT_REPLY = "native-google-support-reply";
    public static final String NATIVE_GOOGLE_PAY_REQ = "native-google-pay-req";
    public static final String NATIVE_GOOGLE_PAY_REPLY = "native-google-pay-reply";

    //paypal pay
    public static final  String NATIVE_PAYPAL_SUPPORT_REQ = "native-paypal-support-req";
    public static final  String NATIVE_PAYPAL_SUPPORT_REPLY = "native-paypal-support-reply";
    public static final  String NATIVE_PAYPAL_PAY_REQ = "native-paypal-pay-req";
    public static final  String NATIVE_PAYPAL_PAY_REPLY = "native-paypal-pay-reply";

    //one store pay
    public static final  String NATIVE_ONE_STORE_SUPPORT_REQ = "native-one-store-support-req";
    public static final  String NATIVE_ONE_STORE_SUPPORT_REPLY = "native-one-store-support-reply";
    public static final  String NATIVE_ONE_STORE_PAY_REQ = "native-one-store-pay-req";
    public static final  String NATIVE_ONE_STORE_PAY_REPLY = "native-one-store-pay-reply";
    /**
     * Has neither "native-" nor a direction suffix; "one-store" is the start of ActionConst's
     * "one-store-pay", so a startsWith check on it would match that value too.
     */
    public static final  String NATIVE_ONE_STORE_PAY_DER = "one-store";



    public static final  String NATIVE_QC_PAY_REQ = "native-qc-pay-req";
    public static final  String NATIVE_QC_PAY_REPLY = "native-qc-pay-reply";
    /**
     * Follows the get-code pattern: "native-qc-getcode" is answered by "native-reply-qc-getcode",
     * with "reply-" after "native-".
     */
    public static final  String NATIVE_ACTION_QC_GET_CODE = "native-qc-getcode";
    public static final  String NATIVE_REPLY_QC_GET_CODE = "native-reply-qc-getcode";
}
