/*
 * Routes the game's login and user actions. Most login actions are forwarded to native code as
 * requests for a login code. Each one is tagged with `get_code_from`, the name of the action that
 * started it, so the native reply can be routed back to that action. The native reply arrives
 * through `onNativeAction`: `handleLoginResponse` either reports the error or passes the code to
 * `LoginManager2`, for binding or for the general login. A later `native-user-login` triggers
 * `uploadLoginInfo`, which posts the package name, unique id and age, then lets `LoginManager2`
 * release its pending reply. `registerAction` binds the action names to the singleton instance.
 */
package com.lanbero.user;

import android.text.TextUtils;

import com.alipay.login.LoginManager2;
import com.alipay.login.UserVerifyRecordRequest;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class UserActionResponse extends ActionResponse {

    private Action lastAction = null;

    public UserActionResponse() throws SingletonException {
    }

    /**
     * `codeType` is set only for "app-qc", as "app_qc"; every other type passes "".
     * `get_code_from` names the game action that started the flow, so errors and logins are sent
     * back under that name.
     */
    private void handleLoginResponse(String type, Action action) {
        String codeType = "";
        switch (type) {
            case "app-qc":
                codeType = "app_qc";
                break;
        }
        String getCodeFrom = SafeMap.transformTo(action.extra, "get_code_from", "");
        // A null meta, or an error code of 0, counts as success.
        if (action.meta != null && action.meta.errCode != 0) {
            // The error message is joined to "loginError" with no separator, so "timeout" is
            // logged as "loginErrortimeout".
            logLoginEvent("loginError" + action.meta.errMsg);
            // A flow started from the login dialog gets a toast instead of an error reply.
            if ("user_login_show_dialog".equals(getCodeFrom)) {
                Utils.showToast(action.meta.errMsg);
            } else {
                replyActionError(getCodeFrom, action.getTag(), action.meta.errCode, action.meta.errMsg);
            }
        } else {
            // An empty map is created so that the put of `upAge` and the login calls below get a
            // map rather than null.
            if (action.extra == null) {
                action.extra = new HashMap<String, Object>();
            }
            logLoginEvent("hR step2");
            if ("user-bind-platform".equals(getCodeFrom)) {
                LoginManager2.replyLoginParams(type, new Action(getCodeFrom, action.getTag(), action.extra));
            } else {
                if (type.equals("app-we")) {
                    // The "app-we" type sets the `upAge` flag; the failure path in
                    // `uploadLoginInfo` reads a flag of the same name.
                    action.extra.put("upAge", true);
                }
                LoginManager2.universalLogin(type, codeType, new Action(getCodeFrom, action.getTag(), action.extra));
            }
        }
    }

    /**
     * Maps the requested bind platform to the native code action for that platform. Any other
     * `bindType` leaves the native action name as "" and still forwards the request.
     */
    private void requestBindCode(Action action) {
        String bindCodeActionType = "";
        String platformType = SafeMap.transformTo(action.extra, "bindType", null);
        if(TextUtils.isEmpty(platformType)) {
            replyActionError(action.action, action.getTag(), -100, "bind type is empty");
            return;
        }
        switch (platformType) {
            case "app-facebook":
                bindCodeActionType = "native-facebook-getcode";
                break;
            case "app-google":
                bindCodeActionType = "native-google-getcode";
                break;
            case "app-naver":
                bindCodeActionType = "native-naver-getcode";
                break;
            case "app-twitter":
                bindCodeActionType = "native-twitter-getcode";
                break;
        }
        action.extra.put("get_code_from", action.action);
        Objects.requireNonNull(getInstance()).replyActionToNative(bindCodeActionType,
                action.getTag(), action.extra);
    }

    /**
     * Any exception from the base class lookup is swallowed and turned into null.
     */
    public static UserActionResponse getInstance() {
        try {
            return getInstance(UserActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "user-logout": {
                LoginManager2.logout(action);
                break;
            }
            case "user-getuserinfo": {
                // User info is read from the object stored under "userinfo". If none is stored,
                // error 10048 is sent with its text from `StrUtils`.
                UserInfo info = Utils.getObjectByKey("userinfo", UserInfo.class);
                if (info != null) {
                    Map<String, Object> userInfo = Utils.objectToMap(info);
                    replyActionSuccess("user-getuserinfo", action.getTag(), userInfo);
                } else {
                    replyActionError("user-getuserinfo", action.getTag(), 10048, StrUtils.getString(10048));
                }
                break;
            }
            case "user-tokenlogin": {
                LoginManager2.tokenLogin(action);
                break;
            }
            // Both action names send the same native request; `get_code_from` records which one
            // was used, so the reply goes back to the caller's action.
            case "facebook-getcode":
            case "user-facebook-login": {
                LoginManager2.loginInProgress = false;
                action.extra.put("get_code_from", action.action);
                Objects.requireNonNull(getInstance()).replyActionToNative("native-facebook-getcode",
                        action.getTag(), action.extra);
                break;
            }
            case "google-getcode":
            case "user-google-login": {
                LoginManager2.loginInProgress = false;
                action.extra.put("get_code_from", action.action);
                Objects.requireNonNull(getInstance()).replyActionToNative("native-google-getcode",
                        action.getTag(), action.extra);
                break;
            }
            case "twitter-getcode": {
                LoginManager2.loginInProgress = false;
                action.extra.put("get_code_from", action.action);
                Objects.requireNonNull(getInstance()).replyActionToNative("native-twitter-getcode",
                        action.getTag(), action.extra);
                break;
            }
            case "user-visitorlogin": {
                LoginManager2.loginInProgress = false;
                action.extra.put("get_code_from", action.action);
                Objects.requireNonNull(getInstance()).replyActionToNative("native-vistor-login",
                        action.getTag(), action.extra);
                break;
            }
            case "wx-getcode": {
                LoginManager2.loginInProgress = false;
                action.extra.put("get_code_from", action.action);
                Objects.requireNonNull(getInstance()).replyActionToNative("native-wx-getcode",
                        action.getTag(), action.extra);
                break;
            }
            // Unlike the other login cases, this one leaves LoginManager2.loginInProgress unchanged.
            case "user_login_show_dialog": {
                // The native reply to this request, "native-reply-qc-getcode", carries
                // `get_code_from` "user_login_show_dialog". `handleLoginResponse` therefore shows
                // its errors as a toast instead of an error reply.
                logLoginEvent("user_login_show_dialog");
                action.extra.put("get_code_from", action.action);
                replyActionToNative("native-qc-getcode",
                        action.getTag(), action.extra);
                break;
            }
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-reply-qc-getcode": {
                // Every reply on this path is handled as the "app-qc" type.
                handleLoginResponse("app-qc", action);
                break;
            }
            case "native-user-login": {
                uploadLoginInfo(action);
                break;
            }
            case "native-user-facebook-login-reply":
                // The native reply is renamed to the game's action name, so the game receives it
                // under the name it used to call.
                action.action = "user-facebook-login";
                replyAction(action);
                break;
        }
    }

    @Override
    public void registerAction() {
        UserActionResponse actionResponse = UserActionResponse.getInstance();
        ActionCenter.getInstance().addAction("user-tokenlogin", actionResponse);
        ActionCenter.getInstance().addAction("user-codelogin", actionResponse);
        ActionCenter.getInstance().addAction("user-logout", actionResponse);
        ActionCenter.getInstance().addAction("user_login_show_dialog", actionResponse);
        ActionCenter.getInstance().addAction("user-getuserinfo", actionResponse);
        ActionCenter.getInstance().addAction("user-facebook-login", actionResponse);
        ActionCenter.getInstance().addAction("google-getcode", actionResponse);
        ActionCenter.getInstance().addAction("facebook-getcode", actionResponse);
        ActionCenter.getInstance().addAction("user-visitorlogin", actionResponse);
        ActionCenter.getInstance().addAction("user-google-login", actionResponse);
        ActionCenter.getInstance().addAction("real-name-success", actionResponse);
        ActionCenter.getInstance().addAction("native-user-login", actionResponse);
        ActionCenter.getInstance().addAction("native-reply-qc-getcode", actionResponse);
    }

    /**
     * Every login event is logged with `login_type` "app_qc", whatever the actual login type. Only
     * the `callback` slot varies.
     */
    private static void logLoginEvent(String slot) {
        HashMap<String, Object> extraMap = new HashMap<>(4);
        extraMap.put("login_type", "app_qc");
        extraMap.put("callback", slot);
        HTLogUtils.htLogEvent("sdk_login", extraMap, null);
    }

    private void uploadLoginInfo(final Action action) {
        // The unique id comes from the object stored under "sdk_last_info"; if none is stored, ""
        // is sent.
        EnvCombSdkInfo pureInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        String uniqueId = "";
        if (pureInfo != null) {
            uniqueId = pureInfo.getUniqueId();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            json.put("uniqueId", uniqueId);
            // When the action carries no age, 99 is sent. An error while filling the JSON is
            // swallowed, and whatever was put before it is still posted.
            json.put("age", SafeMap.transformTo(action.extra, "age", 99));
        } catch (Exception e) {

        }

        // The request is tied to the SDK's activity lifecycle object.
        PostRequest requestBean = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new UserVerifyRecordRequest())
                .body(json.toString());
        requestBean.request(new OnHttpListener<HttpData<Boolean>>() {
            // The Boolean in the response is not read; any success releases the pending reply.
            public void onSucceed(HttpData<Boolean> data) {
                LoginManager2.replyPendingAction();
            }

            public void onFail(Exception startupInfo) {
                // On failure with upAge set, only a toast is shown and
                // LoginManager2.replyPendingAction() is skipped. Otherwise failure proceeds as success
                // does.
                if(SafeMap.transformTo(action.extra,"upAge", false)){
                    Utils.showToast("loginError");
                }else{
                    LoginManager2.replyPendingAction();
                }
            }
        });
    }
}
