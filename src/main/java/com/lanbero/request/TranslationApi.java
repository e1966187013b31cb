/*
 * Points a request at the translation server's host and the translate path. It has no fields, and
 * the host is looked up on each call.
 */
package com.lanbero.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class TranslationApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getOutTranslationServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.translation_path;
    }


}
