/*
 * Builds a pay configuration request aimed at the pay-app-server host picked by env. The
 * constructor collects the game ID, the package name and a fixed system of android. It adds the
 * unique ID from the sdk_info object that Utils.getObjectByKey returns.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * 获取支付参数相关
 */

public class PayConfigApi implements IRequestServer, IRequestApi {
    @HttpRename("gameId")
    private String gameId;
    @HttpRename("system")
    private String system;
    @HttpRename("packageName")
    private String packageName;
    @HttpRename("uniqueID")
    private String uniqueID;

    public PayConfigApi() {
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        this.system = "android";
        this.packageName = AppSDK.getInstance().getActContext().getPackageName();
        // uniqueID stays null when no sdk_info object is returned, and the request is still built
        // without it.
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (sdkInfo != null)
            this.uniqueID = sdkInfo.getUniqueId();
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPayServer().getHost();
    }

    @Override
    public String getApi() {
        return "/pay-app-server/api/v1/gameconfigs";
    }
}
