/*
 * Connects the game's action requests to the QCPlatform SDK. Incoming action names reach onAction
 * or onNativeAction and become SDK calls, and the QCSDKCallback methods turn SDK results back into
 * reply actions. Each request waits in a field (currentAction, mPayAction, bindingAction,
 * mInitAction) until its callback arrives, so the reply can reuse its tag and extra. Prices follow
 * a chain: getProductMessage fetches sku-to-function ids from the server, requestLocalPriceById
 * asks the SDK for store details, and querySkuDetailsSuccess formats and caches them. A purchase
 * depends on that chain and on startPay having run first, because purchaseCallback rebuilds the
 * order from both.
 */
package com.lanbero.qc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionConst;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.request.GetGoodsIds;
import com.lanbero.request.TranslationApi;
import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.util.HttpReqFailCb;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the action responder, the activity lifecycle callback and the SDK callback,
 * so every field below is shared between game requests and SDK callbacks. Instances are obtained
 * through getInstance.
 */
public class QCActionResponse extends ActionResponse implements ActivityCallback, QCSDKCallback {
    /**
     * Pending "native-qc-getcode" login request. The login callbacks reply with its tag and then
     * set it back to null. While it is null, login results are only logged.
     */
    private Action currentAction = null;
    private Action mInitAction;
    /**
     * Last pay request. Only its tag is read, in purchaseCallback. When it is null the pay reply
     * falls back to tag 2.
     */
    private Action mPayAction;
    /**
     * Set by startBinding. onBindAccountSuccess reuses it as the reply, or creates a new Action
     * when it is still null.
     */
    private Action bindingAction;

    /**
     * money, orderId, backUrl and extra hold the values of the most recent startPay call. They are
     * overwritten on every pay request.
     */
    private int money;
    private String orderId;
    private String backUrl;
    private String extra;
    /**
     * Server mapping from store sku id to the game function ids sold under that sku. It is filled
     * by the GetGoodsIds request in getProductMessage.
     */
    private Map<String, String[]> mData;
    /**
     * Keys of mData, in map iteration order. It is the sku list sent to the SDK price query.
     */
    private List<String> mListFun;
    /**
     * Set only by "sdk-get-pay-currency". When it is true, the next price query result is replied
     * to the game, and the flag is then cleared so the result is sent once.
     */
    private boolean mRequestLocal;
    /**
     * Maps each function id to a formatted price string such as "JPY 1,200", plus a "currency"
     * entry. It is replied to the game and cached under "localProductMessage".
     */
    private Map<String, Object> mStoreLocalDetailMap = new HashMap<>();
    /**
     * Maps sku id to the product detail JSON returned by the SDK. addPurchaseMessage reads it, so
     * a sku missing here gives an empty purchase message.
     */
    private Map<String, JSONObject> mLocalProductMessage = new HashMap<>();

    /**
     * 构造函数
     */
    public QCActionResponse() throws SingletonException {
    }

    /**
     * 注册 actions
     */
    @Override
    public void registerAction() {
        // Registration uses the shared instance rather than this. Registering a second instance
        // would make the handlers' stored fields diverge from the ones the SDK callbacks update.
        QCActionResponse inst = QCActionResponse.getInstance();
        // 请求登录 code
        ActionCenter.getInstance().addAction("native-qc-getcode", inst);
        // 初始化 sdk
        ActionCenter.getInstance().addAction("native-game-init", inst);
        // 绑定登陆平台
        ActionCenter.getInstance().addAction("user-bind-platform", inst);
        // 登出 sdk
        ActionCenter.getInstance().addAction("user-logout", inst);
        // 应用内评论
        ActionCenter.getInstance().addAction("show-inapp-comment", inst);
        // 获取商品信息
        ActionCenter.getInstance().addAction("sdk-get-pay-currency", inst);
        // 请求支付
        ActionCenter.getInstance().addAction("native-qc-pay-req", inst);
        // 客服
        ActionCenter.getInstance().addAction("sdk-custom-service", inst);

        // 游戏客户端事件上报
        ActionCenter.getInstance().addAction("native-htlog-appsFlyer", inst);
        // 游戏客户端businessEvent上报
        ActionCenter.getInstance().addAction("report_af_log_post", inst);
        // 显示用户中心
        ActionCenter.getInstance().addAction("sdk-show-user-center", inst);
        ActionCenter.getInstance().addAction(ActionConst.REQ_ACTION_TRANSLATION, inst);
    }

