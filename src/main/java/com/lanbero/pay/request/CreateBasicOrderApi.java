/*
 * Builds the order-creation request: the constructor copies four values from the supplied map,
 * getApi appends them as query parameters to the order-create path, and getHost sends the request
 * to the outer host server held by RequestServerManager.
 */
package com.lanbero.pay.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.Map;

/**
 * @Describe : 创建支付订单Api接口
 */
public class CreateBasicOrderApi implements IRequestServer, IRequestApi {

    public String combGameId;
    public String content;
    public String sign;
    public String timestamp;

    /**
     * Each value is cast to String, so a non-string entry throws ClassCastException, while a
     * missing key leaves null, which getApi writes as the text "null".
     */
    public CreateBasicOrderApi(Map<String, Object> extra) {
                combGameId = (String) extra.get("gameId");
                content = (String) extra.get("content");
                sign = (String) extra.get("sign");
                timestamp = (String) extra.get("timestamp");
    }

    @Override
    public String getApi() {
        // Values are concatenated exactly as stored, so any encoding of content and sign has to be
        // done before they reach the map.
        return "/comb-pay-server/api/v1/order/create?" +
                "gameId=" + combGameId +
                "&content=" + content +
                "&sign=" + sign +
                "&timestamp=" + timestamp;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutHostServer().getHost();
    }

}
