/*
 * Points the network monitor request at the per-game check host, which getCheckNetWorHost rebuilds
 * on each call from env, game ID and package name. The path is fixed.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class GameCheckNetWorkApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getCheckNetWorHost();
    }

    @Override
    public String getApi() {
        return "/network-monitor-server/api/v1/net";
    }
}
