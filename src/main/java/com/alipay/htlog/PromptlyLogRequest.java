/*
 * Describes the request for immediate log upload. The host comes from RequestServerManager's log
 * server, and the path is built by Utils.signUrl from promptlyLogPath and the given params.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class PromptlyLogRequest implements IRequestServer, IRequestApi {
    private Map params;
    public PromptlyLogRequest(Map params){
        this.params = params;
    }
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHTLogServer().getHost();
    }
    @Override
    public String getApi() {
        // With null params, getApi returns null instead of a path.
        if(params != null){
            return Utils.signUrl(LogEndpoints.promptlyLogPath, params);
        }
        return null;
    }
}
