/*
 * Names the endpoint for batched log uploads. The host comes from the log server held by
 * RequestServerManager, and the path is LogEndpoints.combLogPath.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class CombLogRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHTLogServer().getHost();
    }

    @Override
    public String getApi() {
        return LogEndpoints.combLogPath;
    }
}
