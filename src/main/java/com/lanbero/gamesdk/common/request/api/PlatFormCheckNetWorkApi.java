/*
 * Pairs the platform network-check host from RequestServerManager with the fixed network-monitor
 * path, so a caller can probe connectivity to the platform.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PlatFormCheckNetWorkApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformNetWorkHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_GAME_CHECK_NETWORK;
    }
}