    /**
     * Returns null instead of throwing when the base lookup fails. Callers such as registerAction
     * do not check for null.
     */
    public static QCActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(QCActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void onAction(Action action) {
        // Handles the game-facing actions. The native-prefixed names, plus "native-game-init" and
        // "native-htlog-appsFlyer", are handled in onNativeAction.
        switch (action.action) {
            case "user-logout":
                QCPlatform.getInstance().logout();

                break;
            case "sdk-get-pay-currency":
                // The flag must be set before the fetch starts, because the SDK price callback
                // checks it to decide whether to reply.
                mRequestLocal = true;
                getProductMessage(action);

                break;
            case "report_af_log_post":
                // 游戏业务事件上报
                Map<String, Object> map = action.extra;
                HTLog htLog = new HTLog();
                if (map != null) {
                    String eventName = SafeMap.transformTo(map, "eventName", "");
                    htLog.eventName = eventName;
                    htLog.extra = SafeMap.transformTo(map, "extra", new HashMap());
                    
                    // Events whose name contains "once" are reported one time per install. The
                    // first call stores a true flag under the event name, and later calls return
                    // early, for example a second "tutorial_once" sends nothing.
                    if (eventName.contains("once")) {
                        if (Utils.getAFBoolean(eventName, false)) {
                            return;
                        } else {
                            Utils.putAFBoolean(eventName, true);
                        }
                    }
                    // Events reach this point only when extra is present; a null extra sends
                    // nothing and gives no reply.
                    sendEventFromGameToQC(htLog);
                }

                break;

            case "sdk-custom-service":
                // Opens the SDK customer service chat with the "order" argument. No reply action
                // is sent.
                QCPlatform.getInstance().openServiceChat("order");
                break;

            case "show-inapp-comment":  //应用内评论
                commentFunction(action);
                break;
            case "user-bind-platform":
                // 绑定登陆平台
                startBinding(action);
                break;
            case "sdk-show-user-center":
                // 显示用户中心
                showUserCenter();
                break;
            case ActionConst.REQ_ACTION_TRANSLATION:
                translation(action);
                break;
        }
    }

    // 开启绑定
    private void startBinding(Action action) {
        // The action is kept so the asynchronous onBindAccountSuccess callback can answer with the
        // same tag.
        this.bindingAction = action;
        QCPlatform.getInstance().bindAccount();
    }

    @Override
    public void onNativeAction(Action nativeAction) {
        switch (nativeAction.action) {
            // The action is stored before init, because initSuccess or initFail may fire later and
            // needs its tag and extra for the "game-init" reply.
            case "native-game-init":
                mInitAction = nativeAction;
                // An empty failure handler, so SDK HTTP failures produce no game-side reaction
                // here.
                QCPlatform.getInstance().setHttpReqFailCb(new HttpReqFailCb() {
                    @Override
                    public void onFail(String url, int httpCode, Exception e) {
                    }
                });
                try {
                    // Each login method gets an enable flag and an "_index" value, here 1 to 3,
                    // alongside flags that switch the remaining methods off. These are passed to
                    // the SDK init together with UI options and the "ja" language.
                    JSONObject InitParams = new JSONObject();
                    JSONObject login_params = new JSONObject();
                    login_params.put("login_privirix", true);
                    login_params.put("login_privirix_index", 1);
                    login_params.put("login_google", true);
                    login_params.put("login_google_index", 2);
                    login_params.put("login_guest", 1);
                    login_params.put("login_guest_index", 3);

                    login_params.put("login_facebook", false);
                    login_params.put("login_amazon", false);
                    login_params.put("login_twitter", false);
                    InitParams.put("loginParams", login_params);
                    InitParams.put("isShowPrivacy", true);
                    InitParams.put("isHiddenLoginBackBtn", true);
                    InitParams.put("isSilentForceLogout", true);
                    InitParams.put("language", "ja");
                    InitParams.put("isHidePurchaseDialog", true);
                    InitParams.put("isShowBindGift", true); // 绑定页面领取礼包按钮是否显示
                    // 初始化
                    QCPlatform.getInstance().init(AppSDK.getInstance().getActContext(), InitParams, QCActionResponse.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "native-qc-getcode":
                // Must be stored before login starts, because onLoginSuccess, onLoginFail and
                // onLoginCancel all reply through currentAction.
                currentAction = nativeAction;
                // Passing null refreshes product prices in the background without answering any
                // action; only the SDK price callback may reply, and only if mRequestLocal is set.
                getProductMessage(null);
                try {
                    JSONObject data = new JSONObject();
                    data.put("login_guest", 1);
                    sendLoginEvent("QClogin");
                    // The result arrives asynchronously through onLoginSuccess, onLoginFail or
                    // onLoginCancel.
                    QCPlatform.getInstance().login(data);//登陆
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case "native-qc-pay-req":
                mPayAction = nativeAction;
                startPay(nativeAction);
                break;
            case "native-htlog-appsFlyer":
                // Expects an HTLog object under "log". A missing extra or a wrong type throws,
                // because nothing here catches it.
                sendEventFromGameToQC((HTLog) nativeAction.extra.get("log"));
                break;
        }
    }

    /**
     * Saves the order as JSON in store preferences under the sku itself, then starts the purchase.
     * addPurchaseMessage reads that same key back when purchaseCallback fires, so a second
     * purchase of the same sku before the callback overwrites the first order's data.
     */
    private void startPay(Action action) {
        // Logs step "1" of the pay flow with the order id and amount before any SDK call.
        sendPayEvent(HTLogUtils.HTEventPay_Step, action, "1", "");
        String sku = SafeMap.transformTo(action.extra, "sku", "");
        extra = SafeMap.transformTo(action.extra, "extra", "");
        backUrl = SafeMap.transformTo(action.extra, "notify", "");
        orderId = SafeMap.transformTo(action.extra, "orderId", "");
        money = SafeMap.transformTo(action.extra, "money", 0);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sku", sku);
            jsonObject.put("extra", extra);
            jsonObject.put("notify_url", backUrl);
            jsonObject.put("order_id", orderId);
            // The amount goes under "cny_cent" exactly as received in "money"; no conversion
            // happens here.
            jsonObject.put("cny_cent", money);
        } catch (Exception e) {
        }
        Utils.putStorePreString(sku, jsonObject.toString());
        QCPlatform.getInstance().iabPurchase(sku);
    }

    /**
     * 继续
     *
     * @param activity activity 对象
     */
    @Override
    public void onResume(Activity activity) {
        // Uses the stored activity context, not the activity argument.
        QCPlatform.getInstance().onResume(AppSDK.getInstance().getActContext());
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onDestroy() {
        // 清理数据

        QCPlatform.getInstance().onExit();
    }


    @Override
    public void lineShareCallback(JSONObject response) {

    }

    @Override
    public void tiktokShareCallback(JSONObject response) {

    }

    @Override
    public void instagramShareCallback(JSONObject response) {

    }

    @Override
    public void sendShareCallback(JSONObject response) {

    }

    @Override
    public void fbShareLinkCallback(JSONObject response) {

    }

    @Override
    public void fbShareVideoCallback(JSONObject response) {

    }

    @Override
    public void fbSharePhotoCallback(JSONObject response) {

    }

    @Override
    public void twShareLinkCallback(JSONObject response) {

    }

    @Override
    public void fbShareMediaCallback(JSONObject response) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the SDK so its login and purchase screens can finish.
        QCPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false leaves every key event to other handlers.
        return false;
    }


    @Override
    public void initSuccess() {
        // The SDK may return no Facebook logger, so the activation event is sent only when one
        // exists.
        AppEventsLogger fbLogger = QCPlatform.getInstance().getFbEventLogger();
        if (fbLogger != null) {
            fbLogger.logEvent("fb_mobile_activate_app");
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("callback", true);
        // Logs the init result with callback true. initFail logs the same event with false.
        HTLogUtils.htLogEvent("sdk_init", hashMap, null);
        if (mInitAction != null) {
            // 初始化回调
            replyActionSuccess("game-init", mInitAction.getTag(), mInitAction.extra);
        }
    }

    @Override
    public void initFail() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("callback", false);
        HTLogUtils.htLogEvent("sdk_init", hashMap, null);
        if (mInitAction != null) {
            // 初始化回调
            replyActionSuccess("game-init", mInitAction.getTag(), mInitAction.extra);
        }
    }

    @Override
    public void onLoginSuccess(JSONObject msg) {
        try {
            // login_type, type and the email flag fall back to defaults. Only auth_code is
            // required: getString throws if it is missing, which logs a failure and sends no reply
            // to the pending login.
            String loginType = msg.optString("login_type", "unknown type");
            boolean isPrivirixEmail = msg.optBoolean("is_privirix_email", false);
            String type = msg.optString("type", "");
            String qcAuthCode = msg.getString("auth_code");

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("login_type", loginType);
            hashMap.put("type", type);
            hashMap.put("qcAuthCode", qcAuthCode);
            hashMap.put("is_privirix_email", isPrivirixEmail);

            loginSuccessRsult(hashMap);
        } catch (JSONException e) {
            e.printStackTrace();
            sendFailEvent("SuccessJSONException" + e.toString());
        }
        // sdk 登录成功调用上传补单
        QCPlatform.getInstance().iabPurchaseUpdate();
    }

    @Override
    public void onLoginFail() {
        // Fail and cancel differ only in code: -1 gives meta "LoginFail" and -2 gives
        // "LoginCancel".
        loginFaile(-1);
    }

    @Override
    public void onLoginCancel() {
        loginFaile(-2);
    }

    @Override
    public void onLogoutSuccess(JSONObject msg) {
        // Clears the cached user and SDK session data before telling the game, so a later read
        // does not see the old account.
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("sdk_info");
        Utils.removeObjectByKey("sdk_last_info");
        // Sent with the fixed tag 2, because logout can start inside the SDK without a game
        // request.
        replyAction("user-logout-from-sdk", 2, null);
    }

    @Override
    public void onBindAccountSuccess(JSONObject msg) {
        boolean isPrivirixEmail = false;
        if (msg != null) {
            isPrivirixEmail = msg.optBoolean("is_privirix_email", false);
        }

        // Binding can finish without a stored request, for example when it starts from the SDK
        // user center. A fresh Action then carries the reply.
        if (bindingAction == null) {
            bindingAction = new Action();
        }
        // The reply is renamed to the email binding action whatever name the request had, and
        // carries the "isPrivirixEmail" flag with success meta 0.
        bindingAction.action = ActionConst.REQ_ACTION_EMAIL_QC;
        if (bindingAction.extra == null) {
            bindingAction.extra = new HashMap<>();
        }

        bindingAction.extra.put("isPrivirixEmail", isPrivirixEmail);

        bindingAction.meta = new Action.ActionMeta(0, "");
        replyAction(bindingAction);
    }

    @Override
    public void purchaseCallback(final JSONObject msg) {
        // SDK purchase callbacks may arrive off the UI thread. The whole reply path is moved to
        // it, and any exception inside is only printed.
        AppSDK.getInstance().actContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int state = msg.optInt("state", -1);
                    String sku = msg.optString("sku", "");
                    switch (state) {
                        // States 1 and 7 count as a completed purchase. The order is rebuilt from
                        // cached data, sent for verification, reported as a purchase event, and
                        // only then is success replied.
                        case 1:
                        case 7: {
                            JSONObject purchase = addPurchaseMessage(sku);
                            // 验证支付信息
                            QCPlatform.getInstance().iabVerify(purchase);
                            // 上报付款信息
                            sendPayEventToQC(purchase);

                            replyActionNativeSuccess("native-qc-pay-reply", mPayAction != null ? mPayAction.tag : 2);
                            break;
                        }
                        // For states 11 and 12 the SDK's own errorMessage is passed through. Every
                        // other state uses the local string table.
                        case 11:
                        case 12: {
                            String errorMessage = msg.optString("errorMessage", "");
                            replyActionErrorToNative("native-qc-pay-reply",
                                    mPayAction != null ? mPayAction.tag : 2
                                    , state, errorMessage);
                            break;
                        }

                        default: {
                            replyActionErrorToNative("native-qc-pay-reply",
                                    mPayAction != null ? mPayAction.tag : 2
                                    , state, getErrorMessage(state));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付状态对应的错误信息
     *
     * @param state 状态
     * @return 错误信息
     */
    private String getErrorMessage(int state) {
        String errorMsg = "";
        switch (state) {
            case -1:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_unspecified);
                break;
            case 0:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_ok);
                break;
            case 1:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_purchased);
                break;
            case 2:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_pending);
                break;
            case 3:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_cancelled);
                break;
            case 4:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_verificationfailed);
                break;
            case 5:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_servicebroken);
                break;
            case 6:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_serviceunavailable);
                break;
            case 7:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_needconsumption);
                break;
            case 8:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_cannotconsume);
                break;
            case 9:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_notowned);
                break;
            case 11:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_checkerror);
                break;
            case 12:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_purchasedlimit);
                break;
            case 13:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_productinvalid);
                break;
            case 14:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_purchasedverifyinvalid);
                break;

            case 15:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_purchasedserviceerror);
                break;

            case 16:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_paramerror);
                break;
            case 17:
                errorMsg = AppSDK.getInstance().actContext.getResources().getString(R.string.iab_neterror);
                break;

            default:
                errorMsg = String.valueOf(state);
                break;
        }
        return errorMsg;
    }

    @Override
    public void querySkuDetailsSuccess(List<String> skuDetailList) {

        // A null list returns without replying, so a pending "sdk-get-pay-currency" request stays
        // unanswered until the next price result.
        if (skuDetailList == null) {
            return;
        }
        if (mLocalProductMessage == null) {
            mLocalProductMessage = new HashMap<>();
        }

        if (skuDetailList != null && skuDetailList.size() > 0) {
            for (String product : skuDetailList) {
                JSONObject productObj;
                try {
                    // Each entry is a JSON string indexed by its productId. An entry that fails to
                    // parse, or has no productId, is skipped, and details from earlier queries are
                    // kept.
                    productObj = new JSONObject(product);
                    mLocalProductMessage.put(productObj.getString("productId"), productObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // The pattern groups digits by thousands with no decimals.
        DecimalFormat df = new DecimalFormat("#,###,###");
        String currency = "USD";

        for (Map.Entry<String, JSONObject> entry : mLocalProductMessage.entrySet()) {
            currency = getCurrencyCode(entry.getValue());
            // Micros are divided by one million and rounded. For example priceAmountMicros
            // 1200000000 with code JPY gives "JPY 1,200".
            String price = currency + " " + df.format(Math.round(getAmountMicros(entry.getValue()) / 1000000.));
            String skuID = entry.getKey();
            // Each function id mapped to this sku in mData receives the same price string. Skus
            // missing from mData add nothing.
            for (int i = 0; i < mListFun.size(); i++) {
                String[] str = mData.get(skuID);
                if (str != null) {
                    for (int j = 0; j < str.length; j++) {
                        String funID = str[j];
                        mStoreLocalDetailMap.put(funID, price);
                    }
                }
            }
        }
        // currency holds the code of whichever product was iterated last. It stays "USD" only when
        // there are no product details at all.
        mStoreLocalDetailMap.put("currency", currency);
        // 将本地化获取到的商品价格信息存储在本地
        Utils.putStorePreString("localProductMessage", Utils.mapToJson(mStoreLocalDetailMap));
        // The reply is a new Action with tag 2, not the original request, so the game matches it
        // by action name.
        Action requestAction = new Action();
        requestAction.action = "sdk-get-pay-currency";
        requestAction.extra = mStoreLocalDetailMap;
        requestAction.tag = 2;
        if (mRequestLocal) {
            replyAction(requestAction);
            mRequestLocal = false;
        }
    }

    @Override
    public void querySkuDetailsUnavailable(List<String> skuFailedList) {
        // 商品信息获取失败后回复已有的数据
        Action requestAction = new Action();
        requestAction.action = "sdk-get-pay-currency";
        requestAction.extra = mStoreLocalDetailMap;
        requestAction.tag = 2;
        if (mRequestLocal) {
            replyAction(requestAction);
            mRequestLocal = false;
        }
    }

    @Override
    public void checkPrivacySuccess() {

    }

    @Override
    public void checkPrivacyFail() {

    }

    @Override
    public void onServiceMsgUnreadCountChanged(int i) {

    }

    @Override
    public void onReviewFlowResult(boolean b) {

    }

    /**
     * 上报登录失败
     *
     * @param callBack 返回
     */
    private static void sendFailEvent(String callBack) {
        // Logs "sdk_loginfail" with login_type "app_qc" and the given reason text. Its callers
        // include onLoginSuccess on a JSON error and loginFaile.
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("login_type", "app_qc");
        hashMap.put("login_callback", callBack);
        HTLogUtils.htLogEvent("sdk_loginfail", hashMap, null);
    }

    /**
     * 上报登录事件
     *
     * @param callBack 登录返回
     */
    private static void sendLoginEvent(String callBack) {
        // Logs "sdk_login" with a marker showing which stage was reached: "QClogin" when login
        // starts and "loginSuccessRsult2" on success.
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("callback", callBack);
        HTLogUtils.htLogEvent("sdk_login", hashMap, null);
    }

    /**
     * sdk 登录成功
     */
    void loginSuccessRsult(HashMap<String, Object> hashMap) {
        // The event is logged even when no login request is pending.
        sendLoginEvent("loginSuccessRsult2");
        if (currentAction == null) {
            return;
        }
        // The SDK fields are merged into the request's own extra, so the reply keeps what the game
        // sent and adds login_type, type, qcAuthCode and is_privirix_email.
        currentAction.extra.putAll(hashMap);

        Action replyAction = new Action();
        replyAction.action = "native-reply-qc-getcode";
        replyAction.tag = currentAction.tag;

        currentAction.extra.putAll(hashMap);
        replyAction.extra = currentAction.extra;
        replyAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        replyActionToNative(replyAction);
        // Clearing the field means a second SDK callback for the same login is only logged.
        currentAction = null;
    }

    /**
     * 登录失败
     *
     * @param code 错误码
     */
    void loginFaile(int code) {
        sendFailEvent("LoginFail" + code);
        if (currentAction == null) {
            return;
        }
        Action replyAction = new Action();
        replyAction.action = "native-reply-qc-getcode";
        replyAction.tag = currentAction.tag;
        // The failure reply returns the request's extra unchanged, with the code -1 or -2 in meta.
        replyAction.extra = currentAction.extra;

        String errorMeta = "LoginFail";
        if (code == -2) {
            errorMeta = "LoginCancel";
        }
        replyAction.meta = new Action.ActionMeta(code, errorMeta);
        replyActionToNative(replyAction);
        currentAction = null;
    }


    private void commentFunction(Action action) {
        // The review is shown on the first call ever, or whenever extra has a non-empty "state".
        // For example, with no "state" and a stored timestamp of 1700000000000, the call returns
        // with no reply.
        if ((action.extra == null || TextUtils.isEmpty(SafeMap.transformTo(action.extra, "state", "")))
                && Utils.getPreLong(Utils.COMMENT_KEY) != 0) {
            return;
        }
        Log.i("=======", "commentFunction: ");
        long nowTime = System.currentTimeMillis();
        // The timestamp is stored before the flow starts, so even a failed review request counts
        // as shown.
        Utils.putPreLong(Utils.COMMENT_KEY, nowTime);

        ReviewManager manager = ReviewManagerFactory.create(AppSDK.getInstance().getActContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The game is answered whether the review flow launches, completes or fails, and always
        // with the original action.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(AppSDK.getInstance().getActContext(), reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        replyAction(action);
                    }
                });
            } else {
                replyAction(action);
            }
        });
    }

    /**
     * 获取商品信息
     *
     * @param action action
     */
    private void getProductMessage(Action action) {
        // A non-null action means the game asked for prices and expects a reply. Null is a
        // background refresh that never replies directly.
        final Action replyAction = action;
        if (replyAction != null) {
            // With isUseCache, the cached "localProductMessage" map is replied at once when it has
            // more than one entry. A map holding only "currency" counts as empty.
            boolean isUseCache = SafeMap.transformTo(action.extra, "isUseCache", false);
            if (isUseCache) {
                // 取本地缓存的商品信息
                sendPayEvent("requestLocal", null, "请求缓存的本地化数据", "");
                String str = Utils.getStorePreString("localProductMessage");
                if (!TextUtils.isEmpty(str)) {
                    try {
                        mStoreLocalDetailMap = Utils.jsonObjToMap(new JSONObject(str));
                        if (mStoreLocalDetailMap != null && mStoreLocalDetailMap.size() > 1) {
                            // 本地存储有商品信息 直接使用本地商品信息
                            replyAction.meta = new Action.ActionMeta(0, "");
                            if (replyAction.extra == null) {
                                replyAction.extra = new HashMap<String, Object>();
                            }

                            replyAction.extra.putAll(mStoreLocalDetailMap);
                            replyAction(replyAction);
                            // Returning here skips the network refresh, so cached prices stay
                            // until a request without isUseCache arrives.
                            return;
                        }
                    } catch (Exception e) {

                    }

                }

                sendPayEvent("requestLocal", null, "local_empty", "");

            }

            sendPayEvent("requestLocal", null, "local_Net", "");
            // 本地存储商品数据为空 从上层获取商品信息
            mStoreLocalDetailMap.put("currency", "USD");
            replyAction.meta = new Action.ActionMeta(0, "");
        }

        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new GetGoodsIds())
                .request(new OnHttpListener<HttpData<Map<String, String[]>>>() {

                    @Override
                    public void onSucceed(final HttpData<Map<String, String[]>> data) {
                        // A non-zero error code in the response sends no reply to the game, even
                        // when an action is waiting.
                        if (data.getMeta().getErrCode() == 0) {
                            mData = data.getData();
                            mListFun = new ArrayList<>();
                            Iterator<Map.Entry<String, String[]>> it = mData.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, String[]> entry = it.next();
                                mListFun.add(entry.getKey());
                            }
                            // With no skus there is nothing to query. The waiting action is
                            // answered with its current extra, and the price chain stops here.
                            if (mListFun.size() == 0) {
                                if (replyAction != null) {
                                    replyAction(replyAction);
                                }
                                // 没有商品时不查询价格
                                return;
                            }

                            sendPayEvent("requestLocal", null, "local_Net platform_size " + mListFun.size(), "");
                            // Prices come back later through querySkuDetailsSuccess or
                            // querySkuDetailsUnavailable, which reply only when mRequestLocal is
                            // set.
                            requestLocalPriceById(mListFun);

                        }
                    }

                    @Override
                    public void onFail(final Exception e) {
                        if (replyAction != null) {
                            // 后台接口获取失败后调用 replyAction 方法
                            replyAction(replyAction);
                        }
                    }
                });
    }

    private void requestLocalPriceById(final List<String> idList) {
        // Builds {"sku_list":[{"sku":id},...],"sku_type":"inapp"} on the UI thread before querying
        // the SDK.
        AppSDK.getInstance().actContext.runOnUiThread(() -> {
            // 请求本地化商品信息
            JSONObject skuParams = new JSONObject();
            List<String> list = new ArrayList<>();
            JSONArray array = new JSONArray();

            for (String sku : idList) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("sku", sku);
                    array.put(json);
                } catch (Exception e) {

                }
            }
            try {
                skuParams.put("sku_list", array);
                skuParams.put("sku_type", "inapp");// 商品类型
            } catch (Exception e) {
            }

            // idList.get(0) needs a non-empty list. getProductMessage returns before calling here
            // when there are no skus.
            sendPayEvent("requestLocal", null, "total=" + idList.size() + "第一个的商品id=" + idList.get(0), "");

            QCPlatform.getInstance().iabQuerySkuDetailsAsync(skuParams);
        });
    }

    /**
     * 上报支付信息
     *
     * @param callBack google支付回调
     * @param gOrderId 返回google支付orderID
     */
    private void sendPayEvent(String payState, Action action, String callBack, String gOrderId) {
        // Every pay log is tagged pay_type "googlePay". order_id and pay_amount are added only
        // when an action with extra is given, and empty callback or order id values are left out.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pay_state", payState);
        if (action != null) {
            if (action.extra != null) {
                String orderId = SafeMap.transformTo(action.extra, "orderId", "");
                int money = SafeMap.transformTo(action.extra, "money", 0);
                hashMap.put("order_id", orderId);
                hashMap.put("pay_amount", money);
            }
        }
        hashMap.put("pay_type", "googlePay");
        if (!TextUtils.isEmpty(gOrderId)) {
            hashMap.put("google_id", gOrderId);
        }
        if (!TextUtils.isEmpty(callBack)) {
            hashMap.put("pay_callback", callBack);
        }
        HTLogUtils.htLogEvent("sdk_c_pay", hashMap, null);
    }

    /**
     * 为发送信息添加 google 支付信息
     *
     * @param productId 商品ID
     * @return JSONObject
     */

    public JSONObject addPurchaseMessage(String productId) {
        // Without SDK details for this sku the result is an empty JSON object. It is also empty
        // when the stored order JSON is missing or cannot be parsed.
        JSONObject product = mLocalProductMessage.get(productId);
        JSONObject purchaseMessage = new JSONObject();
        if (product != null) {
            try {
                String m = Utils.getStorePreString(productId);
                purchaseMessage = new JSONObject(m);
            } catch (Exception e) {
                return purchaseMessage;
            }
            try {
                purchaseMessage.put("server_id", "1");
                purchaseMessage.put("currency_code", getCurrencyCode(product));
                // Micros divided by 10000 give hundredths of the currency unit. For example
                // 1200000000 micros gives 120000.
                purchaseMessage.put("price", getAmountMicros(product) / 10000);
                purchaseMessage.put("usd_price", 1);
            } catch (Exception e) {

            }
        }

        return purchaseMessage;
    }

    /**
     * 翻译文本
     *
     * @param action 翻译 action
     */
    public void translation(Action action) {
        // Builds the request with the configured game id, target, text and token, and posts it
        // from the UI thread.
        AppSDK.getInstance().actContext.runOnUiThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                String text = SafeMap.transformTo(action.extra, "text", "");
                String token = SafeMap.transformTo(action.extra, "token", "");
                String target = SafeMap.transformTo(action.extra, "target", "");
                jsonObject.put("gameId", AppSDK.getInstance().getAppSDKConfig().mComGameID);
                jsonObject.put("target", target);
                jsonObject.put("text", text);
                jsonObject.put("token", token);
            } catch (Exception e) {

            }
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new TranslationApi())
                    .body(jsonObject.toString())
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onSucceed(final HttpData<String> data) {
                            if (data != null && !TextUtils.isEmpty(data.getData()) && data.getMeta() != null
                                    && data.getMeta().getErrCode() == 0) {
                                // On success the translated text replaces the original in extra,
                                // Base64-encoded.
                                action.extra.put("text", Utils.encodeBase64(data.getData()));
                                action.meta = new Action.ActionMeta(0, "");
                                replyAction(action);
                                return;
                            } else {
                                if (data.getMeta() != null) {
                                    // A non-zero server code is returned with the server's
                                    // message. -1201 means the response had no meta, and -1200
                                    // carries the network exception text.
                                    replyActionError(action.action, action.tag, data.getMeta().getErrCode(), data.getMeta().getMessage());
                                    return;
                                }
                            }
                            replyActionError(action.action, action.tag, -1201, "meta null");

                        }

                        @Override
                        public void onFail(final Exception e) {
                            replyActionError(action.action, action.tag, -1200, e.toString());
                        }
                    });
        });
    }

    /**
     * 上报支付信息
     *
     * @param params 支付信息
     */
    private void sendPayEventToQC(JSONObject params) {
        try {
            // Reverses the hundredths from addPurchaseMessage. For example 120000 / 100 gives
            // 1200.0 in currency units.
            double price = (double) params.optDouble("price", 0) / 100;
            String sku = params.optString("sku", "");
            String currencyCode = params.optString("currency_code", "");
            JSONObject json = new JSONObject();
            json.put("price", price);
            json.put("sku", sku);
            json.put("currency", currencyCode);

            QCPlatform.getInstance().purchaseEvent(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏业务事件上报
     *
     * @param htLog 事件
     */
    private void sendEventFromGameToQC(HTLog htLog) {
        try {
            // The event's extra plus a "def_event" name goes to the SDK, and the same data as a
            // Bundle goes to Firebase and Facebook under the event name. An exception stops the
            // remaining targets and is only printed.
            JSONObject json = new JSONObject(Utils.mapToJson(htLog.extra));
            json.put("def_event", htLog.eventName);
            QCPlatform.getInstance().logEvent(json);
            Bundle bundle = Utils.jsonObjToBundle(json);
            // 上报firebase
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppSDK.getInstance().getActContext());
            analytics.logEvent(htLog.eventName, bundle);
            // 上报facebook
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(AppSDK.getInstance().getActContext());
            fbLogger.logEvent(htLog.eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserCenter() {
        QCPlatform.getInstance().showUserCenter();
    }


    private String getCurrencyCode(JSONObject json) {
        JSONObject jsonObject = json.optJSONObject("oneTimePurchaseOfferDetails");
        String priceCurrencyCode = "";
        if (jsonObject != null) {
            priceCurrencyCode = jsonObject.optString("priceCurrencyCode");
        }
        // Falls back to "JPY" when the details lack a currency code.
        return TextUtils.isEmpty(priceCurrencyCode) ? "JPY" : priceCurrencyCode;
    }

    /**
     * 原始的价格（微单位）
     */
    private long getAmountMicros(JSONObject json) {
        // Returns 0 when the one-time offer details or priceAmountMicros are missing, so such a
        // product is priced as 0.
        JSONObject jsonObject = json.optJSONObject("oneTimePurchaseOfferDetails");
        long amount = 0;
        if (jsonObject != null && jsonObject.has("priceAmountMicros")) {
            amount = jsonObject.optLong("priceAmountMicros");
        }
        return amount;
    }
}
