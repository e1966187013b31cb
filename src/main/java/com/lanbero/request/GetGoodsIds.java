/*
 * Describes the goods lookup request to the outbound host server. Its three fields hold the
 * request values; `gameId` is copied from the SDK config when the object is built, so that config
 * must already be loaded by then.
 */
package com.lanbero.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class GetGoodsIds implements IRequestServer, IRequestApi {

    /**
     * 请求参数：system、gameId、platType
     */
    private String system = "android";
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    private String platType = "qcPay";

    public GetGoodsIds() {
    }


    @Override
    public String getHost() {
        // The host is looked up from the server manager on every call rather than stored, so a
        // change to the outbound server takes effect for later requests.
        return RequestServerManager.getInstance().getOutHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.GET_GOODS_IDS;
    }

}
