/*
 * Requests multi-switch status from the same comb-platform host as the crypt mix request, with the
 * host resolved from env on each getHost call. No parameters are declared here.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class GetSwitchesApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/comb-custom-switch-server/api/v1/switch/multi/status";
    }
}
