package com.lanbero.gamesdk.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the game and the host activity hand to the SDK; AppSDK holds one instance.
 */
public class AppSDKConfig {
    public String GameID;
    public String GameVersion;
    public String mComGameID;
    public String AndroidID;
    public String OAID;
    public String GAID;
    public String BuildTime;
    public String SdkVersion;
    public String Channel;
    public String WeChatAppID;
    public String QQAppID;
    public String OneKeyAppID;
    public String Key;
    public String UmengAppID;
    public String UmengChannel;
    public String HsdkVersion;
    public String GameUrl;
    public String AppVersion;
    public String CryptVersion;
    public String GameOriginChannel;
    public String ClientVersion;
    public String AD_IRONSOURCE_KEY;
    public String GameTp;
    /** 0 prod, 1 test, 2 dev. */
    public int env;
    /** 1 selects the us servers, anything else asia. */
    public int ServerArea;
    public int NetWorkCheckState;
    public int mNotchHeight;
    public boolean isReadSDCardUdid;
    public boolean isSupportOAID;
    public boolean AccountStateCanToken;
    public Map<String, Object> mConversionDataMap = new HashMap<>();
}
