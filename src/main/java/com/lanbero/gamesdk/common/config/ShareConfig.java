/*
 * Fetches share entries grouped by share type name and serves them by that name. requestShareData
 * sends a GET to the out host at UrlConst.PATH_GET_SHARE_DATA. A reply with errCode 0 and data
 * swaps in the whole map, and anything else leaves the old entries. Lookups made before any reply
 * arrives return null.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.UrlConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Share texts by share type (shareTypeNameEn), fetched from the share scheme server on game init.
 */
public class ShareConfig {
    private static final String TAG = "ShareConfig";
    private final Map<String, ArrayList<Map<String, Object>>> shareInfo = new HashMap<>();

    /**
     * A null name or an unknown type gives null, so callers must check before iterating.
     */
    public ArrayList<Map<String, Object>> getShareInfo(String shareTypeNameEn) {
        return shareTypeNameEn == null ? null : shareInfo.get(shareTypeNameEn);
    }

    /**
     * The argument is not read.
     */
    public void requestShareData(Object unused) {
        ((GetRequest) EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new ShareDataApi()))
                .request(new OnHttpListener<HttpData<Map<String, ArrayList<Map<String, Object>>>>>() {
                    @Override
                    public void onSucceed(HttpData<Map<String, ArrayList<Map<String, Object>>>> result) {
                        if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0
                                && result.getData() != null) {
                            // Clearing first drops types missing from the new reply, so the map
                            // mirrors only the latest reply; null data skips both steps and keeps
                            // the old map.
                            shareInfo.clear();
                            shareInfo.putAll(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d(TAG, "share data: " + e.getMessage());
                    }
                });
    }

    static class ShareDataApi implements IRequestServer, IRequestApi {
        /**
         * Read from AppSDK's config each time requestShareData builds a new api object.
         */
        private final String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;

        @Override
        public String getHost() {
            // Looked up on each call, so a changed out-host setting takes effect on the next
            // request.
            return RequestServerManager.getInstance().getOutHostServer().getHost();
        }

        @Override
        public String getApi() {
            return UrlConst.PATH_GET_SHARE_DATA;
        }
    }
}
