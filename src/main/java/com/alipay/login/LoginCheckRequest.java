/*
 * Describes the login-check request against the out-host server. getApi passes loginCheckPath and
 * the constructor's params to Utils.signUrl on every call.
 */
package com.alipay.login;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class LoginCheckRequest implements IRequestServer, IRequestApi {
    private Map<String, Object> params;
    public LoginCheckRequest(Map<String, Object> params){
        this.params = params;
    }
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutHostServer().getHost();
    }
    @Override
    public String getApi() {
        // Null params give a null path. The map is held by reference, so later changes to it reach
        // the next signUrl call.
        if(params != null){
            return Utils.signUrl(UserApiPaths.loginCheckPath, params);
        }
        return null;
    }
}
