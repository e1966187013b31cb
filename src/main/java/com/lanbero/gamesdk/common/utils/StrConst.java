/*
 * Holds the integer result codes used across the SDK: 0 for success and numbers from 10000 up for
 * failures and a few status messages. The codes are loosely grouped by feature, such as WeChat,
 * QQ, one-key login, real-name and anti-addiction checks, push tags, Alipay, orders, Google and
 * ads. Every field is a compile-time constant, so Java copies its value into each class that uses
 * it. Changing a number therefore takes recompiling every class that refers to it.
 */
package com.lanbero.gamesdk.common.utils;

public class StrConst {

    /**
     * This is the only code below 10000, so comparing a result with 0 separates success from every
     * other code here.
     */
    public static final int SUCCESS_ACTION = 0;


    /**
     * Values from here run from 10000 to 10138, with no number used twice. A new code should stay
     * unique, since a switch with two equal case labels will not compile. The highest value in use
     * is 10138, and 10132 is not taken.
     */
    public static final int ERROR_ACTION_EXCEPTION = 10000;  // 行为异常
    public static final int ERROR_NO_INSTALL_PACKAGE = 10001;  //  软件未安装
    /**
     * It is declared before 10002; declaration order does not follow numeric order here, so look
     * codes up by value.
     */
    public static final int ERROR_FILE_CAN_NOT_READ = 10003; //  文件无读取权限
    public static final int ERROR_NO_FILE_WRITE_PERMISSION = 10002; //  文件无写入权限
    public static final int ERROR_SET_USER_ACCOUNT_ID = 10004;  //  上报加密用户ID 错误
    public static final int ERROR_HTLOG_ERROR = 10005;//标准日流程报内容
    public static final int ERROR_HTLOG_DATA_ERROR = 10006;//标准日报数据错误
    public static final int ERROR_GET_DEVICE_ID = 10007; // DEVICEID获取失败
    public static final int ERROR_SET_DEVICE_ID = 10008; // DEVICEID设置失败
    /**
     * WeChat codes sit at 10009 to 10015, at 10025 and in the share block from 10035 to 10042.
     */
    public static final int ERROR_INIT_WECHAT_FAILED = 10009; // 微信登录sdk初始化失败
    public static final int ERROR_GET_WECHAT_INSTALL_FAILED = 10010;
    public static final int ERROR_WECHAT_NOT_INSTALL = 10011;
    public static final int ERROR_WECHAT_JUMP_FAILED = 10012;
    public static final int ERROR_WECHAT_PAY_FAILED = 10013;
    public static final int ERROR_WECHAT_GET_CODE = 10014;
    public static final int ERROR_WECHAT_GET_SHARE_DATA = 10015;
    public static final int ERROR_LOGIN_DATA = 10016;
    public static final int ERROR_USER_CLOSE = 10017;
    public static final int ERROR_TOKEN_EXPIRED = 10018;
    public static final int ERROR_VERIFY_CODE_LOGIN = 10019;
    /**
     * ERROR_WCHAT_GET_CODE (10020) is a separate value from ERROR_WECHAT_GET_CODE (10014), so the
     * two names are not interchangeable.
     */
    public static final int ERROR_WCHAT_GET_CODE = 10020;
    public static final int ERROR_QQ_INIT = 10021;
    public static final int ERROR_QQ_LOGIN = 10022; //qq登录失败
    public static final int ERROR_QQ_LOGIN_CANCEL = 10023;
    public static final int ERROR_SHARE_FILE_NOT_FOUND = 10024; //文件未存在
    public static final int ERROR_WECHAT_USER_CANCEL = 10025; //用户取消微信操作
    /**
     * The ONEKEY codes are 10026, 10027 and 10029 to 10031, with the general network code 10028
     * between them.
     */
    public static final int ERROR_ONEKEY_INIT_SDK = 10026;//ONEKEY的SDK初始化失败
    public static final int ERROR_ONEKEY_NO_APP_ID = 10027;//在当前APP未找到APP下的ONEKEY_APP_ID的数据
    public static final int ERROR_NETWORK_NOT_AVAILABLE = 10028;//网络不可用
    public static final int ERROR_START_ONEKEY_AUTH = 10029;//调取一键登录失败
    public static final int ERROR_ONEKEY_USER_CANCEL = 10030;//用户取消一键登录
    public static final int ERROR_ONEKEY_GET_TOKEN = 10031;//获取TOKEN 失败
    public static final int ERROR_QQ_NOT_INSTALL = 10032;
    public static final int ERROR_QQ_SHARE_CANCEL = 10033;// QQ取消分享
    public static final int ERROR_QQ_SHARE_FAIL = 10034;//QQ 分享 失败

    //WECHAT SHARE

