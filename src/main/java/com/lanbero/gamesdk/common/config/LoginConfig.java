/*
 * Fetches the login switch map with a GET, then answers the pending game-init action whether or
 * not the fetch worked. On success with errCode 0, the reply's data replaces loginSwitch. A failed
 * request or a non-zero code leaves the previous value. The reply carries the caller's returnData
 * under the original action's tag, not the switches.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.request.api.GetLoginConfigApi;
import com.lanbero.gamesdk.common.sdk.SDKActionResponse;

import java.util.Map;

/**
 * Login switches from the user centre. initLoginConfig is the last step of the first game-init:
 * whatever the switch request gives, the game-init reply goes out after it.
 */
public class LoginConfig {
    private static final String TAG = "LoginConfig";
    public boolean shouldUpLoadInfo;
    private boolean dialogHiddenClose;
    private boolean showOtherLoginView;
    private Map<String, Object> loginSwitch;

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    /**
     * Returns at once, and the game-init reply is sent later from the listener, so the caller must
     * not also reply to act.
     */
    public void initLoginConfig(final Action act, final Map<String, Object> returnData) {
        ((GetRequest) EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new GetLoginConfigApi()))
                .request(new OnHttpListener<HttpData<Map<String, Object>>>() {
                    @Override
                    public void onSucceed(HttpData<Map<String, Object>> result) {
                        // A null result, a missing meta or a non-zero errCode still reaches
                        // reply(), so the game never waits forever on game-init.
                        if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                            loginSwitch = result.getData();
                        }
                        reply();
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d(TAG, "login config: " + e.getMessage());
                        reply();
                    }

                    // Shared by both outcomes, so success and failure send the same reply.
                    private void reply() {
                        SDKActionResponse.getInstance().replyActionSuccess("game-init", act.getTag(), returnData);
                    }
                });
    }
}
