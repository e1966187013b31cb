/*
 * Records which payment types the channel supports, and fetches the game's pay configuration each
 * time requestPayConfig is called. The fetch is asynchronous. gameConfig stays null until a reply
 * with errCode 0 arrives, and a failure only logs.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.request.api.PayConfigApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment ways the channel supports and the game's pay configuration from the pay server.
 */
public class PayConfig {
    private static final String TAG = "PayConfig";
    /**
     * Adding the same pay type twice keeps the last flag.
     */
    private final Map<String, Boolean> support = new HashMap<>();
    private Map<String, Object> gameConfig;

    public void addSupport(String payType, boolean supported) {
        support.put(payType, supported);
    }

    public void requestPayConfig() {
        ((GetRequest) EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new PayConfigApi()))
                .request(new OnHttpListener<HttpData<Map<String, Object>>>() {
                    @Override
                    public void onSucceed(HttpData<Map<String, Object>> result) {
                        // A successful reply replaces gameConfig even when its data is null.
                        if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                            gameConfig = result.getData();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d(TAG, "pay config: " + e.getMessage());
                    }
                });
    }
}