    public static final int ERROR_WECHAT_SHARE_IMG_NULL = 10035;//IMG为空
    public static final int ERROR_WECHAT_SHARE_IMG_FAILED = 10036;//IMG处理错误
    public static final int ERROR_WECHAT_SHARE_CANCEL = 10037;//CANCEL 操作
    public static final int ERROR_WECHAT_SHARE_REJECT = 10038;//拒绝 分享
    public static final int ERROR_WECHAT_SHARE_POST_FAILED = 10039;
    public static final int ERROR_WECHAT_SHARE_MINI_PROGRAM = 10040;//小程序创建失败
    public static final int ERROR_WECHAT_SHARE_FAILED = 10041;//分享失败
    public static final int ERROR_WECHAT_SHARE_RES_NOT_FOUND = 10042;//资源未找到
    public static final int ERROR_PERMISSION_FILE_WRITE = 10043;//权限不足
    public static final int ERROR_VOICE_SIGNE = 10044;
    public static final int ERROR_ANDROID_SIGN_ERROR = 10045;//获取签名指纹失败
    public static final int ERROR_ONLY_ONE_FILE_DOWNLOAD = 10046;//同一时间只能下载一个文件
    /**
     * Real-name and anti-addiction codes run from 10047 to 10058, with network codes 10050, 10051
     * and 10053 mixed in.
     */
    public static final int ERROR_GET_ANIT_ADDICTION_CONFIG = 10047; //获取防沉迷配置失败
    public static final int ERROR_NOT_LOGIN = 10048; //用户未登录游戏
    public static final int ERROR_REAL_NAME_AUTH = 10049; //需要实名认证
    public static final int ERROR_REAL_NAME_AUTH_NET = 10050; //实名认证网络数据错误
    public static final int ERROR_CHECK_REAL_NAME_NET= 10051; //验证数据网络错误
    public static final int ERROR_CHECK_REAL_NAME = 10052; //验证实名错误

