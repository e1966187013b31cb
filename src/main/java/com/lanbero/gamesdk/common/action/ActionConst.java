/*
 * Holds the string action identifiers as public static String fields, with no methods and no state
 * beyond the fields; the class Javadoc ties them to H5 and Native interaction. Every field except
 * REQ_ACTION_APP_BACK and REQ_ACTION_EMAIL_QC is final with a literal value, which makes it a
 * compile-time constant that the Java compiler copies into each class reading it, so a changed
 * value reaches those callers only after they are recompiled. Names begin with REQ_ACTION_, REQ_
 * or ACTION_, and many values in ActionNativeConst are these same strings with "native-" in front.
 */
package com.lanbero.gamesdk.common.action;

/**
 * H5 与 Native 之间交互 action
 */
public class ActionConst {

    /**
     * 初始化游戏
     */
    public static final String REQ_ACTION_GAME_INIT = "game-init";

    /**
     * Values follow no single separator style: this one uses underscores while most neighbours use
     * hyphens. A new value therefore cannot be inferred from the constant name and has to be
     * written out character for character.
     */
    public static final String REQ_ACTION_LOGIN_SHOW = "user_login_show_dialog";
    public static final String REQ_ACTION_USER_GETUSERINFO = "user-getuserinfo";
    /**
     * The value speaks of addiction while the field name only mentions switching account; renaming
     * the field leaves the string, and every comparison against it, unchanged.
     */
    public static final String REQ_ACTION_SWITCH_ACCOUNT = "game_addiction_switch_account";
    public static final String REQ_ACTION_USER_LOGOUT = "user-logout";
    /**
     * Differs from REQ_ACTION_USER_LOGOUT only by the "-from-sdk" suffix, so String.equals treats
     * "user-logout" and "user-logout-from-sdk" as two keys, while a startsWith("user-logout")
     * check would match both.
     */
    public static final String REQ_ACTION_USER_LOGOUT_FROM_SDK = "user-logout-from-sdk";
    public static final String REQ_ACTION_USER_BIND = "user-bind-platform";
    public static final String REQ_ACTION_GOOGLE_CUSTOMER_SERVICE = "sdk-custom-service";
    /**
     * Not final, so it is not a constant expression: readers load it from this class at run time
     * instead of inlining it, and it cannot serve as a case label in a switch on strings.
     */
    public static String REQ_ACTION_APP_BACK = "sdk-app-back";
    public static final String REQ_ACTION_WEIBO_PROFILE_INFO_PAGE = "weibo-user-profile-page";
    /**
     * "user-tokenlogin" and "user-codelogin" join their words without a hyphen, while
     * "user-mobile-login" below separates them; each spelling is its own string and must be kept
     * as written.
     */
    public static final String REQ_ACTION_USER_TOKEN_LOGIN = "user-tokenlogin";
    public static final String REQ_ACTION_USER_CODE_LOGIN = "user-codelogin";
    public static final String REQ_ACTION_VISITOR_LOGIN = "user-visitorlogin";
    public static final String REQ_ACTION_MOBILE_LOGIN = "user-mobile-login";
    /**
     * The only field whose prefix is REQ_ without ACTION_; the prefix lives only in the Java name
     * and has no effect on the value.
     */
    public static final String REQ_SEND_VERIFY_CODE = "send_verify_code";
    /**
     * The ACTION_ prefix, like REQ_ACTION_, is part of the Java name only; the value has no marker
     * of direction.
     */
    public static final String ACTION_QUERY_ORDER_STATUS = "query-pay-order-status";
    public static final String REQ_ACTION_VIVO_PAY = "vivo-pay";
    public static final String ACTION_GET_LOCAL_CURRENCY = "sdk-get-pay-currency";
    public static final String REQ_ACTION_XIAOMI_PAY = "xiaomi-pay";
    public static final String REQ_ACTION_OPPO_PAY = "oppo-pay";
    public static final String REQ_ACTION_WECHAT_PAY = "wx-pay";
    public static final String REQ_ACTION_ALI_PAY = "ali-pay";
    public static final String REQ_ACTION_PAYPAL_PAY = "paypal-pay";
    public static final String REQ_ACTION_SHOW_PAY_DLG = "show-pay-dialog";
    /**
     * The field name speaks of uploading while the value reads "sdk-get-game-info"; when searching
     * for uses, search for both the field and the literal text.
     */
    public static final String REQ_ACTION_UPLOAD_GAME_INFO = "sdk-get-game-info";
    public static final String REQ_ACTION_GOOGLE_LOGIN = "user-google-login";
    /**
     * ActionNativeConst.NATIVE_ACTION_GOOGLE_GET_CODE is this text with "native-" prepended,
     * "native-google-getcode"; the vivo, oppo, xiaomi, wx, twitter and facebook get-code values
     * here follow the same rule.
     */
    public static final String REQ_ACTION_GOOGLE_GET_CODE = "google-getcode";
    public static final String REQ_ACTION_VIVO_GET_CODE = "vivo-getcode";
    public static final String REQ_ACTION_OPPO_GET_CODE = "oppo-getcode";
    public static final String REQ_ACTION_XIAOMI_GET_CODE = "xiaomi-getcode";
    public static final String REQ_ACTION_ONE_STORE_PAY = "one-store-pay";
    public static final String REQ_ACTION_GOOGLE_PAY = "google-pay";
    public static final String REQ_ACTION_SHOW_COMMENT = "show-inapp-comment";
    public static final String REQ_ACTION_SEND_URL_PARAM = "send-url-param";
    public static final String REQ_ACTION_WECHAT_GET_CODE = "wx-getcode";
    public static final String REQ_ACTION_TRANSLATION = "sdk-translation";
    public static final String REQ_ACTION_TWITTER_GET_CODE = "twitter-getcode";

