/*
 * Requests the detail of one push message template. gameId comes from the SDK config at
 * construction and templateId comes from the caller. getHost asks the manager on each call, which
 * maps env 2 to the dev push host, 1 to test and anything else to prod.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class GetPushMessageApi implements IRequestServer, IRequestApi {

    @HttpRename("gameId")
    private String gameId;
    @HttpRename("templateId")
    private String templateId;

    public GetPushMessageApi(String templateId) {
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        this.templateId = templateId;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPushMessageHost();
    }

    @Override
    public String getApi() {
        return "/push_message/v1/push_message/detail";
    }
}
