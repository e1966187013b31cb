/*
 * Constants for check modes, an error retry delay, and the callback-name key and callback names
 * used when reporting ad events.
 */
package com.lanbero.gamesdk.common.utils;

public class ConstMessage {

    public static final int CHECK_NO = 0;//不检测
    public static final int CHECK_GAME = 1; //检测游戏
    public static final int CHECK_PLATFORM = 2; //检测平台
    /**
     * CHECK_BOTH equals CHECK_GAME | CHECK_PLATFORM (1 | 2 = 3).
     */
    public static final int CHECK_BOTH = 3; // 都检测

    // 错误延时ms
    public static final long ERROR_DELAY = 600000L;

    /**
     * This is the key under which one of the callback names below is stored.
     */
    public static final String AD_CALLBACK = "callbackName";


    public static final String AD_LOAD_SUCCESS = "onAdLoaded";
    public static final String AD_LOAD_FAILED = "onAdFailed";
    public static final String AD_SHOW_START = "onRewardedVideoAdPlayStart";

    public static final String AD_SHOW_REWARD = "onReward";
    public static final String AD_SHOW_END = "onRewardedVideoAdPlayEnd";

    public static final String AD_SHOW_FAILED = "onRewardedVideoAdPlayFailed";
    public static final String AD_SHOW_CLICK = "onRewardedVideoAdPlayClicked";
    public static final String AD_SHOW_CLOSE = "onRewardedVideoAdClosed";

}
