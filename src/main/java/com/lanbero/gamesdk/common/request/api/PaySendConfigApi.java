/*
 * Gives the host and path for the payment-notify request. The path is the fixed pay-send prefix
 * with the game ID appended, and the host is the out-send-pay server.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PaySendConfigApi implements IRequestServer, IRequestApi {
    @Override
    public String getApi() {
        // PATH_PAY_SEND ends in a slash, so the game ID becomes the last path segment.
        return UrlConst.PATH_PAY_SEND+AppSDK.getInstance().getAppSDKConfig().GameID;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutSendPayServer().getHost();
    }
}
