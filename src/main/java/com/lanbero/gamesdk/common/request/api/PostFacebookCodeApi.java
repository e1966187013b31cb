/*
 * Sends the Facebook user-info sync request to the general outer host server, using the fixed
 * sync_facebook_info path from UrlConst.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PostFacebookCodeApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_FB_GET_USER_INFO;
    }
}
