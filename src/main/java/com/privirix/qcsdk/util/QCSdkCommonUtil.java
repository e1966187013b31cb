/*
 * Acts as a static bridge between the SDK core and the account, dialog and payment layers. Account
 * data pushed in by the core is packed into an AccountInfo and handed to
 * ActivityDialogHelper.INSTANCE, either to log in or to bind a platform account. Store query
 * results, purchase results and login failures are relayed unchanged to whatever callback
 * CallbackRegistry returns at the moment of the call. Each HTTP helper builds its endpoint through
 * SdkUtil.buildUrl and sends it with a new HttpWrapper. It then forwards success or error to the
 * caller's HttpCallback when one is given, so a null callback drops the result.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.privirix.qcsdk.abroad.HttpCallback;
import com.privirix.qcsdk.abroad.activity.BindOhtersActivity;
import com.privirix.qcsdk.abroad.activity.Login2Activity;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AgeVerifyDialog;
import com.privirix.qcsdk.account.AlertManager;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.HttpWrapper;
import com.privirix.qcsdk.account.QCAlertDialog;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.SdkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class QCSdkCommonUtil {

    ///////////////////////////////////////////////////////////////////////////
    // Other string
    ///////////////////////////////////////////////////////////////////////////

    public static String KeyName_LanguageChange = "qc_language_change";

    /**
     * Filled in by the static block that follows, which runs once when the class is first loaded.
     */
    public static String KeyName_AgeVerMsg = "";
    static{
        AlertManager alertManager = AlertManager.instance;
        KeyName_AgeVerMsg = "\u4eca\u6708\u306e\u8cfc\u5165\u4e0a\u9650\u91d1\u984d\u306b\u9054\u3057\u3066\u3044\u307e\u3059\u3002\n\u6708\u304c\u5207\u308a\u66ff\u308f\u308b\u307e\u3067\u3001\u8ab2\u91d1\u30a2\u30a4\u30c6\u30e0\u3092\u8cfc\u5165\u3059\u308b\u3053\u3068\u306f\u3067\u304d\u307e\u305b\u3093\u3002\n\n\u8cfc\u5165\u91d1\u984d\u4e0a\u9650\u306f\u4e0b\u8a18\u306e\u3068\u304a\u308a\u3067\u3059\u3002\n16\u6b73\u672a\u6e80\u3000\u3000\u3000\u3000\u3000\u30001\u30f6\u6708\u30005000\u5186\u307e\u3067\n16\u6b73\u4ee5\u4e0a18\u6b73\u672a\u6e80\u3000\u30001\u30f6\u6708\u300020000\u5186\u307e\u3067\n18\u6b73\u4ee5\u4e0a\u3000\u3000\u3000\u3000\u3000\u3000 \u5236\u9650\u306a\u3057";
    }

    public static String NetApiKeyName_AcptLang = "Accept-Language";
    public static String NetApiKeyName_Auth = "Authorization";
    /**
     * Keeps its trailing space so that appending a token directly gives a complete Authorization
     * header value.
     */
    public static String NetApiKeyName_Bearer = "Bearer ";

    public static String KeyName_State = "state";

    ///////////////////////////////////////////////////////////////////////////
    // msg from SDK core
    ///////////////////////////////////////////////////////////////////////////

    public static void handleAccount(Activity activity, String iconPath, String nick, String token, String sessionID, String subTokenType, boolean bindUser, boolean needReward) {
        // The arguments cross over: sessionID is stored as token and token is stored as
        // accessToken, so code reading AccountInfo must expect this mapping.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.avatarUrl = iconPath;
        accountInfo.accountName = nick;
        accountInfo.token = sessionID;
        accountInfo.accessToken = token;

        // Only two subTokenType values set loginType and pendingLoginType; any other value leaves
        // both as AccountInfo's constructor left them. Calling equals on the literal lets a null
        // subTokenType fall through to that same outcome.
        if ("huawei".equals(subTokenType)) {
            accountInfo.loginType = AccountInfo.LoginType.Huawei;
            accountInfo.pendingLoginType = AccountInfo.LoginType.Huawei;
        } else if ("amazon".equals(subTokenType)) {
            accountInfo.loginType = AccountInfo.LoginType.Amazon;
            accountInfo.pendingLoginType = AccountInfo.LoginType.Amazon;
        }
        // bindUser picks the path: false logs in with the social account and passes needReward on,
        // while true binds it through the activity, and needReward is not used.
        if (!bindUser) {
            ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
            accountManager.loginSocial(accountInfo, needReward);
        } else {
            ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
            accountManager.bindPlatformAccount(activity, accountInfo);
        }
    }

    public static void onLoginFail() {
        // The registry's callback is dereferenced directly, so one must be registered before the
        // core reports a failure.
        CallbackRegistry.getCallback().onLoginFail();
    }

    public static void showAgeDialog(Activity activity) {
        AlertManager alertManager = AlertManager.instance;
        // The dialog has a null title and all three boolean options false, and it is shown at
        // once; no reference is kept, so callers cannot dismiss it later.
        QCAlertDialog alertDialog = QCAlertDialog.buildDialog(activity,
                null,
                "\u4eca\u6708\u306e\u8cfc\u5165\u4e0a\u9650\u91d1\u984d\u306b\u9054\u3057\u3066\u3044\u307e\u3059\u3002\n\u6708\u304c\u5207\u308a\u66ff\u308f\u308b\u307e\u3067\u3001\u8ab2\u91d1\u30a2\u30a4\u30c6\u30e0\u3092\u8cfc\u5165\u3059\u308b\u3053\u3068\u306f\u3067\u304d\u307e\u305b\u3093\u3002\n\n\u8cfc\u5165\u91d1\u984d\u4e0a\u9650\u306f\u4e0b\u8a18\u306e\u3068\u304a\u308a\u3067\u3059\u3002\n16\u6b73\u672a\u6e80\u3000\u3000\u3000\u3000\u3000\u30001\u30f6\u6708\u30005000\u5186\u307e\u3067\n16\u6b73\u4ee5\u4e0a18\u6b73\u672a\u6e80\u3000\u30001\u30f6\u6708\u300020000\u5186\u307e\u3067\n18\u6b73\u4ee5\u4e0a\u3000\u3000\u3000\u3000\u3000\u3000 \u5236\u9650\u306a\u3057",
                false,
                false,
                false);
        alertDialog.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // SDK interface
    ///////////////////////////////////////////////////////////////////////////

    public static void querySkuDetailsSuccess(List<String> lstProductId) {
        // The product ID list is passed through as received, with no filtering or checks.
        CallbackRegistry.getCallback().querySkuDetailsSuccess(lstProductId);
    }

    public static void querySkuDetailsUnavailable(List<String> lstProductId) {
        CallbackRegistry.getCallback().querySkuDetailsUnavailable(lstProductId);
    }

    public static void purchaseCallback(JSONObject jsonObject) {
        // The purchase JSON reaches the registered callback as received; nothing here parses or
        // validates it.
        CallbackRegistry.getCallback().purchaseCallback(jsonObject);
    }

    public static void handleSignOut(Context context, boolean willExit) {
        // Sign-out is handled entirely by clearSession, with willExit passed straight through.
        ActivityDialogHelper.INSTANCE.clearSession(willExit);
    }

    public static void handleSilentSignIn(Activity activity) {
        // Only these two activity types are handled, so any other activity is left unchanged.
        // alertStartTime is a static on QCBaseActivity, so resetting it to 0 affects every such
        // activity.
        if (activity instanceof BindOhtersActivity) {
            BindOhtersActivity loginActivity = (BindOhtersActivity) activity;
            QCBaseActivity.alertStartTime = 0L;
            loginActivity.progressBar.setVisibility(View.GONE);
        } else if (activity instanceof Login2Activity) {
            Login2Activity loginActivity = (Login2Activity) activity;
            QCBaseActivity.alertStartTime = 0L;
            loginActivity.progressBar.setVisibility(View.GONE);
        }
    }

    public static void reportError(String error) {
        HttpWrapper.reportSdkLog(error);
    }

    public static void hideProgressBar(Activity activity) {
        // Only QCBaseActivity subclasses are affected; for them the alert is dismissed, and any
        // other activity is left as it is.
        if (activity instanceof QCBaseActivity) {
            ((QCBaseActivity) activity).dismissAlert();
        }
    }

    public static boolean isHidePurchaseDialogMsg() {
        // Returns the ads flag as it stands, so the purchase message counts as hidden exactly when
        // that flag is true.
        return AppConfig.isAdsEnabled;
    }

    public static void showQCAgeVerDialog(Activity activity, HttpCallback httpCallback) {
        AlertManager alertManager = AlertManager.getInstance();
        // Adapts the age-verify listener to HttpCallback. A null httpCallback still shows the
        // dialog, but its outcome is discarded.
        alertManager.show(activity, new AgeVerifyDialog.AgeVerifyListener() {
            @Override
            public void onSuccess(String message) {
                if (httpCallback != null)
                    httpCallback.onSuccess(message);
            }

            @Override
            public void onFailure() {
                // Failure carries no details of its own, so it is reported as code 0 with a null
                // message and a null exception.
                if (httpCallback != null)
                    httpCallback.onError(0, null, null);
            }
        });
    }

    /**
     * Reads the nickname field of the shared manager's accountInfo, which must be non-null when
     * this runs.
     */
    public static String getToken() {
        ActivityDialogHelper mgr = ActivityDialogHelper.INSTANCE;
        // The token is read while holding the manager's monitor. This keeps it consistent with
        // writers that synchronize on the same instance.
        synchronized (mgr) {
            return mgr.accountInfo.nickname;
        }
    }

    public static String getSessionID() {
        // Unlike getToken, this reads through getAccessToken without taking the manager's monitor.
        ActivityDialogHelper mgr = ActivityDialogHelper.INSTANCE;
        return mgr.getAccessToken();
    }

    // http request interface
    public static void userPayCheck(String price, String currency, HashMap<String, String> headers, HttpCallback httpCallback) {

        // SdkUtil.buildUrl must fill the %s host placeholder. Otherwise the String.format below
        // would spend price on it and shift currency into the price slot.
        String APICall = "https://%s.gameapi.example/pay/check";

        // price and currency are inserted verbatim, without URL encoding, so they must already be
        // query-safe. For example, price 1.99 and currency USD end with
        // "?price=1.99&currency=USD".
        final String api = String.format(Locale.getDefault(), SdkUtil.buildUrl(APICall) + "?price=%s&currency=%s", price, currency);
        //开始网络请求
        new HttpWrapper().send(new String[]{api}, headers, null, HttpClient.HttpMethod2.GET, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String code) {
                // The response string is forwarded untouched only when the caller supplied a
                // callback.
                if (null != httpCallback) {
                    httpCallback.onSuccess(code);
                }
            }

            @Override
            public void onError(int i, String s, Exception ex) {
                if (null != httpCallback) {
                    // Error code, message and exception from the HTTP layer are passed through
                    // unchanged.
                    httpCallback.onError(i, s, ex);
                }
            }
        }, true);
    }

    //第一次下订单的接口
    public static void crateOrder3(HashMap<String, String> headers, HashMap<String, Object> map, HttpCallback httpCallback) {

        // Follows the same pattern as userPayCheck but as a POST: map is sent as the request body,
        // and no query string is built.
        String APICall = "https://%s.gameapi.example/v3/pay/precharge";

        final String api = SdkUtil.buildUrl(APICall);

        //开始网络请求
        new HttpWrapper().send(new String[]{api}, headers, map, HttpClient.HttpMethod2.POST, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String code) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(code);
                }
            }

            @Override
            public void onError(int i, String s, Exception ex) {
                if (null != httpCallback) {
                    httpCallback.onError(i, s, ex);
                }
            }
        }, true);
    }

    //绑定用户的生日信息到服务器
    public static void bindUserBirthday(HashMap<String, String> headers, HashMap<String, Object> map, HttpCallback httpCallback) {

        // Uses the same POST forwarding as crateOrder3, aimed at the user update endpoint; the
        // birthday fields travel only in map.
        String APICall = "https://%s.gameapi.example/user/update";

        final String api = SdkUtil.buildUrl(APICall);

        //开始网络请求
        new HttpWrapper().send(new String[]{api}, headers, map, HttpClient.HttpMethod2.POST, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String code) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(code);
                }
            }

            @Override
            public void onError(int i, String s, Exception ex) {
                if (null != httpCallback) {
                    httpCallback.onError(i, s, ex);
                }
            }
        }, true);
    }

    //获取订单的结果
    public static void payStatus(HashMap<String, String> headers, HashMap<String, Object> map, HttpCallback httpCallback) {

        // Uses the same POST forwarding against the status endpoint; the response string is handed
        // back unparsed, so the caller interprets the order state.
        String APICall = "https://%s.gameapi.example/v2/pay/status";

        final String api = SdkUtil.buildUrl(APICall);
        //开始网络请求
        new HttpWrapper().send(new String[]{api}, headers, map, HttpClient.HttpMethod2.POST, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String code) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(code);
                }
            }

            @Override
            public void onError(int i, String s, Exception ex) {
                if (null != httpCallback) {
                    httpCallback.onError(i, s, ex);
                }
            }
        }, true);
    }


    // v2 pay notify
    public static void payNotify2(HashMap<String, String> headers, HashMap<String, Object> map, HttpCallback httpCallback) {


        // payNotify2 and payNotify3 differ only in the endpoint path; headers, body and callback
        // handling are identical.
        String APICall = "https://%s.gameapi.example/v2/pay/notify";

        final String api = SdkUtil.buildUrl(APICall);

        //开始网络请求
        new HttpWrapper().send(new String[]{api}, headers, map, HttpClient.HttpMethod2.POST, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String code) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(code);
                }
            }

            @Override
            public void onError(int i, String s, Exception ex) {
                if (null != httpCallback) {
                    httpCallback.onError(i, s, ex);
                }
            }
        }, true);
    }

    // v3 pay notify
    public static void payNotify3(HashMap<String, String> headers, HashMap<String, Object> map, HttpCallback httpCallback) {

        String APICall = "https://%s.gameapi.example/v3/pay/notify";

        final String api = SdkUtil.buildUrl(APICall);

        //开始网络请求
        new HttpWrapper().send(new String[]{api}, headers, map, HttpClient.HttpMethod2.POST, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String code) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(code);
                }
            }

            @Override
            public void onError(int i, String s, Exception ex) {
                if (null != httpCallback) {
                    httpCallback.onError(i, s, ex);
                }
            }
        }, true);
    }
}