    public static final String REQ_ACTION_ADD_PUSH_PHONE = "add-user-push-phone";

    /**
     * Pairs in form with "wx-isinstalled" further down; both end in "-isinstalled" with no hyphen
     * between the words.
     */
    public static final String REQ_ACTION_QQ_IS_INSTALLED = "qq-isinstalled";

    public static final String REQ_ACTION_ADDICTION_QUIT = "game_addiction_quit";

    public static final String REQ_ACTION_SET_USER_ACCOUNT_ID = "user_account_id";

    /**
     * The value "save-image" shares no word with the field name, so searching by name and by text
     * give different hits.
     */
    public static final String REQ_ACTION_PHOTO_ALBUM = "save-image";

    public static final String REQ_ACTION_QQ_LOGIN = "qq_login";

    public static final String REQ_ACTION_OLD_SDK_UDID_LOGIN = "old_sdk_udid_login";

    public static final String REQ_ACTION_FACEBOOK_LOGIN = "user-facebook-login";

    public static final String REQ_ACTION_FACEBOOK_GET_CODE = "facebook-getcode";

    /**
     * Not the same key as REQ_ACTION_FACEBOOK_GET_CODE above: "sdk-sync-fb-userinfo" and
     * "facebook-getcode" are unrelated strings despite the similar field names.
     */
    public static final String REQ_ACTION_FACEBOOK_CODE = "sdk-sync-fb-userinfo";

    public static final String REQ_ACTION_INIT_ONEKEY_SDK = "pre_init_sdk";

    /**
     * The prefix rule with ActionNativeConst breaks here: its NATIVE_ACTION_ONEKEY_AUTH is
     * "native-start-onekey-auth", with hyphens where this value has underscores.
     */
    public static final String REQ_ACTION_START_ONEKEY_AUTH = "start_onekey_auth";

    //跳转应用内网页
    public static final String REQ_ACTION_SKIP_IN_APP_WEB = "sdk_open_webview";

    //获取当前手机通知开启情况
    public static final String REQ_ACTION_PUSH_CHECK_PERMISSION = "push-check-permission";

    //打开系统通知设置界面
    public static final String REQ_ACTION_PUSH_OPEN_PERMISSION = "push-start-notifi";

    /**
     * Add, remove-one and remove-all local notification values all end in "localnotifi";
     * "push-remove-all-localnotifi" does not start with "push-remove-localnotifi", so prefix
     * checks keep the two removals apart.
     */
    public static final String REQ_ACTION_PUSH_ADD = "push-add-localnotifi";

    public static final String REQ_ACTION_PUSH_REMOVE_ONE_MESSAGE = "push-remove-localnotifi";

    public static final String REQ_ACTION_PUSH_REMOVE_ALL_MESSAGE = "push-remove-all-localnotifi";

    /**
     * Like the four ACTION_ values below, this carries no REQ_ prefix; of those below,
     * ACTION_NOTIFICATION_MESSAGE_CLEAR is the one whose value lacks the leading "on-".
     */
    public static final String ACTION_NOTIFICATION_MESSAGE_CLICKED = "push-handle-message";

    public static final String REQ_ACTION_SHOW_USER_CENTER = "sdk-show-user-center";

    /**
     * Not final, like REQ_ACTION_APP_BACK: it is read at run time rather than inlined and is not
     * usable as a switch case label.
     */
    public static String REQ_ACTION_EMAIL_QC = "bind-from-out";