    public static final int ERROR_NETWORK_ERROR = 10053; //网络错误
    public static final int ERROR_HEART_BEAT = 10054; //心跳数据错误
    public static final int ERROR_REAL_NAME_UNAUTHORIZED_ONE_HOUR = 10055; //未成年登录 超过1小时
    public static final int ERROR_REAL_NAME_UNDER_AGE_22_8 = 10056; //未成年 22 到8 点
    public static final int ERROR_NON_HOLIDAY_HOURS = 10057; // 非节假日3点--22
    public static final int ERROR_HOLIDAY_HOURS = 10058;
    /**
     * Push tag codes are 10059 to 10063 plus 10066 and 10067; the token register and unregister
     * codes 10064 and 10065 sit between them.
     */
    public static final int ERROR_SET_TAG_COUNT = 10059; // 提交标签量大于500个
    public static final int ERROR_SET_TAG_FREQUENCY = 10060; // 提交标签频率不固定
    public static final int ERROR_SET_TAG_REPEAT = 10061;
    public static final int ERROR_SET_TAG_UNBIND = 10062;
    public static final int ERROR_SET_TAG_EXCEPTION = 10063;
    public static final int ERROR_UNREGISTER_TOKEN = 10064;
    public static final int ERROR_REGISTER_TOKEN = 10065;
    public static final int ERROR_SET_TAG_IN_BLACKLIST = 10066; //廖包含敏感标签 已被拉入黑名单
    public static final int ERROR_SET_TAG_NUM_EXCEED = 10067; //绑定标签数超过20
    public static final int ERROR_BIND_PUSH_ALIAS = 10068; //推送绑定别名失败
    public static final int ERROR_UNBIND_PUSH_ALIAS = 10069; //推送解绑别名失败
    /**
     * This code and the next one carry the same note but have different values, 10070 and 10071.
     */
    public static final int ERROR_REPEATED_CALL = 10070; //游戏已关闭退出 防止重复调用
    public static final int ERROR_GAME_ADDICTION_QUIT = 10071;//游戏已关闭退出 防止重复调用
    /**
     * It has no ERROR_ prefix yet sits inside the error range. Any check that treats every value
     * from 10000 up as a failure would include it, and the same holds for MESSAGE_DOWNLOAD_UPDATE,
     * AD_NO_READY and NO_AD_OBJECT.
     */
    public static final int GAME_ADDICTION_SWITCH_ACCOUNT = 10072;
    public static final int ERROR_ALIPAY_ORDER_PAY_FAIL = 10073;//支付宝支付失败
    public static final int ERROR_ALIPAY_USER_CANCEL = 10074;//支付宝取消支付
    public static final int ERROR_ALIPAY_NET_ERROR = 10075;
    public static final int ERROR_ALIPAY_ORDER_FAIL = 10076;
    /**
     * Four Alipay codes, 10077 to 10080, share one note, so tell them apart by name and value.
     */
    public static final int ERROR_ALIPAY_REPEAT_REQUEST = 10077;//支付宝支付失败
    public static final int ERROR_ALIPAY_UNKNOWN = 10078;//支付宝支付失败
    public static final int ERROR_ALIPAY_OTHER = 10079;//支付宝支付失败
    public static final int ERROR_ALIPAY_FAIL = 10080;//支付宝支付失败
    public static final int ERROR_CREATE_ORDER_FAIL = 10081;//创建服务器订单失败
    public static final int ERROR_CREATE_ORDER_BASIC = 10082;//创建服务器订单数据错误
    public static final int ERROR_ON_PAY = 10083;//得到支付数据错误
    public static final int ERROR_PAY_CANCEL = 10084;
    public static final int ERROR_PAY_OTHER = 10085;
    public static final int ERROR_UNDER_EIGHT = 10086;//八岁以下警告
    /**
     * The age-based pay codes cover 10087 to 10091, and ERROR_PAY_16_18 (10088) is declared after
     * 10091.
     */
    public static final int ERROR_PAY_8_16 = 10087;
    public static final int ERROR_PAY_8_16_OVER_200 = 10089;
    public static final int ERROR_PAY_16_18_OVER_400 = 10090;
    public static final int ERROR_PAY_REAL_NAME = 10091;
    public static final int ERROR_PAY_16_18 = 10088;
    public static final int ERROR_PAY_CREATE_BASIC_ORDER_FAIL = 10092;
    public static final int ERROR_UMENG_GET_DEVICE_ID = 10093;
    /**
     * This is a message code rather than an error, though it shares the same numbering.
     */
    public static final int MESSAGE_DOWNLOAD_UPDATE = 10094;
    public static final int ERROR_DOWNLOAD_FILE = 10095;
    public static final int ERROR_NETWORK_FAILED = 10096;
    public static final int ERROR_SHARE_REJECT = 10097;//分享被拒绝
    public static final int ERROR_PERMISSIONS_NULL = 10098;//权限为空
    public static final int ERROR_PERMISSIONS_DENIED = 10099;//权限拒绝
    public static final int ERROR_LOGIN_OUT_DATE = 10100;//登录过期
    public static final int ERROR_CODE_BOOK = 10101;//码本破译
    public static final int ERROR_GAME_SWITCHES = 10102;
    public static final int ERROR_SHARE_DATA = 10103;
    public static final int ERROR_SHARE_TO = 10104;
    public static final int ERROR_SHARE_TO_DATA = 10105;
    public static final int ERROR_BITMAP_IS_TOO_BIG = 10106;//图片过大，可能会造成OOM
    public static final int ERROR_NETWORK_DATA = 10107;
    public static final int ERROR_BINDING = 10108;
    public static final int ERROR_BIND_FAILED = 10109;
    public static final int ERROR_BIND_DATA = 10110;
    public static final int ERROR_DATA_NULL = 10111;//数据不能为空
    public static final int ERROR_BASE64_DATA = 10112;
    public static final int ERROR_FACEBOOK_INIT = 10113;
    public static final int ERROR_FACEBOOK = 10114;
    public static final int ERROR_GOOGLE_INIT = 10115;
    public static final int ERROR_GOOGLE_LOGIN = 10116;
    public static final int ERROR_INVALID_AD = 10117;//无效广告位置
    public static final int ERROR_MOVE_TO_ALBUM = 10118;
    public static final int ERROR_PAYPAL_USER_CANCEL = 10119;
    public static final int ERROR_PAYPAL_OTHER = 10120;
    public static final int ERROR_PAYPAL_REPEAT_REQUEST = 10121;
    public static final int ERROR_OPPO_ANALYSIS_FAILED = 10122;
    public static final int ERROR_OPPO_GET_USER_INFO_FAILED = 10123;
    public static final int ERROR_OPPO_LOGIN_FAILED = 10124;
    public static final int ERROR_OPPO_PAY_FAILED = 10125;
    //google 支付
    public static final int ERROR_GOOGLE_PAY_CANCEL_FAILED = 10126;
    public static final int ERROR_GOOGLE_PAY_FAILED = 10127;
    public static final int ERROR_GOOGLE_QUERY_FAILED = 10128;
    public static final int ERROR_GOOGLE_CONNECT_FAILED = 10129;// 初始化失败
    public static final int ERROR_GOOGLE_PENDING_FAILED = 10130;// 支付失败
    public static final int ERROR_GOOGLE_USER_CANCEL = 10131;// 用户取消
    public static final int ERROR_GOOGLE_OWN_PRODUCT = 10133;// 玩家已经拥有这个商品了 请到Google Play查看
    /**
     * 10136 and 10138 are declared ahead of ERROR_GET_PRODUCT_ID at 10137.
     */
    public static final int ERROR_TWITTER_LOGIN = 10136;// twitter登录
    public static final int ERROR_NAVER_LOGIN = 10138;// naver登录
    public static final int ERROR_GET_PRODUCT_ID = 10137;

    // ad
    public static final int AD_NO_READY = 10135;
    public static final int NO_AD_OBJECT = 10134;

}
