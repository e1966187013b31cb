/*
 * Runs the SDK's user login flows: checks of a cached login, visitor (tourist) logins, and typed
 * logins chosen by the caller. Each flow posts to a login endpoint, caches the account data that
 * comes back, and then runs one shared success routine. Results go back to the caller through
 * UserActionResponse, keyed by the incoming Action's tag, and HTLogUtils records success and
 * failure events. Static fields hold shared state: a flag for a login that runs through the
 * dialog, the open LoginDialog, and pendingAction, the user-info reply that replyPendingAction
 * sends later. Response data must be cached before onLoginSuccess runs, because that routine reads
 * "sdk_info" and "sdk_last_info" back from storage rather than from the response.
 */
package com.alipay.login;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.dialog.LoginDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginManager2 {

    /**
     * Tag for every Log.d call in this class.
     */
    private static final String LOG_TAG = "UserLogin";

    /**
     * Set true by showLoginDialog and set false at the end of both universalLogin callbacks. While
     * it is true, onLoginSuccess dismisses the dialog, and a failed tourist login shows a toast
     * instead of sending an error reply.
     */
    public static boolean loginInProgress;

    /**
     * At most one dialog is held here. showLoginDialog dismisses any earlier one before creating a
     * new one, and dismissLoginDialog clears the reference.
     */
    public static LoginDialog loginDialog;

    /**
     * The success reply is built here and held until replyPendingAction sends it. Each successful
     * login overwrites it, so only the most recent one is ever sent.
     */
    public static Action pendingAction;

    /**
     * Public entry point for failure analytics. It delegates to logLoginFailure, which sends
     * "sdk_loginfail" with the method as login_type and the reason as login_callback.
     */
    public static void reportLoginFailure(String loginMethod, String reason) {
        logLoginFailure(loginMethod, reason);
    }

    /**
     * Caches four things. The whole response goes to preferences as JSON under "allInfo", which
     * the token checks later send back as loginInfo. The user goes under "userinfo", the SDK info
     * under "sdk_info", and an environment snapshot under "sdk_last_info".
     */
    private static void cacheLoginData(LoginData loginData) {
        try {
            String dataString = JSON.toJSONString(loginData);
            // A serialization failure is swallowed so that the object caching below still runs. In
            // that case "allInfo" keeps whatever value was stored before.
            Utils.putPreString("allInfo", dataString);
        } catch (Exception x) {
        }
        Utils.setObjectByKey("userinfo", loginData.getCombUser());
        Utils.setObjectByKey("sdk_info", loginData.getCombSdkInfo());
        // When the server sends no environment info, a snapshot is built from six fields of
        // getCombSdkInfo, so that object must not be null on this path.
        if (loginData.getEnvCombSdkInfo() == null) {
            Log.d(LOG_TAG,"getEnvCombSdkInfo=null");
            EnvCombSdkInfo envCombSdkInfo = new EnvCombSdkInfo();
            envCombSdkInfo.setRealName(loginData.getCombSdkInfo().isRealName());
            envCombSdkInfo.setBirthday(loginData.getCombSdkInfo().getBirthday());
            envCombSdkInfo.setLoginTp(loginData.getCombSdkInfo().getLoginTp());
            envCombSdkInfo.setIsNewUser(loginData.getCombSdkInfo().getIsNewUser());
            envCombSdkInfo.setUniqueId(loginData.getCombSdkInfo().getUniqueId());
            envCombSdkInfo.setOriginalChannel(loginData.getCombSdkInfo().getOriginalChannel());
            Utils.setObjectByKey("sdk_last_info", envCombSdkInfo);
        } else {
            Log.d(LOG_TAG,"getEnvCombSdkInfo not null");
            Utils.setObjectByKey("sdk_last_info", loginData.getEnvCombSdkInfo());
        }
    }

    /**
     * With no cached user, logs a failure and opens the login dialog. Otherwise it hands off to
     * verifyTokenLogin, which reads the cache again and falls back to the dialog on any failure.
     */
    public static void autoLogin(Action act) {
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            logLoginFailure("app_trylogin", "缓存数据为空");
            showLoginDialog(act);
        } else {
            verifyTokenLogin(act);
        }
    }

    /**
     * Token check that never opens the dialog. Each failure becomes an error reply under
     * "user-tokenlogin": 10018 when nothing is cached, 10100 when the server answers false, and
     * 10016 for network errors, server errors or empty responses.
     */
    public static void tokenLogin(Action act) {
        Map<String, Object> map = Utils.getCommonParams();
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            logLoginFailure("app_trylogin", "缓存数据为空");
            UserActionResponse.getInstance().replyActionError("user-tokenlogin",act.getTag(), 10018, StrUtils.getString(10018));
            return;
        }
        // The same map serves twice: as the LoginCheckRequest parameters and as the top level of
        // the request body.
        map.put("timestamp", userInfo.getTimestamp());
        map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        // The body is built in two layers. The outer object holds the common params, timestamp and
        // packageName. Its "loginInfo" key holds the cached "allInfo" response, to which a freshly
        // built "requestBodyInfo" object of common params is added.
        String dataString = Utils.getPreString("allInfo");
        String jsonString = Utils.mapToJson(map);
        // If either string fails to parse, the exception is swallowed. jsonString then stays as
        // the plain map JSON, with no loginInfo.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject jsonObjectAllInfo = new JSONObject(dataString);
            Map<String, Object> requestBodyInfoMap = Utils.getCommonParams();
            String requestBodyInfo = Utils.mapToJson(requestBodyInfoMap);
            JSONObject requestBodyInfoJson = new JSONObject(requestBodyInfo);
            jsonObjectAllInfo.put("requestBodyInfo", requestBodyInfoJson);
            jsonObject.put("loginInfo", jsonObjectAllInfo);
            jsonString = jsonObject.toString();
        } catch (Exception e) {
        }
        // The body goes through codeBase64 and then encodeBase64, the same two steps used in
        // requestVisitorLogin and requestLogin.
        String data = Utils.codeBase64(jsonString);
        String data1 = Utils.encodeBase64(data);

        // The request is tied to the activity lifecycle that AppSDK holds.
        PostRequest postRequest = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new LoginCheckRequest(map))
                .body(data1);

        postRequest.request(new OnHttpListener<HttpData<Boolean>>() {
            @Override
            public void onSucceed(HttpData<Boolean> result) {
                if (result != null) {
                    // A nonzero errCode wins over any data, so an error meta counts as a failure
                    // even when data is present.
                    if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                        reportLoginFailure("app_trylogin", "服务端返回错误");
                        //服务器返回错误
                        UserActionResponse.getInstance().replyActionError("user-tokenlogin",act.getTag(), 10016, StrUtils.getString(10016));
                    } else {
                        if (result.getData() != null) {
                            // A data value of true means the server accepted the cached token.
                            // Both analytics events share the same report map, and is_new is
                            // repeated in the extra map of "sdk_login".
                            if (result.getData()) {
                                CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                UserInfo currentUserInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                if (combSdkInfo != null) {
                                    HashMap<String, Object> report = new HashMap<>();
                                    report.put("login_type", "app_trylogin");
                                    report.put("is_new", combSdkInfo.getIsNewUser());
                                    HTLogUtils.htLogEvent("sdk_loginsuccess", report, null);

                                    HashMap<String, Object> extra = new HashMap<>();
                                    extra.put("is_new", combSdkInfo.getIsNewUser());
                                    HTLogUtils.htLogEvent("sdk_login", report, extra);
                                }
                                LoginManager2.onLoginSuccess(act);
                                // The reply carries the cached userinfo, because this endpoint
                                // returns only a Boolean and no user data.
                                Map<String, Object> userMap = Utils.objectToMap(currentUserInfo);
                                // 延迟回复UserInfo
                                pendingAction = new Action(act.action, act.getTag(), userMap);
                            } else {
                                reportLoginFailure("app_trylogin", "token失效");
                                //token失效
                                UserActionResponse.getInstance().replyActionError("user-tokenlogin",act.getTag(), 10100, StrUtils.getString(10100));
                            }
                        } else {
                            reportLoginFailure("app_trylogin", "返回数据为空");
                            UserActionResponse.getInstance().replyActionError("user-tokenlogin",act.getTag(), 10016, StrUtils.getString(10016));
                        }
                    }
                } else {
                    reportLoginFailure("app_trylogin", "null");
                    UserActionResponse.getInstance().replyActionError("user-tokenlogin",act.getTag(), 10016, StrUtils.getString(10016));
                }
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_trylogin", e.getMessage());
                UserActionResponse.getInstance().replyActionError("user-tokenlogin",act.getTag(), 10016, StrUtils.getString(10016));
            }
        });
    }

    /**
     * Visitor login under the fixed action name "user-visitorlogin". On a server error, the
     * server's own code and message go back to the caller. On success, the response is saved
     * before onLoginSuccess runs, and the user map is held for replyPendingAction.
     */
    public static void visitorLogin(Action act) {
        requestVisitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    LoginData loginData = result.getData();
                    if (meta != null && meta.getErrCode() != 0) { //有错误
                        reportLoginFailure("app_tourist", meta.getMessage());
                        // Unlike the other failure paths, this reply carries the server's errCode
                        // and message instead of the fixed 10016.
                        Action action = new Action("user-visitorlogin", act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                    } else {
                        if (loginData != null) {
                            // Must come before onLoginSuccess, which reads "sdk_info" and
                            // "sdk_last_info" from storage.
                            saveLoginData(loginData);
                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                            // A new Action carries the caller's extra, so onLoginSuccess passes it
                            // on to native code and responseUserIdToCaller can read its "type"
                            // key.
                            LoginManager2.onLoginSuccess(new Action("user-visitorlogin", act.getTag(), act.extra));
                            Action action = new Action("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                            pendingAction = new Action("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));

                            HashMap<String, Object> report = new HashMap<>();
                            report.put("login_type", "app_tourist");
                            // combSdkInfo comes straight from the response here and must not be
                            // null.
                            report.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_loginsuccess", report, null);

                            HashMap<String, Object> extra = new HashMap<>();
                            extra.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_login", report, extra);
                        } else {
                            reportLoginFailure("app_tourist", "null");
                            UserActionResponse.getInstance().replyActionError("user-visitorlogin",act.getTag(), 10016, StrUtils.getString(10016));
                        }
                    }
                } else {
                    reportLoginFailure("app_tourist", "null");
                    UserActionResponse.getInstance().replyActionError("user-visitorlogin",act.getTag(), 10016, StrUtils.getString(10016));
                }
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_tourist", e.getMessage());
                UserActionResponse.getInstance().replyActionError("user-visitorlogin",act.getTag(), 10016, StrUtils.getString(10016));
            }
        });
    }

    /**
     * Shared routine that every successful login runs. For a user still marked new, it clears the
     * flag and sends the register and completion events. It then sets the origin channel, sends
     * "native-user-login" with the action's extra, updates user properties, sends the userId to
     * the caller, closes the dialog if one is showing, sends "af_login", and sets shouldUpLoadInfo
     * from the conversion data.
     */
    public static void onLoginSuccess(Action act) {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (combSdkInfo != null) {
            Log.d(LOG_TAG,"combSdkInfo= " +Utils.objectToJson(combSdkInfo));
            // The flag is cleared in the cache first, so a later success on the same cached data
            // does not send the register events again. Saving fresh login data that marks the user
            // new makes them fire again.
            if (combSdkInfo.isNewUser()) {
                combSdkInfo.setIsNewUser(false);
                Utils.setObjectByKey("sdk_info",combSdkInfo);
                HashMap<String,Object> map = new HashMap<>();
                map.put("type",combSdkInfo.getLoginTp());
                Action actionN = new Action("native-applog-register",1,map);
                UserActionResponse.getInstance().replyActionToNative(actionN);

                HTLog htLog = new HTLog();
                htLog.eventName = "af_complete_registration";
                htLog.extra = new HashMap<>();

                Map<String,Object> mapExtra = new HashMap<>();
                mapExtra.put("log",htLog);
                Action action2 = new Action("native-htlog-appsFlyer",1,mapExtra);
                UserActionResponse.getInstance().replyActionToNative(action2);
            }
        }

        // The environment snapshot takes priority. For example, if "sdk_last_info" holds origin
        // "A" and "sdk_info" holds "B", the result is "A". If neither is cached, GameOriginChannel
        // keeps its current value.
        if (envCombSdkInfo != null){
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = envCombSdkInfo.getOriginalChannel();
        }else if (combSdkInfo != null){
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = combSdkInfo.getOriginalChannel();
        }
        Map<String, Object> map;
        // The caller's extra map itself is sent to native code, not a copy. A null act or a null
        // extra sends an empty map instead.
        if (act != null && act.extra != null) {
            map = act.extra;
        } else {
            map = new HashMap<>();
        }
        Action action = new Action("native-user-login", 0, map);
        UserActionResponse.getInstance().replyActionToNative(action);

        // sdk_total_login goes up by 1. sdk_last_time is stored in whole seconds, so 5,250 ms
        // becomes 5.
        HTLogUtils.htLogAddUserProperty("sdk_total_login", 1);
        HTLogUtils.htLogSetUserProperty("sdk_last_time", System.currentTimeMillis() / 1000);
        responseUserIdToCaller(act);
        // Only logins that run through the dialog close it; other flows leave loginDialog alone.
        if (loginInProgress) {
            dismissLoginDialog();
        }
        HTLog htLog = new HTLog();
        htLog.eventName = "af_login";
        Map<String, Object> mapAction = new HashMap<>(4);
        mapAction.put("log", htLog);
        Action action3 = new Action("native-htlog-appsFlyer", 1, mapAction);
        UserActionResponse.getInstance().replyActionToNative(action3);

        // If conversion data was collected, it is logged as "af_test" and shouldUpLoadInfo is set
        // to false. An empty map sets it to true instead.
        if (AppSDK.getInstance().getAppSDKConfig().mConversionDataMap.size() > 0){
            HTLogUtils.htLogEvent("af_test",AppSDK.getInstance().getAppSDKConfig().mConversionDataMap,null);
            AppSDK.getInstance().getLoginConfig().shouldUpLoadInfo = false;
        }else {
            AppSDK.getInstance().getLoginConfig().shouldUpLoadInfo = true;
        }
    }

    // 通知调用的回调
    private static void responseUserIdToCaller(Action loginAction) {
        // Reads uniqueId from the cached "sdk_info" and takes the login type from the action's
        // extra "type" key, with "" as the default. It then answers "sdk-get-userId" with tag 2
        // and errCode 0 through ActionCenter rather than UserActionResponse.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", combSdkInfo.getUniqueId());
        map.put("loginType", SafeMap.transformTo(loginAction.extra, "type", ""));
        Action action = new Action("sdk-get-userId", 2, map);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    /**
     * 显示登录弹窗
     */
    public static void showLoginDialog(final Action act) {
        // Writes the originating action's name into the caller's own extra map, so extra must not
        // be null. loginInProgress is set before the dialog opens, so a success in the meantime
        // will close it.
        act.extra.put("get_code_from", act.action);
        loginInProgress = true;
        Map<String, Object> param = act.extra;
        // If the keys are missing, the close button stays visible (isHiddenClose false) and the
        // other login options are shown (showOtherLogin true).
        boolean isHiddenClose = SafeMap.transformTo(param, "isHiddenClose", false);
        boolean showOtherLogin = SafeMap.transformTo(param, "showOtherLogin", true);
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        // Any earlier dialog is closed first, so only one is ever shown.
        dismissLoginDialog();
        loginDialog = new LoginDialog(act);
        loginDialog.show();

    }

    /**
     * Sends the same visitor request as visitorLogin, but server errors and onLoginSuccess use the
     * caller's action name. Failures without a server error code go through
     * replyTouristLoginFailure, which shows a toast while the dialog is up.
     */
    public static void touristLogin(final Action act) {
        requestVisitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) { //有错误
                        reportLoginFailure("app_tourist", meta.getMessage());
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                    } else {
                        if (loginData != null) { //无错误
                            saveLoginData(loginData);
                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                            LoginManager2.onLoginSuccess(new Action(act.action, act.getTag(), act.extra));
                            Action action = new Action("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));

                            // The held reply always uses "user-visitorlogin", whatever action name
                            // the caller used.
                            pendingAction = new Action("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                            HashMap<String, Object> report = new HashMap<>(4);
                            report.put("login_type", "app_tourist");
                            report.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_loginsuccess", report, null);

                            HashMap<String, Object> extra = new HashMap<>();
                            extra.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_login", report, extra);
                        } else {
                            replyTouristLoginFailure(act, "null");
                        }
                    }
                } else {
                    replyTouristLoginFailure(act, "null");
                }
            }

            @Override
            public void onFail(Exception e) {
                replyTouristLoginFailure(act, e.getMessage());
            }
        });
    }

    /**
     * 保存登录返回信息
     *
     * @param loginData 登录返回的数据
     */
    public static void saveLoginData(LoginData loginData) {
        // 信息缓存
        LoginManager2.cacheLoginData(loginData);
    }

    /**
     * Delegates to logLoginCallback, which records a "sdk_login" event with the given text under
     * "callback".
     */
    public static void reportLoginCallback(String action) {
        logLoginCallback(action);
    }

    /**
     * Unlike the other requests, this one sends plain JSON through json() with no base64 steps,
     * and takes its deviceId from getUDID. If getCommonParams returns null, nothing is sent and
     * the listener is never called.
     */
    public static void postLoginRequest(Map<String, Object> params, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> map = Utils.getCommonParams(params);
        if (map != null) {
            map.put("deviceId", Utils.getUDID());
            map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            String jsonString = Utils.mapToJson(map);
            PostRequest postRequest = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new LoginRequest(map)).json(jsonString);
            postRequest.request(listener);
        }
    }


    /**
     * Sets tp to "app-visitor" and takes deviceId from createUDID. The same map also goes to
     * LoginRequest, in addition to the encoded body.
     */
    public static void requestVisitorLogin(OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> map = Utils.getCommonParams();
        map.put("tp", "app-visitor");
        map.put("deviceId", Utils.createUDID());
        map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String jsonString = Utils.mapToJson(map);
        jsonString = Utils.codeBase64(jsonString);
        jsonString = Utils.encodeBase64(jsonString);

        PostRequest postRequest = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(jsonString).api(new LoginRequest(map));
        postRequest.request(listener);
    }

    /**
     * Logs the failure and replies under the caller's own action name, always with code 10016.
     */
    private static void replyLoginFailure(String loginMethod, Action loginAction, String reason) {
        reportLoginFailure(loginMethod, reason);
        UserActionResponse.getInstance().replyActionError(loginAction.action, loginAction.getTag(), 10016, StrUtils.getString(10016));
    }

    /**
     * While the dialog is open, the user sees a toast and no reply is sent. Otherwise the caller
     * gets error 10016 under "user_login_show_dialog".
     */
    private static void replyTouristLoginFailure(Action act, String reason) {
        reportLoginFailure("app_tourist", reason);
        if (loginInProgress) {
            Utils.showToast("游客登录失败,请检查网络"); //失败
        } else {
            UserActionResponse.getInstance().replyActionError("user_login_show_dialog", act.getTag(), 10016, StrUtils.getString(10016));
        }
    }

    /**
     * Each failure event carries exactly two keys: the login method and the reason.
     */
    private static void logLoginFailure(String loginMethod, String reason) {
        HashMap<String, Object> report = new HashMap<>(4);
        report.put("login_type", loginMethod);
        report.put("login_callback", reason);
        HTLogUtils.htLogEvent("sdk_loginfail", report, null);
    }

    /**
     * Merges the caller's params with tp set to the given loginType, a deviceId from
     * getUniqueDeviceId, and the package name. It then encodes the body the same way as the other
     * base64 requests.
     */
    private static void requestLogin(String loginType, Map<String, Object> param, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> map = Utils.getCommonParams(param);
        map.put("tp", loginType);
        map.put("deviceId", Utils.getUniqueDeviceId(AppSDK.getInstance().actContext));
        map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String token = Utils.mapToJson(map);
        token = Utils.codeBase64(token);
        token = Utils.encodeBase64(token);

        PostRequest postRequest = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(token).api(new LoginRequest(map));
        postRequest.request(listener);
    }

    /**
     * Records a progress marker under "callback" in a "sdk_login" event. universalLogin uses it to
     * trace which branch ran.
     */
    private static void logLoginCallback(String action) {
        HashMap<String, Object> report = new HashMap<>(4);
        report.put("callback", action);
        HTLogUtils.htLogEvent("sdk_login", report, null);
    }

    /**
     * AccountStateCanToken is set before the reply goes out; the reply is sent once.
     */
    public static void replyPendingAction() {
        // The meta is built fresh with errCode 0 and its matching message. Clearing the field
        // afterwards makes a second call do nothing until another login holds a new reply.
        if (pendingAction != null) {
            pendingAction.meta = new Action.ActionMeta();
            pendingAction.meta.errCode = 0;
            pendingAction.meta.errMsg = StrUtils.getString(pendingAction.meta.errCode);

            //登录&注册完成
            AppSDK.getInstance().getAppSDKConfig().AccountStateCanToken = true;
            UserActionResponse.getInstance().replyAction(pendingAction);
            pendingAction = null;
        }
    }

    /**
     * Clearing the reference after dismissing means a second call does nothing.
     */
    private static void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * 验证token
     */
    public static void verifyTokenLogin(final Action act) {
        // Builds the same request as tokenLogin, but every failure opens the login dialog instead
        // of sending an error reply, and no failure analytics are sent. Success also needs a
        // cached "sdk_info"; without it, the dialog opens.
        UserInfo currentUserInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (currentUserInfo == null) {
            showLoginDialog(act);
        } else {
            Map<String, Object> map = Utils.getCommonParams();
            map.put("timestamp", currentUserInfo.getTimestamp());
            map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            String dataString = Utils.getPreString("allInfo");
            String jsonString = Utils.mapToJson(map);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject jsonObjectAllInfo = new JSONObject(dataString);
                Map<String, Object> requestBodyInfoMap = Utils.getCommonParams();
                String requestBodyInfo = Utils.mapToJson(requestBodyInfoMap);
                JSONObject requestBodyInfoJson = new JSONObject(requestBodyInfo);
                jsonObjectAllInfo.put("requestBodyInfo", requestBodyInfoJson);
                jsonObject.put("loginInfo", jsonObjectAllInfo);
                jsonString = jsonObject.toString();
            } catch (Exception e) {
            }
            String data = Utils.codeBase64(jsonString);
            String data1 = Utils.encodeBase64(data);
            PostRequest postRequest = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new LoginCheckRequest(map))
                    .body(data1);
            postRequest.request(new OnHttpListener<HttpData<Boolean>>() {
                @Override
                public void onSucceed(HttpData<Boolean> result) {
                    if (result != null) {
                        if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                            //有错误，弹出登录
                            showLoginDialog(act);
                        } else {
                            if (result.getData() != null) {
                                if (result.getData()) {
                                    CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                    UserInfo currentUserInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                    if (combSdkInfo != null) {
                                        HashMap<String, Object> report = new HashMap<>();
                                        report.put("login_type", "app_trylogin");
                                        report.put("is_new", combSdkInfo.getIsNewUser());
                                        HTLogUtils.htLogEvent("sdk_loginsuccess", report, null);
                                        HashMap<String, Object> extra = new HashMap<>();
                                        extra.put("is_new", combSdkInfo.getIsNewUser());
                                        HTLogUtils.htLogEvent("sdk_login", report, extra);
                                        // Here onLoginSuccess runs only when "sdk_info" is cached;
                                        // tokenLogin runs it either way.
                                        LoginManager2.onLoginSuccess(act);
                                        Map<String, Object> userMap = Utils.objectToMap(currentUserInfo);
                                        // 延迟回复UserInfo
                                        pendingAction = new Action(act.action, act.getTag(), userMap);
                                    } else {
                                        showLoginDialog(act);
                                    }
                                } else {
                                    //未登录，弹出登录
                                    showLoginDialog(act);
                                }
                            } else {
                                //未登录，弹出登录
                                showLoginDialog(act);
                            }
                        }
                    } else {
                        //未登录，弹出登录
                        showLoginDialog(act);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    //请求失败，弹出登录
                    showLoginDialog(act);
                }
            });
        }

    }

    /**
     * 注销用户
     *
     * @param act
     */
    public static void logout(Action act) {
        // The device id is read before the three cached objects are removed. The same report map
        // goes to analytics and to the native "native-user-logout" action, after a success reply
        // to the caller.
        String dId = Utils.getDeviceID();
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("sdk_info");
        Utils.removeObjectByKey("sdk_last_info");
        HashMap<String, Object> report = new HashMap<>();
        report.put("dId", dId);
        HTLogUtils.htLogEvent("sdk_logoutl", report, null);
        UserActionResponse.getInstance().replyActionSuccess(act.action, act.getTag(), null);
        UserActionResponse.getInstance().replyActionToNative("native-user-logout", act.getTag(), report);
    }

    /**
     * Typed login: loginType becomes the request's tp, and loginMethod is only the analytics
     * label. A server error is sent back with the server's code and shown in a toast. On success,
     * the response is saved, analytics are sent, onLoginSuccess runs, removeUDID is called, and
     * the user map is held for replyPendingAction.
     */
    public static void universalLogin(String loginType, String loginMethod, Action loginAction) {
        Map<String, Object> param = loginAction.extra;
        logLoginCallback("uniLoginMethod 1");
        requestLogin(loginType, param, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    reportLoginCallback("onSucceed 2");
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) { //有错误
                        reportLoginFailure(loginMethod, meta.getMessage());
                        Action action = new Action(loginAction.action, loginAction.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                        // The toast shows the server code followed by ":Login Error", for example
                        // "10100:Login Error".
                        Toast.makeText(AppSDK.getInstance().actContext, meta.getErrCode() + ":Login Error", Toast.LENGTH_SHORT).show();
                        reportLoginCallback("onSucceed 3");
                    } else {
                        if (loginData != null) {

                            saveLoginData(loginData);

                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                            HashMap<String, Object> report = new HashMap<>();
                            report.put("login_type", loginMethod);
                            report.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_loginsuccess", report, null);
                            HashMap<String, Object> extra = new HashMap<>();
                            extra.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_login", report, extra);

                            LoginManager2.onLoginSuccess(new Action(loginAction.action, loginAction.getTag(), loginAction.extra));
                            Utils.removeUDID();
                            pendingAction = new Action(loginAction.action, loginAction.getTag(), Utils.objectToMap(loginData.getCombUser()));
                            reportLoginCallback("onSucceed 4");
                        } else {
                            replyLoginFailure(loginMethod, loginAction, "null");
                        }
                    }
                } else {
                    reportLoginCallback("uniLoginMethod 5");
                    replyLoginFailure(loginMethod, loginAction, "null");
                }
                // Cleared only after onLoginSuccess has run, because that routine closes the
                // dialog only while the flag is true. Clearing it earlier would leave the dialog
                // open.
                loginInProgress = false;
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(AppSDK.getInstance().actContext, "Login onFail", Toast.LENGTH_SHORT).show();
                replyLoginFailure(loginMethod, loginAction, e.getMessage());
                // Cleared after a network failure as well, so the next dialog login starts from a
                // clean state.
                loginInProgress = false;
                reportLoginCallback("uniLoginMethod 6" + e.toString());
            }
        });
    }

    /**
     * Builds the same parameter map as requestLogin but sends no request. It returns the JSON to
     * the caller under "extra", passed only through encodeBase64 and not codeBase64.
     */
    public static void replyLoginParams(String loginType, Action action) {
        Map<String, Object> map = Utils.getCommonParams(action.extra);
        map.put("tp", loginType);
        map.put("deviceId", Utils.getUniqueDeviceId(AppSDK.getInstance().actContext));
        map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String tokenJsonString = Utils.mapToJson(map);
        String tokenBase64String = Utils.encodeBase64(tokenJsonString);
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put("extra", tokenBase64String);
        UserActionResponse.getInstance().replyAction(action.action, action.getTag(), extraMap);
    }


}
