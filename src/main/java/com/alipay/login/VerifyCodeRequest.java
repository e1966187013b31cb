/*
 * Gives the verify-code path with an empty host string, unlike the sibling requests, which ask
 * RequestServerManager for one.
 */
package com.alipay.login;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

public class VerifyCodeRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return "";
    }

    @Override
    public String getApi() {
        return UserApiPaths.verifyCodePath;
    }
}
