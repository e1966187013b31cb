package com.alipay.f.kk;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Creates a payment order on the out host; the order fields travel as the JSON body.
 */
public class OrderCreateRequest implements IRequestServer, IRequestApi {
    public static final String orderCreatePath = "/comb-pay-server/api/v1/order/create";

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutHostServer().getHost();
    }

    @Override
    public String getApi() {
        return orderCreatePath;
    }
}
