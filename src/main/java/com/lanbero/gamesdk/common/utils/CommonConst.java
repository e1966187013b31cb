/*
 * Shared constants for the SDK. They cover the request codes for permission and activity-result
 * callbacks, and the string keys for the device ID, UDID, saved SDK and user info, the distinct
 * ID, and the agreement-check flag.
 */
package com.lanbero.gamesdk.common.utils;

public class CommonConst {

    /**
     * Each code must stay unique (10000, 10010–10019, 10033), because result callbacks match on
     * the code alone. A new code must avoid these values.
     */
    public static final int QQ_PERMISSION_CODE = 10010;
    public static final int WECHAT_PERMISSION_CODE = 10011;
    public static final int VOICE_PERMISSION_CODE = 10012;
    public static final int DOWNLOAD_PERMISSION_CODE = 10013;
    public static final int COPY_FILE_PERMISSION_CODE = 10014;
    public static final int GET_OLD_SDK_UDID_PERMISSION_CODE = 10015;
    public static final int GOOGLE_LOGIN_REQUEST_CODE = 10016;
    public static final int MOVE_PHOTO_TO_ALBUM_CODE = 10017;
    public static final int GET_PHONE_STATE_PERMISSION_CODE = 10018;
    public static final int REQUEST_PHONE_STATE = 10019;
    public static final int REQUEST_PHOTO_PERMISSION_CODE = 10033;
    public static final int COMMON_PERMISSION_CODE = 10000;
    //deviceID
    public static final String CONST_DEVICE_ID = "AndroidDeviceID";
    public static final String CONST_UDID = "udid";

    //持久化
    public static final String CONST_KEY_SDK_INFO = "sdk_info";
    public static final String CONST_KEY_SDK_LAST_INFO = "sdk_last_info";

    public static final String CONST_KEY_USER_INFO = "userinfo";
    public static final String CONST_KEY_ALL_USER = "allInfo";

    public static final String CONST_KEY_DISTINCT_ID = "distinctId";

    // 游戏app是否同意协议标志
    public static final String CONST_AGREE_CHECK_STATUS = "CheckStatus";
}
