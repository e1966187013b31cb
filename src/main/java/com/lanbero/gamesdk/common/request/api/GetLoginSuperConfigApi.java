/*
 * Has the same fields and constructor as the login switch request, but targets the /type sub-path
 * of appLoginSwitch, and it also declares no host. The values are captured once in the
 * constructor, so game ID, version and package name reflect the config at creation time.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;

public class GetLoginSuperConfigApi implements IRequestApi {
    @HttpRename("gameId")
    private String gameId;
    @HttpRename("version")
    private String version;
    @HttpRename("system")
    private String system;
    @HttpRename("packageName")
    private String packageName;

    public GetLoginSuperConfigApi() {
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        this.version = AppSDK.getInstance().getAppSDKConfig().GameVersion;
        this.system = "android";
        this.packageName = AppSDK.getInstance().getActContext().getPackageName();
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/v3/appLoginSwitch/type";
    }
}
