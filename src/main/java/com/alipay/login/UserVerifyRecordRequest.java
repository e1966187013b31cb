/*
 * Points the verify-record request at the host of RequestServerManager's user-center server, with
 * the fixed userVerifyRecordPath and no parameters signed into the path.
 */
package com.alipay.login;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class UserVerifyRecordRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UserApiPaths.userVerifyRecordPath;
    }
}