    public static final String REQ_ACTION_GET_WECHAT_SHARE_DATA = "wx-share-get-data";


    public static final String ACTION_TRANSPARENT_MESSAGE_ARRIVED = "on-transparent-message-arrived";
    public static final String ACTION_NOTIFICATION_MESSAGE_ARRIVED = "on-notification-message-arrived";
    public static final String ACTION_NOTIFICATION_MESSAGE_CLEAR = "notification-message-clear";
    public static final String ACTION_NOTIFICATION_MESSAGE_DELETED = "on-notification-message-deleted";

    public static final String REQ_ACTION_ACTIVITY_RESUME = "app-activity-resume";
    public static final String REQ_ACTION_ACTIVITY_PAUSE = "app-activity-pause";

    /**
     * Tag values share the "push-" start and "-tags" end with set, delete, query and clear in
     * between.
     */
    public static final String REQ_ACTION_PUSH_MESSAGE_DETAIL = "push-get-data";

    public static final String REQ_ACTION_PUSH_SET_TAGS = "push-set-tags";

    public static final String REQ_ACTION_PUSH_DELETE_TAGS = "push-delete-tags";

    public static final String REQ_ACTION_PUSH_QUERY_TAGS = "push-query-tags";

    public static final String REQ_ACTION_PUSH_CLEAR_TAGS = "push-clear-tags";

    /**
     * The value shares no word with the field name; copy the text exactly when matching it
     * elsewhere.
     */
    public static final String REQ_ACTION_COPY_TO_CLIP = "sdk-sync-passbord";

    public static final String REQ_ACTION_PUSH_ACCESS_ID = "set-push-access-id";

    public static final String REQ_ACTION_PUSH_ACCESS_KEY = "set-push-access-key";

    public static final String REQ_ACTION_GET_PUSH_TOKEN = "get-push-token";

    public static final String REQ_ACTION_GET_BATTERY = "sdk-get-battery";

    public static final String REQ_ACTION_GET_NETWORK = "sdk-get-network";

    public static final String REQ_ACTION_GET_SCREEN_BRIGHTNESS = "sdk-get-brightness";

    public static final String REQ_ACTION_SET_SCREEN_BRIGHTNESS = "sdk-set-brightness";

    public static final String REQ_ACTION_SET_SCREEN_ON = "set-keep-screen-on";

    /**
     * One of two values here, with "sdk-get-userId", holding upper-case letters; String.equals is
     * case-sensitive, so "sdk-exitapplication" would not match.
     */
    public static final String REQ_ACTION_EXIT_APP = "sdk-exitApplication";

    public static final String REQ_ACTION_GET_USERID = "sdk-get-userId";

    /**
     * Attribute values cover add, delete, update and clear, while the account values that follow
     * cover add, delete and clear only.
     */
    public static final String REQ_ACTION_ADD_ATTRIBUTES = "add-push-user-attributes";

    public static final String REQ_ACTION_DELETE_ATTRIBUTES = "delete-push-user-attributes";

    public static final String REQ_ACTION_UPDATE_ATTRIBUTES = "update-push-user-attributes";

    public static final String REQ_ACTION_CLEAR_ATTRIBUTES = "clear-push-user-attributes";

    public static final String REQ_ACTION_ADD_USER_PUSH_ACCOUNT = "add-user-push-account";

    public static final String REQ_ACTION_DELETE_USER_PUSH_ACCOUNT = "delete-user-push-account";

    public static final String REQ_ACTION_CLEAR_USER_PUSH_ACCOUNT = "clear-user-push-account";

    public static final String REQ_ACTION_SHARE_DIALOG_SHOW = "user-share-by-view";

    public static final String REQ_ACTION_WECHAT_INIT = "wx-init";

    public static final String REQ_ACTION_WECHAT_IS_INSTALLED = "wx-isinstalled";

    public static final String REQ_ACTION_DOWNLOAD_FILE = "download_file";

    /**
     * Has no REQ_ prefix, unlike REQ_ACTION_DOWNLOAD_FILE just above, and its value ends in "_end"
     * instead of naming a file.
     */
    public static final String ACTION_DOWNLOAD_END = "download_end";

    public static final String REQ_ACTION_SHOW_LOADING = "show_loading";

    public static final String REQ_ACTION_HIDE_LOADING = "hide_loading";

    public static final String REQ_ACTION_SELECT_PHOTO = "sdk-read-image";

    public static final String REQ_ACTION_PERMISSIONS = "request_permissions";

