/*
 * Defines the analytics vocabulary: event names, extra-map keys, state and type values, and
 * log-target flags. It also builds HTLog records and sends them as a "native-htlog" Action. Each
 * builder fills in an event type (track, user_set, user_setOnce or user_add), sometimes an event
 * name, and an extra map. It wraps the HTLog under the key "htlog" and dispatches it through
 * ActionCenter to native responses. The hook builder instead replies on an ActionResponse it is
 * given. Several constants share the same string, so a receiver sees them as one event.
 */
package com.lanbero.gamesdk.common.utils;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class HTLogUtils {


    /**
     * HTEventLoginIn and HTEventNameLoginSuccess both hold "sdk_login", so events logged under
     * either name arrive the same.
     */
    public static final String HTEventLoginIn = "sdk_login";// 发起登录
    public static final String HTEventInit = "sdk_init";
    public static final String HTEventStartLogin = "sdk_startlogin";
    public static final String HTEventLoginFail = "sdk_loginfail";
    public static final String HTEventLoginSuccess = "sdk_loginsuccess";
    public static final String HTEventLoginOut = "sdk_logoutl";
    public static final String HTEventAD = "sdk_ad";
    public static final String HTEventPay = "sdk_c_pay";
    public static final String HTEventShare = "sdk_c_share";

    public static final String HTEventNameLoginSuccess = "sdk_login";//登录成功
    public static final String HTEventNameLoginFail= "sdk_loginfail";//登录失败
    public static final String HTEventNameLoginOut = "sdk_logout";//注销
    public static final String HTEventNameHook = "sdk_hook";//Hook日志
    public static final String HTEventNamePayStart = "sdk_pay_start";//充值发起和调起
    public static final String HTEventNamePayEnd = "sdk_pay_end";
    public static final String HTEventNameShare = "sdk_share";
    /**
     * HTEventNameVideAdShow and HTEventNameAdVideoShow hold the same value, and
     * HTEventNameAdVideoState equals HTEventAD ("sdk_ad").
     */
    public static final String HTEventNameVideAdShow = "sdk_video_ad_show";
    public static final String HTEventNameAdVideoShow = "sdk_video_ad_show";
    public static final String HTEventNameAdVideoState = "sdk_ad";
    public static final String HTEventNameAgreementClick = "sdk_click_agreement";
    public static final String HTEventNameCloseLogin = "sdk_login_popup_close";
    public static final String HTEventNameBackLogin = "sdk_login_popup_back";
    public static final String HTEventNameOtherPhoneClick = "sdk_click_otherphone";
    public static final String HTEventNameWechatClick = "sdk_click_wechat";
    public static final String HTEventNameQQClick = "sdk_click_qq";
    public static final String HTEventNameOnekeyClick = "sdk_click_onekey";
    public static final String HTEventNameSMSClick = "sdk_click_phone";
    public static final String HTEventNameGetVerifyClick = "sdk_click_getverify";
    public static final String HTEventNameVisitorClick = "sdk_click_tourist";
    public static final String HTEventNameAntiAddiction = "sdk_anti-addiction";
    public static final String HTEventNameWechatResult = "sdk_wxcode_login";
    public static final String HTEventNameShareCloseClick = "sdk_shareclick_close";
    public static final String HTEventNameShareQQClick = "sdk_shareclick_qq";
    public static final String HTEventNameShareWechatClick = "sdk_shareclick_wechat";
    public static final String HTEventNameOnekeyStartAuth = "sdk_open_onekey";
    public static final String HTEventNameOnekeyLogin = "sdk_one_key_login";
    public static final String HTEventNameOnekeyClose = "sdk_one_key_close";
    public static final String HTEventNameOnekeyStart = "sdk_one_key_start";
    public static final String HTEventNameOnekeyOther = "sdk_one_key_other";
    public static final String HTEventNameOpenVerified = "sdk_open_Verified";
    public static final String HTEventNameOpenLogin = "sdk_openlogin";
    public static final String HTEventNameOpenShare = "sdk_open_share";

    // AFCallBack
    public static final String HTEventAFCallBack = "af_test";

    /**
     * These are keys for the extra map of ad events, such as the placement ID, channel, position,
     * callback, state and ecpm.
     */
    public static final String HTEventAD_Type = "sdk_ad_type";
    public static final String HTEventAD_ID = "ad_placeid"; // 广告id
    public static final String HTEventAD_Channel = "ad_channel"; // 广告渠道
    public static final String HTEventAD_Pos = "ad_pos"; // 广告来源位置
    public static final String HTEventAD_Back = "ad_callback";
    public static final String HTEventAD_State = "ad_state";
    public static final String HTEventAD_ECPM = "ecpm";


    /**
     * These are keys for the extra map of pay events. The order ID, store product IDs, state and
     * amount each go under their own key.
     */
    public static final String HTEventPay_Type = "pay_type";
    public static final String HTEventPay_OrderId = "order_id";
    public static final String HTEventPay_GoogleId = "google_id";
    public static final String HTEventPay_OneStoreId = "OneStore_id";
    public static final String HTEventPay_State = "pay_state";
    public static final String HTEventPay_Amount = "pay_amount";
    public static final String HTEventPay_Back = "pay_callback";
    public static final String HTEventPay_GOrderId = "pay_google_order";



    /**
     * These are keys for the extra map of share and login events. For example, a login extra can
     * hold login_type and is_new.
     */
    public static final String HTEventShare_Type = "share_type";
    public static final String HTEventShare_Pos = "share_pos";
    public static final String HTEventShare_State = "share_state";
    public static final String HTEventShare_Back = "share_callback";

    public static final String HTEventLogin_Type = "login_type";
    public static final String HTEventLogin_Is_New = "is_new";
    public static final String HTEventLoginFail_Type = "login_callback";
    public static final String HTEventStartLogin_View = "view";
    public static final String HTEventStartLogin_CallBack = "start_callback";


    public static final String HTEvent_Call_BACK = "callback";


    // 推送点击
    public static final String HT_PUSH_CLICk = "sdk_push_click";

    /**
     * Unlike the constants around them, HTEventPay_Step and HTEventPay_Step_UpLoad are not final,
     * so any code can reassign them while the app runs.
     */
    public static String HTEventPay_Step = "payStep";
    //订单信息upload
    public static String HTEventPay_Step_UpLoad = "uploadOrder";

    public static final String HTEventPay_State_Request_Own = "requestOwn";//请求自己服务器结果
    public static final String HTEventPay_State_Request_Local = "requestLocal";//请求获取本地订单列表结果

    /**
     * These are values for pay_state, as success and fail pairs for each stage: SDK call, order,
     * payment and goods delivery.
     */
    public static final String HTEventPay_State_Init = "init";
    public static final String HTEventPay_State_Call_Success = "sdksuccess";
    public static final String HTEventPay_State_Call_Fail = "sdkfail";
    public static final String HTEventPay_State_Order_Success = "ordersuccess";
    public static final String HTEventPay_State_Order_Fail = "orderfail";
    public static final String HTEventPay_State_Pay_Success = "paysuccess";
    public static final String HTEventPay_State_Pay_Fail = "payfail";
    public static final String HTEventPay_State_Send_Success = "goodssuccess";
    public static final String HTEventPay_State_Send_Fail = "goodsfail";


    /**
     * These are values for login_type. HTEventLogin_Type_Vistor and HTEventLogin_Type_Tourist both
     * hold "app_tourist".
     */
    public static final String HTEventLogin_Type_FACEBOOK = "app_facebook";
    public static final String HTEventLogin_Type_GOOGLE = "app_google";
    public static final String HTEventLogin_Type_Vistor = "app_tourist";
    public static final String HTEventLogin_Type_Wechat = "app_wechat";
    public static final String HTEventLogin_Type_QQ = "app_QQ";
    public static final String HTEventLogin_Type_Mobile = "app_mobile";
    public static final String HTEventLogin_Type_OPPO = "app_oppo";
    public static final String HTEventLogin_Type_TWITTER = "app_twitter";
    public static final String HTEventLogin_Type_NAVER = "app_naver";
    public static final String HTEventLogin_Type_VIVO = "app_vivo";
    public static final String HTEventLogin_Type_XIAOMI = "app_xiaomi";
    public static final String HTEventLogin_Type_QC = "app_qc";
    public static final String HTEventLogin_Type_Tourist = "app_tourist";
    public static final String HTEventLogin_Type_Try = "app_trylogin";
    //支付方式
    public static final String HTEventPay_Type_GOOGLE = "googlePay";
    public static final String HTEventPay_Type_PAYPAL = "paypal";
    public static final String HTEventPay_Type_AL = "aliPay";
    public static final String HTEventPay_Type_WX = "wxPay";
    public static final String HTEventPay_Type_ONE_STORE = "oneStore";
    public static final String HTEventPay_Type_QC = "qcPay";



    public static final String HTUserPropertyNameLastTime = "sdk_last_time";//上次
    /**
     * These are values for HTLog.eventType. track records an event, and the user_* values change
     * user properties instead.
     */
    public static final String HTEventTypeTrack = "track";
    public static final String HTEventTypeUserSet = "user_set";
    public static final String HTEventTypeUserSetOnce = "user_setOnce";
    public static final String HTEventTypeUserUserAdd = "user_add";
    public static final String HTEventTypeUserUnset = "user_unset";
    public static final String HTUserPropertyNameRVCount = "sdk_total_ad";//完整播放广告次数

    public static final String HTUserPropertyNameTotalLogin = "sdk_total_login";//登录次数

    /**
     * The log targets are single bits (1, 2, 4, 8), so they can be combined with | and tested with
     * &. For example, HTLogTypeAli | HTLogTypeTga = 3.
     */
    public static final int HTLogTypeAli = 1 << 0;
    public static final int HTLogTypeTga = 1 << 1;
    public static final int HTLogTyeeSelbezaAI = 1 << 2;
    public static final int HTLogTypeSelbezaPlatform = 1 << 3;

    public static void htlogSDKStart(ActionResponse response) {
        // 启动回调
    }

    /**
     * Sends a track event named "sdk_hook" with an empty extra map. It replies on the given
     * response instead of dispatching through ActionCenter.
     */
    public static void htlogHook(ActionResponse response) {
        final String eventName = "sdk_hook";
        final String type = HTEventTypeTrack;

        HTLog log = new HTLog();
        log.eventName = eventName;
        log.eventType = type;
        log.extra = new HashMap<String, Object>();

        Map<String, Object> extra1 = new HashMap<String, Object>();
        extra1.put("htlog", log);
        // A null response throws NullPointerException here, before anything is sent.
        Objects.requireNonNull(response).replyActionToNative("native-htlog", 0, extra1);
    }


    /**
     * @param eventName:事件名字
     * @param dict:     附加参数
     * @param property: 事件属性
     */
    public static void htLogEvent(String eventName, Map<String, Object> dict, Map<String, Object> property) {

        HTLog log = new HTLog();
        log.eventType = HTEventTypeTrack;
        log.eventName = eventName;
        // The caller's map is used by reference, not copied. A null dict leaves extra null.
        log.extra = dict;

        // A null property leaves HTLog.property at HTLog's own default.
        if (property != null) {
            log.property = property;
        }
        Map<String, Object> extra2 = new HashMap<String, Object>();
        extra2.put("htlog", log);
        // The name "native-htlog" with code 0 is what the native side receives for every log built
        // in this class.
        Action action = new Action("native-htlog", 0, extra2);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    public static void htLogEventWithProperty(String eventName, String metaName, String metaValue) {

        HTLog log = new HTLog();
        log.eventType = HTEventTypeTrack;
        log.eventName = eventName;
        // An empty or null metaName sends the event with no extra map, so metaValue is dropped.
        // For example, ("sdk_share", "", "x") logs only the name.
        if (!TextUtils.isEmpty(metaName)) {
            log.extra = new HashMap<String, Object>();
            log.extra.put(metaName, metaValue);
        }


        Map<String, Object> extra3 = new HashMap<String, Object>();
        extra3.put("htlog", log);
        Action action = new Action("native-htlog", 0, extra3);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);

    }

    /**
     * Sends a user_set record with no event name, only a one-entry extra map. For example,
     * (HTUserPropertyNameRVCount, 5L) gives extra {sdk_total_ad=5}.
     */
    public static void htLogSetUserProperty(String Property, long metaValue) {

        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSet;
        log.extra = new HashMap<String, Object>();
        log.extra.put(Property, metaValue);


        Map<String, Object> extra4 = new HashMap<String, Object>();
        extra4.put("htlog", log);
        Action action = new Action("native-htlog", 0, extra4);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * This has the same shape as htLogSetUserProperty and differs only in the event type,
     * user_setOnce.
     */
    public static void htLogSetOnceUserProperty(String Property, long metaValue) {

        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSetOnce;
        log.extra = new HashMap<String, Object>();
        log.extra.put(Property, metaValue);


        Map<String, Object> extra5 = new HashMap<String, Object>();
        extra5.put("htlog", log);
        Action action = new Action("native-htlog", 0, extra5);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Sends a user_add record whose value is an int, unlike the long used by the two setters. For
     * example, (HTUserPropertyNameTotalLogin, 1) gives extra {sdk_total_login=1}.
     */
    public static void htLogAddUserProperty(String Property, int metaValue) {

        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserUserAdd;
        log.extra = new HashMap<String, Object>();
        log.extra.put(Property, metaValue);


        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("htlog", log);
        Action action = new Action("native-htlog", 0, extra);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);

    }
}
