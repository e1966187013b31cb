/*
 * Holds the server path constants that the request API classes join to a host taken from
 * RequestServerManager.
 */
package com.lanbero.gamesdk.common.request.api;

public class UrlConst {

    //获取广告数据的路径
    public static final String PATH_GET_AD_DATA = "/comb-ad-server/api/v1/combAd";
    //密码
    public static final String PATH_CODE_BOOK = "/comb-login-server/api/v1/login/crypt/mix";
    //获取数据
    public static final String PATH_GET_SWITCHES_DATA = "/comb-custom-switch-server/api/v1/switch/multi/status";
    //   获取分享数据
    public static final String PATH_GET_SHARE_DATA = "/comb-share/server/v1/scheme";
    public static final String PATH_FB_GET_USER_INFO = "/comb-login-server/api/v1/user/sync_facebook_info";
    public static final String PATH_GAME_CHECK_NETWORK = "/network-monitor-server/api/v1/net";

    public static final String PATH_PAY_CONFIG = "/pay-app-server/api/v1/gameconfigs";
    /**
     * The trailing slash is needed because PaySendConfigApi appends the game ID directly, giving
     * for example ".../google/sub/" plus the ID.
     */
    public static final String PATH_PAY_SEND = "/comb-pay-server/api/v1/order/notify/app/google/sub/";

    // 推送消息
    public static final String PATH_PUSH_MESSAGE_PATH = "/push_message/v1/push_message/detail";

}