    /**
     * The value "user-share-to-platform" names no platform, whatever the field name suggests.
     */
    public static final String REQ_ACTION_SHARE_FACEBOOK = "user-share-to-platform";

    public static final String REQ_ACTION_SDK_ALERT = "sdk-alert";

    public static final String REQ_ACTION_REQUEST_PHONE_STATE_PERMISSION = "sdk-request-phone-state-permission";

    public static final String REQ_ACTION_HTLOG_REPORT = "htlog-report";

    /**
     * The three log values, "htlog-report", "report_log_post" and "report_af_log_post", use
     * different separators and word orders; none is a prefix of another.
     */
    public static final String REQ_ACTION_REPORT_LOG_POST = "report_log_post";

    public static final String REQ_ACTION_COPY_SHARE_IMG_TO_SDCARD = "cp_share_img_sdcard";

    public static final String REQ_ACTION_GET_DEVICEID = "get_deviceid";

    public static final String REQ_ACTION_GET_OLD_SDK_UDID = "get_old_sdk_udid";

    public static final String REQ_ACTION_SET_DEVICEID = "set_deviceid";

    public static final String REQ_ACTION_CHECK_DEVICE_RECORDS = "check_device_records";

    //获取实名认证相关信息
    public static final String REQ_ACTION_REAL_NAME_INFO = "get_real_name_info";

    public static final String REQ_ACTION_RECORD_REAL_NAME_SHOW = "real_name_show_auth";

    public static final String REQ_ACTION_UMENG_EVENT = "umeng-event";

    public static final String REQ_ACTION_UMENG_GET_DEVICE = "umeng-get-device";

    public static final String REQ_ACTION_CHECK_PHOTO_STATE_PERMISSION = "check-photo-state-permission";

    public static final String REQ_ACTION_CHECK_SWITCHES = "get-check-switchs";

    public static final String REQ_ACTION_NOTICE_INFO = "get-notice-info";

    public static final String REQ_ACTION_HTLOG_TOUFANG_REPORT = "report_af_log_post";

    //提前加载广告
    public static final String REQ_ACTION_PRELOAD_AD = "preload_ad";
    public static final String REQ_ACTION_SHOW_AD = "show_ad";
    /**
     * Each ad kind has a preload and a show value, and the banner also has a hide value. The
     * interstitial pair differs: preload ends "interstitial_video_ad" but show ends
     * "interstitial_ad".
     */
    public static final String REQ_ACTION_PRE_LOAD_TOPON_BANNER_AD = "preload_topon_banner_ad";
    public static final String REQ_ACTION_SHOW_TOPON_AD_BANNER = "show_topon_banner";
    public static final String REQ_ACTION_HIDE_TOPON_AD_BANNER = "hide_topon_banner";
    public static final String REQ_ACTION_PRE_LOAD_TOPON_REWARD_VIDEO_AD = "preload_topon_reward_video_ad";
    public static final String REQ_ACTION_SHOW_TOPON_REWARD_VIDEO_AD = "show_topon_reward_video_ad";
    public static final String REQ_ACTION_PRE_LOAD_TOPON_INTERSTITIAL_VIDEO_AD = "preload_topon_interstitial_video_ad";
    public static final String REQ_ACTION_SHOW_TOPON_INTERSTITIAL_AD = "show_topon_interstitial_ad";

    public static final String REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM = "wx-jump-miniprogram";
    public static final String REQ_ACTION_QQ_SHARE_MINI_PROGRAM = "qq-share-miniprogram";
    public static final String REQ_ACTION_WECHAT_SHARE_MINI_PROGRAM = "wx-share-miniprogram";
    public static final String REQ_ACTION_WX_SHARE_URL = "wx-share-url-by-path";

    /**
     * "wx-share-img" is a prefix of "wx-share-imgpath" below, so a startsWith("wx-share-img")
     * check would match both keys.
     */
    public static final String REQ_ACTION_WX_SHARE_IMG = "wx-share-img";
    public static final String REQ_ACTION_QQ_SHARE_URL = "qq-share-url-by-path";
    public static final String REQ_ACTION_QQ_SHARE_BY_PATH = "qq-image-share-by-path";
    public static final String REQ_ACTION_WECHAT_SHARE_TEXT = "wx-share-text";
    public static final String REQ_ACTION_WX_SHARE_IMGPATH = "wx-share-imgpath";

    public static final String REQ_ACTION_REGISTER_TOKEN = "register-token";
    /**
     * "register-token" is contained in "unregister-token", so a contains("register-token") check
     * would match both; only exact comparison keeps them apart.
     */
    public static final String REQ_ACTION_UNREGISTER_TOKEN = "unregister-token";
}
