/*
 * Builds a notice request aimed at the platform host chosen by env on each getHost call. The
 * constructor stores the caller's tp and three p values as given and reads the game ID from the
 * SDK config. Unlike the other request classes here, its fields carry no @HttpRename.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 获取公告信息
 */

public class NoticeInfoApi implements IRequestServer, IRequestApi {
    private int tp;
    private String gameId;
    private String p1;
    private String p2;
    private String p3;

    public NoticeInfoApi(int tp,String p1, String p2,String p3) {
        this.tp = tp;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutPlatformServer().getHost();
    }

    @Override
    public String getApi() {
        return "/capi/v1/notice/app";
    }
}
